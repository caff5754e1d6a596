/*
 * Splash screen that fades in two icons, then routes the user onward. On creation it stores false
 * under "is_continued" in the common preferences. The two icon animations run for 600 ms, and only
 * the first icon's set reports its end back to this activity. That end event posts a message
 * delayed 3000 ms, so the switch happens about 3.6 s after launch. The handler then opens the
 * guide or the main screen and finishes this one, and onDestroy drops any pending message so
 * navigation cannot fire afterwards.
 */
package com.mivaro.football.logic.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.mivaro.football.App;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;
import com.mivaro.football.cache.SharedPreferencesManager;
import com.mivaro.football.common.Common;
import com.mivaro.football.common.LoginController;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.mobile.im.control.LocalFileManager;

public class WelcomeActivity extends BaseActivity implements Animation.AnimationListener{

    /**
     * Message code shared by the delayed send, its removal in onDestroy and the single case in
     * handleMessage.
     */
    private static final int HANDLER_WHAT = 1;
    /**
     * Length of both icon animations in milliseconds.
     */
    private static final int DELAY_TIME = 600;
    /**
     * Extra wait in milliseconds after the first icon's animation ends before navigating.
     */
    private static final int DELAY_TIME2 = 3000;

    private ImageView mIcon1;
    private ImageView mIcon2;

    private AlphaAnimation mAlphaAnimation;
    private TranslateAnimation mTranslateAnimation;
    private TranslateAnimation mTranslateAnimation2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Written as false on every launch, so each cold start begins with this flag cleared.
        SharedPreferencesManager.putBoolean(SharedPreferencesManager.FileType.COMMON, "is_continued", false);

    }

    @Override
    protected void initView() {

        super.initView();

        mIcon1 = (ImageView) findViewById(R.id.welcome_icon1);
        mIcon2 = (ImageView) findViewById(R.id.welcome_icon2);

        // Fades from 10% to full opacity, and the same instance is added to both icon sets.
        mAlphaAnimation = new AlphaAnimation(0.1f, 1.0f);

        // Offsets are absolute pixels: the first icon slides down 100 px, the second slides up 20
        // px.
        mTranslateAnimation = new TranslateAnimation(0f,0f,0f,100f);
        mTranslateAnimation2 = new TranslateAnimation(0f,0f,0f,-20f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(mAlphaAnimation);
        animationSet.addAnimation(mTranslateAnimation);
        animationSet.setDuration(DELAY_TIME);
        mIcon1.startAnimation(animationSet);
        // Only this set gets the listener, so onAnimationEnd runs once and the navigation timer is
        // scheduled once, not twice.
        animationSet.setAnimationListener(this);
        // Fill-after keeps each icon at its end position and opacity instead of snapping back when
        // the animation finishes.
        animationSet.setFillAfter(true);


        AnimationSet animationSet1 = new AnimationSet(true);
        animationSet1.addAnimation(mAlphaAnimation);
        animationSet1.addAnimation(mTranslateAnimation2);
        animationSet1.setDuration(DELAY_TIME);
        animationSet1.setFillAfter(true);
        mIcon2.startAnimation(animationSet1);
    }

    @Override
    protected void initData() {
        super.initData();
        // The loader is handed to the login controller with the common host URL before any screen
        // that needs the client is opened.
        AsyncDataLoader mLoader = new AsyncDataLoader(this,false);
        mLoader.setHostUrl(Common.HOST_URL);
        LoginController.getInstance().initClient(mLoader);
        LocalFileManager.getInstance().createFolder();

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Starts the 3000 ms wait; together with the 600 ms animation that gives roughly 3600 ms
        // on the splash.
        mHandler.sendEmptyMessageDelayed(HANDLER_WHAT,DELAY_TIME2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onDestroy() {
        // Removing the pending message here stops a left or destroyed splash from still launching
        // the next screen later.
        mHandler.removeMessages(HANDLER_WHAT);
        super.onDestroy();
    }

    /*跳转到引导页或主界面*/
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            Intent intent;
            switch (msg.what){
                case HANDLER_WHAT:
                    boolean isFirstLogin = App.getInstance().getPreferencesHelper().getBoolean("IS_FIRST_LOGIN", true);
                    if(isFirstLogin){
                        intent = new Intent(WelcomeActivity.this, GuideActivity.class);
                    }else{
                        intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    }
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };
}
