/*
 * Shows a paged list of sign-in tasks and lets a logged-in user check in to one at their current
 * position. initData starts a refresh at once, and pull-down and pull-up both load pages through
 * reqSignupList. Tapping a row's sign button stores that entity and its position, then starts
 * locating. onLocationChanged then sends a SignUpParam carrying the coordinates and the task id. A
 * successful sign-in opens SignUpSuccessActivity, and its RESULT_OK marks the stored row as signed
 * and raises its turnout by one. Logged-out users are sent to LoginActivity instead, and the list
 * refreshes when login returns OK.
 */
package com.mivaro.football.logic.discovery.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.pojos.result.IResult;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseNmActivity;
import com.mivaro.football.base.BaseRvActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.common.Common;
import com.mivaro.football.general.view.LoadingDialog;
import com.mivaro.football.logic.discovery.adapter.SignUpListAdapter;
import com.mivaro.football.logic.discovery.entity.SignUpEntity;
import com.mivaro.football.logic.discovery.entity.request.SignUpListParam;
import com.mivaro.football.logic.discovery.entity.request.SignUpListResult;
import com.mivaro.football.logic.discovery.entity.request.SignUpParam;
import com.mivaro.football.logic.discovery.entity.request.SignUpResult;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.mivaro.football.task.AMapLocationManager;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.popupwindow.SignUpFailPopWindow;

public class SignUpListActivity extends BaseRvActivity<SignUpEntity> implements View.OnClickListener, SignUpListAdapter.SignOnclickListener, AMapLocationListener {
    private SignUpFailPopWindow popWindow;
    private LoadingDialog mLoadingDialog;
    private AMapLocationManager manager;
    private int pageSize = 10;
    private int mPageNo = 1;
    /**
     * Overwritten with "latitude,longitude" from each successful fix before a sign-in request is
     * built.
     */
    private String mLocation = "30.000000,120.000000";
    /**
     * Set in onSignClick. Read when the location fix arrives (task id) and when the success screen
     * returns (row index).
     */
    private SignUpEntity mSignUpEntity;
    /**
     * Request code for SignUpSuccessActivity, checked in onActivityResult.
     */
    private static final int SUCCESS_CODE = 1;
    private int markPosition = 0;

    @Override
    protected int bindLayout() {
        return R.layout.activity_sign_up_list;
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBarView.setBackgroundResource(R.color.personal_center_head_bg);
        mTopBarView.setTitle("签到");
        mTopBarView.getTitleTxt().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.setLeftLayoutVisibility(View.VISIBLE);
        mTopBarView.setLeftImgBg(R.drawable.global_back_nor);
        mTopBarView.getRightBtn().setText("我的签到");
        mTopBarView.getRightBtn().setTextColor(getResources().getColor(R.color.common_text_white));
        mTopBarView.setRightBtnVisibility(View.VISIBLE);
        mTopBarView.getRightBtn().setOnClickListener(this);
        mPullLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_lo);
        mRecyclerView = (RecyclerView) findViewById(R.id.general_rv);
        mDataAdapter = new SignUpListAdapter(this, R.layout.item_sign_up_list, mData);
        ((SignUpListAdapter) mDataAdapter).setOnclickListener(this);
        mPullLayout.disableWhenHorizontalMove(true);
    }

    @Override
    protected void initData() {
        super.initData();
        autoToRefresh();
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        manager = new AMapLocationManager(this);
        // Locating does not start here. It runs only when a sign button is tapped.
        manager.setLocationListener(this);
    }

    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {
    }

    @Override
    public void onPullDownToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        mPageNo = 1;
        reqSignupList();
    }

    private void reqSignupList() {
        mParams = new SignUpListParam();
        ((SignUpListParam) mParams).pageSize = 10;
        ((SignUpListParam) mParams).pageNo = mPageNo;
        taskData(mParams, false);
    }

    @Override
    public void onPullUpToRefresh(PtrClassicFrameLayout ptrClassicFrameLayout) {
        mPageNo++;
        reqSignupList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                StatisticsUtil.setClickEvent("104201");
                Intent intent = new Intent();
                // Logged-in users open their own sign-in list. Others go to login with REFRESH_UI,
                // so a successful login reloads this list.
                if (CacheData.isLogin()) {
                    intent.setClass(this, MySignUpListActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    this.startActivityForResult(intent, Common.IntentReqCode.REFRESH_UI);
                }
                break;
        }
    }

    @Override
    public void onSignClick(int position, SignUpEntity signUpEntity) {
        if (CacheData.isLogin()) {
            mSignUpEntity = signUpEntity;
            markPosition = position;
            // The entity and position are stored before locating starts, because the sign-in
            // request is only sent from onLocationChanged.
            manager.startLocation();
            mLoadingDialog = getLoadingDialog("正在定位...");
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            this.startActivityForResult(intent, Common.IntentReqCode.REFRESH_UI);
        }
    }

    private void SignupFailed(SignUpResult result) {
        if (result != null) {
            // Replies with retCode "0900" get a dedicated pop-up. Other failures show the server's
            // retMsg, and a null reply shows a generic "sign-in failed" toast.
            if ("0900".equals(result.retCode)) {
                popWindow = new SignUpFailPopWindow(this);
                popWindow.showAtLocation((View) findViewById(R.id.outer_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                ToastUtil.displayToast(result.retMsg);
            }
        } else {
            ToastUtil.displayToast("签到失败");
        }

    }

    @Override
    public void resolveResultData(IResult result) {
        super.resolveResultData(result);
        if (result != null && result instanceof SignUpListResult) {
            SignUpListResult signupResult = (SignUpListResult) result;
            if (signupResult != null && "0".equals(signupResult.retCode)) {
                requestBackOperate(signupResult.data);
            } else {
                // On a failed list load, the empty view appears only for page 1. A failed
                // load-more rolls mPageNo back so the same page is requested again.
                if (mPageNo == 1) {
                    setEmptyView();
                }
                if (mPullLayout.isRefreshing()) {
                    mPullLayout.refreshComplete();
                } else if (mPullLayout.isLoadingMore()) {
                    mPageNo--;
                    mPullLayout.setLoadMoreEnable(true);
                    mPullLayout.loadMoreComplete(true);
                }
            }
        } else if (result != null && result instanceof SignUpResult) {
            SignUpResult signupResult = (SignUpResult) result;
            if (signupResult != null && "0".equals(signupResult.retCode)) {
                Intent intent = new Intent();
                // Passes the signed entity and an isAdd flag to the success screen, which is
                // opened for a result so the row can be updated afterwards.
                intent.putExtra("signUpSuccess", mSignUpEntity);
                intent.putExtra("isAdd", true);
                intent.setClass(this, SignUpSuccessActivity.class);
                startActivityForResult(intent, SUCCESS_CODE);
            } else {
                SignupFailed(signupResult);
            }
        } else {
            // Reached for a null result or an unrecognised type. It ends whichever pull is in
            // progress, rolls back the page on a failed load-more, and shows a "failed to get
            // data" toast.
            if (mPullLayout.isRefreshing()) {
                mPullLayout.refreshComplete();
            } else if (mPullLayout.isLoadingMore()) {
                mPageNo--;
                mPullLayout.setLoadMoreEnable(true);
                mPullLayout.loadMoreComplete(true);
            }
            ToastUtil.displayToast("获取数据失败");
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        dismiss(mLoadingDialog);
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // mSignUpEntity was set by onSignClick, so its id identifies the task being
                // signed. Locating stops after this single fix.
                mLocation = aMapLocation.getLatitude() + "," + aMapLocation.getLongitude();
                manager.stopLocation();
                mParams = new SignUpParam();
                ((SignUpParam) mParams).location = mLocation;
                ((SignUpParam) mParams).taskId = mSignUpEntity.id;
                taskData(mParams, true);
            } else {
                // Locating is stopped on failure as well, so a failed attempt does not keep
                // running until the next tap.
                manager.stopLocation();
                ToastUtil.displayToast("定位失败");
            }
        } else {
            manager.stopLocation();
            ToastUtil.displayToast("定位失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SUCCESS_CODE) {
                // Updates the row in place instead of reloading, for example turnout 5 becomes 6.
                // This assumes markPosition still points at the row that was signed.
                mDataAdapter.getDataList().get(markPosition).signed = true;
                mDataAdapter.getDataList().get(markPosition).turnout = mDataAdapter.getDataList().get(markPosition).turnout + 1;
                mAdapter.notifyDataSetChanged();
            } else if (requestCode == Common.IntentReqCode.REFRESH_UI) {
                // Returning from a successful login reloads the list, since its rows may depend on
                // the logged-in user.
                autoToRefresh();
            }
        }
    }

    @Override
    protected String getNoDataTv() {
        // Text shown when the list is empty: no sign-in tasks yet.
        return "暂无签到任务";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in initExtra.
        manager.destroyLocation();
    }
}
