/*
 * Hosts the app's five bottom-tab fragments and switches between them as tabs are selected. It
 * also runs account-level background flows. When logged in, it loads notices and stores whether a
 * newer notice arrived since the last check. A location-based sign-in flow runs when checkSignUp
 * is called: get a location, ask the server for a nearby sign-in task, show a popup after a short
 * delay, submit the sign-in on confirmation, then open the success screen. All server replies
 * arrive through resolveResultData and are routed by result type. It also answers bus events for
 * expired logins and needs a second back press within three seconds to exit.
 */
package com.mivaro.football.logic.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.activity.PassportUnLoginEvent;
import com.android.volley.pojos.result.IResult;
import com.squareup.otto.Subscribe;
import com.mivaro.football.App;
import com.mivaro.football.IM.entity.QryNoticeMsgParam;
import com.mivaro.football.IM.entity.QryNoticeMsgResult;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseNmActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.common.Common;
import com.mivaro.football.common.LoginController;
import com.mivaro.football.logic.biggie.fragment.BiggieHomeFragment;
import com.mivaro.football.logic.circle.fragment.CircleHomeFragment;
import com.mivaro.football.logic.discovery.activity.SignUpSuccessActivity;
import com.mivaro.football.logic.discovery.entity.SignUpEntity;
import com.mivaro.football.logic.discovery.entity.request.SignUpNearbyParam;
import com.mivaro.football.logic.discovery.entity.request.SignUpNearbyResult;
import com.mivaro.football.logic.discovery.entity.request.SignUpParam;
import com.mivaro.football.logic.discovery.entity.request.SignUpResult;
import com.mivaro.football.logic.discovery.fragment.DiscoveryFragment;
import com.mivaro.football.logic.home.fragment.HomeFragment;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.mivaro.football.logic.mine.fragment.MineFragment;
import com.mivaro.football.task.AMapLocationManager;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.LogUtil;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.bottombar.BottomBar;
import com.mivaro.football.view.bottombar.BottomBarTab;
import com.mivaro.football.view.popupwindow.SignUpNearbyPopWindow;
import com.mivaro.framework.utils.PreferencesHelper;
import com.mivaro.mobile.notify.HandleManager;
import com.mivaro.odin.Odin;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Implements four callbacks. The sign-in check comes from LoginController, location fixes from the
 * AMap manager, confirmation from the sign-in popup, and red-point updates for the discovery tab.
 */
public class MainActivity extends BaseNmActivity implements LoginController.CheckSignUpNearbyListener
        , AMapLocationListener, SignUpNearbyPopWindow.OnPositiveClickListener, DiscoveryFragment.RedPointListener {
    /**
     * These indices into mFragments must follow the order tabs are added in initView, because
     * onTabSelected indexes mFragments by tab position.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOURTH = 3;
    public static final int FIVE = 4;

    // 底部标签栏
    private BottomBar mBottomBar;
    // 底部标签内容fragment
    private SupportFragment[] mFragments = new SupportFragment[5];
    private PreferencesHelper mHelper;
    private BottomBarTab mDiscovery;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    private AMapLocationManager manager;
    /**
     * Location sent with the nearby-check and sign-in requests, as "latitude,longitude" text.
     * onLocationChanged replaces it after a successful fix; otherwise the starting value is sent.
     */
    private String mLocation = "32.090978,118.898857";
    private SignUpNearbyPopWindow signPopWindow;
    /**
     * The nearby task last received. The popup displays it, signUpReq reads its id, and the
     * success screen receives it as an extra, so it must be set before onPositiveClick can fire.
     */
    private SignUpEntity signUpEntity;
    /**
     * Used only for the delayed popup; onDestroy clears its pending callbacks.
     */
    private Handler mHandler = new Handler();

    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initPre(Bundle savedInstanceState) {
        super.initPre(savedInstanceState);
        // Fragments are created only on a fresh start. After a restore, the framework has already
        // re-added them, so they are looked up by class to avoid stacking duplicates.
        if (savedInstanceState == null) {
            mFragments[FIRST] = HomeFragment.newInstance();
            mFragments[SECOND] = BiggieHomeFragment.newInstance();
            mFragments[THIRD] = CircleHomeFragment.newInstance();
            // The activity is passed in, and it implements DiscoveryFragment.RedPointListener.
            mFragments[FOURTH] = DiscoveryFragment.newInstance(this);
            mFragments[FIVE] = MineFragment.newInstance();

            // All five fragments are loaded into the container at once, with FIRST shown; later
            // tab changes only show and hide them.
            loadMultipleRootFragment(R.id.container, FIRST, mFragments[FIRST], mFragments[SECOND],
                    mFragments[THIRD], mFragments[FOURTH], mFragments[FIVE]);
        } else {
            mFragments[FIRST] = findFragment(HomeFragment.class);
            mFragments[SECOND] = findFragment(BiggieHomeFragment.class);
            mFragments[THIRD] = findFragment(CircleHomeFragment.class);
            mFragments[FOURTH] = findFragment(DiscoveryFragment.class);
            mFragments[FIVE] = findFragment(MineFragment.class);
        }
    }

    @Override
    public void initView() {
        mBottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        mBottomBar.addItem(new BottomBarTab(this, R.mipmap.ic_home, R.mipmap.ic_home_on, R.string.fragment_home_title));
        mBottomBar.addItem(new BottomBarTab(this, R.mipmap.ic_biggie, R.mipmap.ic_biggie_on, R.string.fragment_biggie_title));
        mBottomBar.addItem(new BottomBarTab(this, R.mipmap.ic_circle, R.mipmap.ic_circle_on, R.string.fragment_circle_title));
        mDiscovery = new BottomBarTab(this, R.mipmap.ic_discovery, R.mipmap.ic_discovery_on, R.string.fragment_discovery_title);
        mBottomBar.addItem(mDiscovery);
        mBottomBar.addItem(new BottomBarTab(this, R.mipmap.ic_mine, R.mipmap.ic_mine_on, R.string.fragment_mine_title));

        mBottomBar.setOnTabSelectedListener(onTabSelectedListener);
        // The location manager and popup are created here, and checkSignUp, onLocationChanged and
        // the sign-in result all depend on them.
        manager = new AMapLocationManager(this);
        manager.setLocationListener(this);
        signPopWindow = new SignUpNearbyPopWindow(this);
        signPopWindow.setOnPositiveClickListener(this);
    }

    @Override
    public void initData() {
        mHelper = App.getInstance().getPreferencesHelper();
        // Registration lets the bus deliver PassportUnLoginEvent to handlePassportUnLogin.
        // onDestroy unregisters it.
        App.getBus().register(this);
        LoginController.getInstance().checkUpdate(this, this, new AsyncDataLoader(this, false));
        loadData();
    }

    private void loadData() {
        // The notice query runs only for a logged-in user and starts from index 0.
        if (CacheData.isLogin()) {
            loadMyRemindData();
        }
    }

    private void loadMyRemindData() {
        QryNoticeMsgParam param = new QryNoticeMsgParam();
        param.index = 0;
        taskDataParam(param);
    }

    @Override
    public void initExtra() {

    }

    @Override
    public void handleMessage(BaseNmActivity aty, Message msg) {

    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    private BottomBar.OnTabSelectedListener onTabSelectedListener = new BottomBar.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int position, int prePosition) {
            // The event code is the tab position plus one appended to "10100". For example, tab 0
            // gives "101001" and tab 4 gives "101005".
            StatisticsUtil.setClickEvent(String.format("10100%s", position + 1));
            // The new tab's fragment is shown and the previous one hidden; no fragment is
            // recreated.
            showHideFragment(mFragments[position], mFragments[prePosition]);
        }

        @Override
        public void onTabUnselected(int position) {

        }

        @Override
        public void onTabReselected(int position) {
            SupportFragment currentFragment = mFragments[position];
            currentFragment.getChildFragmentManager().getBackStackEntryCount();
        }
    };

    @Subscribe
    public void handlePassportUnLogin(PassportUnLoginEvent passportUnLoginEvent) {
        // Common.LAST_AUTH_TIME is a shared timestamp, so login-expiry events within 5000 ms of
        // the last redirect are only logged. For example, a second event 2 seconds after the first
        // opens no second login screen.
        if (System.currentTimeMillis() - Common.LAST_AUTH_TIME > 5000) {
            ToastUtil.displayToast("登录已过期，请重新登录");
            quit();
            Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(loginIntent);
            Common.LAST_AUTH_TIME = System.currentTimeMillis();
        } else {
            LogUtil.info("MainActivity", "already intent to LoginActivity!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded, and only for two request codes. TREND_PUBLISH
        // goes to the SECOND tab and CIRCLE_DETAIL to the THIRD; any other code is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (mFragments == null || mFragments.length <= 0) {
            return;
        }

        if (requestCode == Common.IntentReqCode.TREND_PUBLISH) {
            mFragments[SECOND].onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == Common.IntentReqCode.CIRCLE_DETAIL) {
            mFragments[THIRD].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing callbacks first keeps a pending popup runnable from running after the activity
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        App.getBus().unregister(this);
        Odin.clearOdin(this);
        if (manager != null) {
            manager.destroyLocation();
        }
    }

    @Override
    public void onBackPressedSupport() {
        //没有弹出签到泡泡
        if (!LoginController.getInstance().isPopExist(this)) {
            // When a sign-in popup exists, back presses are ignored here. Otherwise, a press more
            // than 3000 ms after the last toast shows the toast again, and a press within 3000 ms
            // finishes the activity. For example, presses at 0 s and 2 s exit, while presses at 0
            // s and 4 s only show the toast twice.
            if (System.currentTimeMillis() - exitTime > 3000) {
                ToastUtil.displayToast("再按一次退出" + getResources().getString(R.string.app_name));
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        }
    }

    @Override
    public void resolveResultData(IResult result) {
        if (result == null) return;

        if (result instanceof QryNoticeMsgResult) {
            QryNoticeMsgResult qryNoticeMsgResult = (QryNoticeMsgResult) result;
            if ("0".equals(qryNoticeMsgResult.retCode) && !CommUtil.isEmpty(qryNoticeMsgResult.data)) {
                // The newest createDate is compared with the value stored at the previous check.
                // Suppose the stored value is 100 and the first item's date is 150: the flag
                // becomes true and message 1042 is sent. On the next check with the same data, the
                // stored value is 150, so the flag is false.
                long mLastCheckMsgTime = mHelper.getLong("NOTICE_MSG_TIME", 0L);//上次检查消息时间
                long mFirstMsgTime = qryNoticeMsgResult.data.get(0).createDate;
                // The first item's date is saved whether or not it is newer, so the next
                // comparison is against this response.
                mHelper.setLong("NOTICE_MSG_TIME", mFirstMsgTime);
                mHelper.setBoolean("NOTICE_MSG_FLAG", mFirstMsgTime > mLastCheckMsgTime);
                if (mFirstMsgTime > mLastCheckMsgTime) {
                    HandleManager.NotifyHandler.notifyEmptyMessage(1042);
                }
            }
        } else if (result instanceof SignUpNearbyResult) {
            SignUpNearbyResult mResult = (SignUpNearbyResult) result;
            if (mResult != null && "0".equals(mResult.retCode)) {
                if (mResult.data != null && mResult.data.size() > 0) {
                    // Only the first returned task is used.
                    signUpEntity = mResult.data.get(0);
                    String actionId = signUpEntity.id;
                    // A task whose id matches the cached canceled action id gets no popup.
                    if (!actionId.equals(CacheData.getCanceledActionId())) {
                        // The popup is shown 1000 ms later through mHandler, attached to the
                        // outer_layout view and centred.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                signPopWindow.setData(signUpEntity);
                                signPopWindow.showAtLocation((android.view.View) findViewById(R.id.outer_layout), Gravity.CENTER, 0, 0);
                            }
                        }, 1000);

                    }
                }
            }
        } else if (result != null && result instanceof SignUpResult) {
            //签到结果
            SignUpResult signupResult = (SignUpResult) result;
            // On success, the popup closes and the success screen opens with the same entity the
            // user confirmed. Any other retCode shows a generic failure toast.
            if (signupResult != null && "0".equals(signupResult.retCode)) {
                signPopWindow.dismiss();
                Intent intent = new Intent();
                intent.putExtra("signUpSuccess", signUpEntity);
                intent.setClass(this, SignUpSuccessActivity.class);
                startActivity(intent);
            } else {
                ToastUtil.displayToast("签到失败");
            }
        }

    }

    /**
     * 检查签到
     */
    @Override
    public void checkSignUp() {
        if (CacheData.isLogin()) {
            // Only a logged-in user triggers location. The fix arrives later in onLocationChanged.
            manager.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            // Location is stopped on every branch, including a null location and a nonzero error
            // code. Only error code 0 updates mLocation and asks the server for a nearby task.
            int err_code = aMapLocation.getErrorCode();
            if (err_code == 0) {
                double Latitude = aMapLocation.getLatitude();
                double Longitude = aMapLocation.getLongitude();
                mLocation = Latitude + "," + Longitude ;
                manager.stopLocation();
                checkSignUpNearby();
            } else {
                manager.stopLocation();
            }
        } else {
            manager.stopLocation();
        }
    }

    /**
     * 检测签到是否符合条件
     */
    private void checkSignUpNearby() {
        SignUpNearbyParam param = new SignUpNearbyParam();
        param.location = mLocation;
        taskDataParam(param);
    }

    /**
     * 签到请求
     */
    private void signUpReq() {
        SignUpParam mParam = new SignUpParam();
        mParam.location = mLocation;
        // signUpEntity was set when the nearby result arrived, before the popup that calls this
        // method could be shown.
        mParam.taskId = signUpEntity.id;
        taskDataParams(mParam);
    }

    @Override
    public void onPositiveClick() {
        signUpReq();
    }

    @Override
    public void refreshRedPoint(boolean isExit) {
        // The flag is passed straight to the discovery tab, which was kept as a field for this
        // purpose.
        mDiscovery.setShowTip(isExit);
    }
}
