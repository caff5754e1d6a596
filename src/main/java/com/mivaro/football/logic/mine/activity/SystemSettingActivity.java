/*
 * Settings screen for push notifications, the account safety page, sharing the app, update checks
 * and logout. initView reads the cached login and push state to set the logout row and the switch,
 * and onClick routes each row. Logout takes two steps: the confirm dialog calls onPositiveClick,
 * which sends LogoutParams, and resolveResultData closes the screen with RESULT_OK when the
 * LogoutResult reports success. A login started from here returns through onActivityResult, which
 * refreshes the logout row.
 */
package com.mivaro.football.logic.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.pojos.result.IResult;
import com.mivaro.football.App;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;
import com.mivaro.football.base.UnifyWebViewActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.cache.SharedPreferencesManager;
import com.mivaro.football.common.Common;
import com.mivaro.football.common.LoginController;
import com.mivaro.football.entity.ShareEntity;
import com.mivaro.football.logic.mine.entity.request.LogoutParams;
import com.mivaro.football.logic.mine.entity.request.LogoutResult;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.DeviceUtil;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.utils.ToastUtil;
import com.melbelix.photoPicker.widget.DialogPopupWindow;
import com.mivaro.football.view.popupwindow.SharePopupWindow;
import com.umeng.socialize.UMShareAPI;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener, DialogPopupWindow.OnPositiveClickListener, LoginController.CheckSignUpNearbyListener {

    private RelativeLayout safeCenterLayout;
    private RelativeLayout recommendFriendLayout;
    private TextView mVersionTv;
    private RelativeLayout loginOutLayout;

    private CheckBox pushMsgBtn;

    private SharePopupWindow mSharePopupWindow;

    /**
     * Request code for the login screen opened from the safety row; onActivityResult re-checks
     * login state only for this code.
     */
    private int REFRESH_UI = 17;

    private DialogPopupWindow logOutPopWindow;

    /**
     * Passed in order as the three texts of the confirm dialog built for the logout row.
     */
    private String [] logOutDialogTexts={"确认退出？","取消","确认"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBarView.setBackgroundResource(R.color.personal_center_head_bg);
        mTopBarView.setTitle("系统设置");
        mTopBarView.getTitleTxt().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.setLeftLayoutVisibility(View.VISIBLE);
        mTopBarView.setLeftImgBg(R.drawable.global_back_nor);
        mVersionTv = (TextView) findViewById(R.id.tv_version);
        mVersionTv.setText(String.format("v%s",App.getInstance().getAppPackageInfo().getVersionName()));
        safeCenterLayout = (RelativeLayout) findViewById(R.id.safe_center_layout);
        recommendFriendLayout = (RelativeLayout) findViewById(R.id.recommend_friend_layout);
        loginOutLayout = (RelativeLayout) findViewById(R.id.login_out_layout);
        // The logout row is only offered to a logged-in user.
        if(CacheData.isLogin()){
            loginOutLayout.setVisibility(View.VISIBLE);
        }else{
            loginOutLayout.setVisibility(View.GONE);
        }
        pushMsgBtn = (CheckBox) findViewById(R.id.kaiguan_btn);
        if (CacheData.isReceive()) {
            pushMsgBtn.setChecked(true);
        } else {
            pushMsgBtn.setChecked(false);
        }
        safeCenterLayout.setOnClickListener(this);
        recommendFriendLayout.setOnClickListener(this);
        loginOutLayout.setOnClickListener(this);
        pushMsgBtn.setOnClickListener(this);
        findViewById(R.id.rl_version).setOnClickListener(this);

        // Created once here and reused for every share tap.
        mSharePopupWindow = new SharePopupWindow(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.kaiguan_btn:
                // The CheckBox has already toggled when its click listener runs, so isChecked is
                // the new state; it is applied to the push service and saved under "push_status"
                // in the common preferences.
                if (pushMsgBtn.isChecked()) {
                    App.getInstance().pushSwitch(true);
                    SharedPreferencesManager.putBoolean(SharedPreferencesManager.FileType.COMMON, "push_status", true);
                } else {
                    App.getInstance().pushSwitch(false);
                    SharedPreferencesManager.putBoolean(SharedPreferencesManager.FileType.COMMON, "push_status", false);
                }
                break;
            case R.id.safe_center_layout:
                StatisticsUtil.setClickEvent("105201");
                Intent intent = new Intent();
                // Guests go to login for a result instead, so the logout row can be updated on
                // return.
                if (CacheData.isLogin()) {
                    intent.putExtra("loadUrl", Common.SAFE_CENTER);
                    intent.setClass(this, UnifyWebViewActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent, REFRESH_UI);
                }
                break;
            case R.id.recommend_friend_layout:
                StatisticsUtil.setClickEvent("105202");

                // Built fresh on each tap with a fixed title, text and link and an empty icon.
                ShareEntity mShareEntity = new ShareEntity();
                mShareEntity.title = "示例足球官方APP上线了";
                mShareEntity.content = "这里有示例足球官方最新最全的消息，邀请志同道合的我们来这里加入球迷会，一起为示例足球hi起来…";
                mShareEntity.url = Common.RECOMMEND_TO_FRIEND;
                mShareEntity.icon = "";
                if (mShareEntity != null) {
                    mSharePopupWindow.setShare(mShareEntity);
                    mSharePopupWindow.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    DeviceUtil.setBackgroundAlpha(this, 0.5f);
                } else {
                    ToastUtil.displayToast("分享内容获取失败");
                }
                break;
            case R.id.rl_version:
                StatisticsUtil.setClickEvent("105204");
                // Passes this activity both as context and as the CheckSignUpNearbyListener, whose
                // checkSignUp does nothing here.
                LoginController.getInstance().checkUpdate(this,this, new AsyncDataLoader(this));
                break;
            case R.id.login_out_layout:
                // A new dialog is built on each tap and kept in logOutPopWindow so onPositiveClick
                // can dismiss it.
                logOutPopWindow=new DialogPopupWindow(this,logOutDialogTexts[0],logOutDialogTexts[1],logOutDialogTexts[2]);
                logOutPopWindow.setOnPositiveClickListener(this);
                logOutPopWindow.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.CENTER,0,0);
                break;
        }

    }

    private void logout() {
        LogoutParams params=new LogoutParams();
        // Sent through the base class's loginTaskDataParams; its reply reaches resolveResultData
        // as a LogoutResult.
        params.jsonViewType="true";
        loginTaskDataParams(params,true);
    }

    @Override
    public void resolveResultData(IResult result) {
        // The base class sees the result first; only a LogoutResult is handled here. On success
        // quit() runs before the screen returns RESULT_OK and finishes; on failure a toast is
        // shown and the screen stays open.
        super.resolveResultData(result);
        if(result instanceof LogoutResult){
            LogoutResult logoutResult=(LogoutResult)result;
            if(logoutResult.success){
                quit();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }else{
                ToastUtil.displayToast("退出登录失败");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK before this screen's own handling, so share
        // callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == REFRESH_UI) {
                if(CacheData.isLogin()){
                    loginOutLayout.setVisibility(View.VISIBLE);
                }else{
                    loginOutLayout.setVisibility(View.GONE);
                }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void checkSignUp() {

    }

    @Override
    public void onPositiveClick() {
        StatisticsUtil.setClickEvent("121003");
        logOutPopWindow.dismiss();
        logout();

    }
}
