/*
 * Base screen for the app's activities. It tracks its own destroyed state on older platform
 * versions and shows a shared loading dialog. It also reports resume and pause events to two
 * statistics processors under a per-screen title. The public callbacks object, once attached to a
 * network task, shows the dialog when the task starts and hides it when the task is cancelled or
 * finishes.
 */
package com.mivaro.mobile.snlive.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.snlive.utils.SNLog;
import com.mivaro.mobile.snlive.widget.LoadingDialog;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.util.List;

/**
 * 应用Activity的基类
 */
public class BaseActivity extends FragmentActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    public static final int DELAY_TIME = 3000;

    /**
     * Set in onCreate and onDestroy. isDestroyed reads it only below API 17, where the framework
     * method is not available.
     */
    protected boolean isDestroyed;

    private LoadingDialog.Controller mLoadingController;

    protected String mStatisticsTitle;

    /**
     * A task with loading type 0 never shows the dialog. Cancel always hides it. Finish hides it
     * for every loading type except 2, which leaves the dialog up after the task ends.
     */
    public SuningNetTask.LifecycleCallbacks mTaskLifecycleCallbacks = new SuningNetTask.LifecycleCallbacks() {
        @Override
        public <T> void onStart(SuningNetTask<T> task) {
            if (task.getLoadingType() != 0) {
                showLoadingView(task.isLoadingCancelable());
            }
        }

        @Override
        public <T> void onCanceled(SuningNetTask<T> task) {
            hideLoadingView();
        }

        @Override
        public <T> void onFinished(SuningNetTask<T> task) {
            if (task.getLoadingType() != 2) {
                hideLoadingView();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroyed = false;
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean isDestroyed() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? super.isDestroyed() : isDestroyed;
    }

    /**
     * Asks the activity manager for the single front-most task. It then checks whether that task's
     * top activity class name contains this class's simple name, so the match is by substring
     * rather than by full name.
     */
    protected boolean isTopActivity() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        ComponentName cn = runningTaskInfos.get(0).topActivity;
        Log.d(TAG, "isTopActivity = " + cn.getClassName());
        boolean isTop = false;
        if (cn.getClassName().contains(getClass().getSimpleName())) {
            isTop = true;
        }
        Log.d(TAG, "isTop = " + isTop);
        return isTop;
    }

    /**
     * Creates the dialog controller on first use and reuses it afterwards, so repeated task starts
     * show the same dialog. Nothing is shown once the activity is finishing.
     */
    private void showLoadingView(boolean cancelable) {
        if (!isFinishing()) {
            if (mLoadingController == null) {
                mLoadingController = new LoadingDialog.Controller();
            }
            mLoadingController.getLoadingDialg().setCancelable(cancelable);
            if (!isFinishing()) {
                mLoadingController.show(getFragmentManager());
            }
        }
    }

    /**
     * Does nothing until a task has shown the dialog, since the controller is created only on
     * first show.
     */
    private void hideLoadingView() {
        if (mLoadingController != null) {
            mLoadingController.dismiss();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Falls back to the full class name as the title when none was set. Exceptions from either
        // processor are logged and do not interrupt resume.
        try {
            // Cloudytrace统计
            CloudytraceStatisticsProcessor.onResume(this);
            // SA统计
            if (TextUtils.isEmpty(mStatisticsTitle)) {
                mStatisticsTitle = getClass().getName();
            }
            StatisticsProcessor.onResume(this, mStatisticsTitle);
        } catch (Exception e) {
            SNLog.e(TAG, "Cloudy trace StatisticsProcessor error");
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Same error handling as onResume; the pause report carries no title.
        try {
            // Cloudytrace统计
            CloudytraceStatisticsProcessor.onPause(this);
            // SA统计
            StatisticsProcessor.onPause(this);
        } catch (Exception e) {
            SNLog.e(TAG, "Cloudy trace StatisticsProcessor error");
        }
    }

    /**
     * 设置当前Activity在sa统计中对应的标题，基类的onResume和onPause方法中会自动进行sa统计的上报
     * 注意：特别需要对重写onResume和onPause方法的Activity的子类,注意是否调用了父类的方法，避免统计丢失
     */
    public void setStatisticsTitle(String title) {
        mStatisticsTitle = title;
    }
}
