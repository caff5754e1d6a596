/*
 * Base activity that registers each instance with ActivityManager between onCreate and onDestroy.
 * Any setContentView overload wires an optional top bar and then runs the initView and initData
 * hooks. It starts AsyncDataLoader requests against the general or login host, or returns null
 * after a toast when offline. On resume and pause it reports the screen to two statistics
 * processors. It also styles underline tabs, clears session state on quit and shows cancellable
 * loading dialogs.
 */
package com.mivaro.football.base;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.volley.activity.DefaultActivity;
import com.android.volley.cookie.CookieJarManager;
import com.android.volley.pojos.params.IParams;
import com.mivaro.football.App;
import com.mivaro.football.IM.utils.InitLoader;
import com.mivaro.football.R;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.cache.SharedPreferencesManager;
import com.mivaro.football.common.Common;
import com.mivaro.football.general.view.LoadingDialog;
import com.mivaro.football.logic.mine.entity.AccountInfo;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.JSONUtils;
import com.mivaro.football.utils.LogUtil;
import com.mivaro.football.utils.NetworkUtils;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.TopBarView;
import com.mivaro.football.view.UnderlineTextView;
import com.mivaro.framework.utils.ActivityManager;
import com.mivaro.framework.utils.AppPackageInfo;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.umeng.message.PushAgent;

/**
 * Description:<br>
 * Activity基类，作为常用类的抽取
 */
public class BaseActivity extends DefaultActivity {
    protected ActivityManager mActivityManager;
    protected AppPackageInfo mAppPackageInfo;
    /**
     * 根布局中topbar
     */
    protected TopBarView mTopBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested here, before any subclass calls setContentView.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //umeng 统计应用启动数据
        PushAgent.getInstance(this).onAppStart();
        mActivityManager = ActivityManager.getInstance();
        // The matching popActivity runs in onDestroy, so ActivityManager holds this activity only
        // while it is alive.
        mActivityManager.pushActivity(this);
        mAppPackageInfo = App.getInstance().getAppPackageInfo();
    }

    /**
     * 顶部栏点击事件
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks are routed by view id to the overridable left and right handlers.
            switch (view.getId()) {
                case R.id.right_layout:
                    // 加号右
                    onRightClickListener();
                    break;
                case R.id.left_layout:
                    // 返回左
                    onLeftClickListener();
                    break;
            }
        }
    };

    /**
     * All three overloads run the same order: set the layout, bind the top bar, then initView and
     * initData, so both hooks can find the views. Calling setContentView twice runs both hooks
     * twice.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        initTopBarView();
        initView();
        initData();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initTopBarView();
        initView();
        initData();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initTopBarView();
        initView();
        initData();
    }

    /**
     * 初始化基类tobbar
     */
    private void initTopBarView() {
        // The top bar is optional. The left and right layouts are wired here to mOnClickListener.
        mTopBarView = (TopBarView) findViewById(R.id.layout_top_bar);
        if (mTopBarView != null) {
            mTopBarView.getLeftLayout().setOnClickListener(mOnClickListener);
            mTopBarView.getRightLayout().setOnClickListener(mOnClickListener);
        }
    }

    /**
     * 左边按钮事件，默认关闭页面
     */
    protected void onLeftClickListener() {
        finish();
    }

    /**
     * 右边按钮事件.
     */
    protected void onRightClickListener() {
    }

    /**
     * 设置标题
     */
    protected void setTitle(String title) {
        // Without a layout_top_bar view in the layout, this and the other top-bar helpers do
        // nothing.
        if (mTopBarView != null) {
            mTopBarView.getTitleTxt().setText(title);
        }
    }

    /**
     * 显示右边加号
     */
    protected void showRightBtn() {
        // The right button and the right layout are shown one at a time; showRightLayout reverses
        // this.
        if (mTopBarView != null) {
            mTopBarView.getRightBtn().setVisibility(View.VISIBLE);
            mTopBarView.getRightLayout().setVisibility(View.GONE);
        }
    }

    /**
     * 显示右边XXX:右边自定义文字
     */
    protected void showRightLayout() {
        if (mTopBarView != null) {
            mTopBarView.getRightBtn().setVisibility(View.GONE);
            mTopBarView.getRightLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty hook, called once per setContentView after the top bar is bound.
     */
    protected void initView() {
    }

    protected void initData() {
    }


    /**
     * 初始化网络请求数据(非登录模块)
     */
    protected AsyncDataLoader taskDataParam(IParams params) {
        // No progress dialog is shown; the taskDataParams variant shows one.
        return taskDataParam(params, "加载中...", false);
    }

    /**
     * 初始化网络请求数据(非登录模块)
     */
    protected AsyncDataLoader taskDataParams(IParams params) {
        return taskDataParam(params, "加载中...", true);
    }

    /**
     * 初始化网络请求数据(登录模块)
     */
    protected AsyncDataLoader loginTaskDataParams(IParams params, boolean isShow) {
        return loginTaskDataParam(params, "加载中...", isShow);
    }

    /**
     * 初始化网络请求数据(非登录模块)
     */
    protected AsyncDataLoader taskDataParams(IParams params, boolean isShowProgress) {
        return taskDataParam(params, "加载中...", isShowProgress);
    }

    /**
     * 初始化网络请求数据(非登录模块)
     */
    protected AsyncDataLoader taskDataParam(IParams params, String message, boolean isShowProgress) {
        // Callers must handle null: when the network is unavailable a toast is shown and no
        // request starts. The host URL must be set before execute, and the loading message is set
        // after it.
        AsyncDataLoader task;
        if (!NetworkUtils.isNetAvailable(this)) {
            ToastUtil.displayToast(R.string.network_error);
            task = null;
        } else {
            task = new AsyncDataLoader(this, isShowProgress);
            task.setHostUrl(Common.HOST_URL);
            task.execute(params);
            task.setLoadingMessage(message);
        }
        return task;

    }

    /**
     * 初始化网络请求数据(登录模块)
     */
    protected AsyncDataLoader loginTaskDataParam(IParams params, String message, boolean isShowProgress) {
        AsyncDataLoader task;
        if (!NetworkUtils.isNetAvailable(this)) {
            ToastUtil.displayToast(R.string.network_error);
            task = null;
        } else {
            task = new AsyncDataLoader(this, isShowProgress);
            // Same as taskDataParam except that the request goes to the passport login host.
            task.setHostUrl(Common.PASSPORT_LOGIN_URL);
            task.execute(params);
            task.setLoadingMessage(message);
        }
        return task;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityManager.popActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Statistics failures are caught and logged, so they never break onResume. If
        // setStatisticsTitle was not called, the screen is reported under the full class name.
        try {
            CloudytraceStatisticsProcessor.onResume(this);
            if (TextUtils.isEmpty(mActivityTitle)) {
                mActivityTitle = getClass().getName();
            }
            StatisticsProcessor.onResume(this, mActivityTitle);
        } catch (Exception e) {
            LogUtil.error("BaseActivity", "Cloudy trace StatisticsProcessor error");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            CloudytraceStatisticsProcessor.onPause(this);
            StatisticsProcessor.onPause(this);
        } catch (Exception e) {
            LogUtil.error("BaseActivity", "Cloudy trace StatisticsProcessor error");
        }

    }

    /**
     * Screen name sent to StatisticsProcessor; it is filled in lazily on the first onResume.
     */
    private String mActivityTitle;

    /**
     * Call before onResume to affect the first report; a later call takes effect on the next
     * resume.
     */
    public void setStatisticsTitle(String string) {
        mActivityTitle = string;
    }

    /**
     * Position of the last tab whose click event was reported; -1 means none, so the first tagged
     * selection is always reported.
     */
    private int lastPos = -1;

    /**
     * 初始化TabLayout
     */
    protected void initTabIndicator(final TabLayout mTabLayout, BaseViewPagerAdapter mAdapter) {
        // The built-in indicator is hidden because the selection underline is drawn by
        // UnderlineTextView in each custom tab view.
        mTabLayout.setSelectedTabIndicatorHeight(0);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(mAdapter.getTabView(this, i));
        }

        // The layout needs at least one tab, since tab 0 is styled as selected before any listener
        // fires.
        setTabStyle(mTabLayout, mTabLayout.getTabAt(0));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabStyle(mTabLayout, tab);
                View sView = tab.getCustomView();
                // An event is sent only when the tab has moved since the last report and its
                // view's tag is a non-empty String; a tag of another type would throw here.
                // lastPos changes only when an event is sent, so after 0 then 1 then 0, both moves
                // are reported.
                if (lastPos != tab.getPosition() && sView != null && !TextUtils.isEmpty((String) sView.getTag())) {
                    StatisticsUtil.setClickEvent((String) sView.getTag());
                    lastPos = tab.getPosition();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * 设置各tab下划线的选中状态，只有当前tab为选中
     */
    protected void setTabStyle(TabLayout tabLayout, TabLayout.Tab tab) {
        // Every custom tab view must contain match_line_btn; all are unchecked first, so exactly
        // the given tab ends up checked.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab t = tabLayout.getTabAt(i);
            View v = t.getCustomView();
            if (v != null) {
                UnderlineTextView btn = ((UnderlineTextView) v.findViewById(R.id.match_line_btn));
                btn.setChecked(false);
            }
        }
        View sView = tab.getCustomView();
        if (sView != null) {
            UnderlineTextView btn = ((UnderlineTextView) sView.findViewById(R.id.match_line_btn));
            btn.setChecked(true);
        }
    }

    protected void quit() {
        // IS_FIRST_LOGIN is read before the preferences are cleared and written back after logout,
        // so that flag survives while all other preferences are wiped.
        boolean isFirstLogin = App.getInstance().getPreferencesHelper().getBoolean("IS_FIRST_LOGIN", false);
        App.getInstance().getPreferencesHelper().clear();
        InitLoader.getInstance().processLogout(this);
        App.getInstance().getPreferencesHelper().setBoolean("IS_FIRST_LOGIN", isFirstLogin);
        // After the preferences are cleared, the session is marked logged out, cookies are
        // dropped, and both the stored and the cached account info are replaced with an empty
        // AccountInfo.
        SharedPreferencesManager.putBoolean(16, "is_login", false);
        CookieJarManager.getInstance().clearCookieStore();
        SharedPreferencesManager.putString(16, "account_info", JSONUtils.toJson(new AccountInfo()));
        CacheData.setAccountInfo(new AccountInfo());
        //清除所有通知栏
        NotificationManager notiMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notiMgr.cancelAll();
    }

    protected LoadingDialog getLoadingDialog(String notify) {
        // The dialog is shown right away and returned so the caller can close it with
        // dismiss(dialog).
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadingDialog.setLoadingMsg(notify);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    loadingDialog.dismiss();
                }
                // Returning false lets normal key handling continue after the back key closes the
                // dialog.
                return false;
            }
        });
        return loadingDialog;
    }

    protected void dismiss(LoadingDialog dialog) {
        // Safe to call with null or with a dialog that is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
