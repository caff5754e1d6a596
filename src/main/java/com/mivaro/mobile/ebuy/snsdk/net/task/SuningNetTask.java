package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.os.Handler;
import android.os.Looper;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A network task: execute() runs it on a background thread and hands the result to the listener
 * on the main thread. The lifecycle callbacks (start, cancel, finish) let a screen show and hide
 * its loading view; the loading type says how (0 none, 1 shown while running, 2 left open).
 * A canceled task delivers nothing.
 */
public abstract class SuningNetTask<T> {

    public interface OnResultListener {
        <T> void onResult(SuningNetTask<T> task, SuningNetResult result);
    }

    public interface LifecycleCallbacks {
        <T> void onStart(SuningNetTask<T> task);

        <T> void onCanceled(SuningNetTask<T> task);

        <T> void onFinished(SuningNetTask<T> task);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SuningNetTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    private int mId;
    private Object mTag;
    private int mLoadingType;
    private OnResultListener mOnResultListener;
    private LifecycleCallbacks mLifecycleCallbacks;
    private volatile boolean mCanceled;
    private volatile boolean mRunning;
    private volatile int mGeneration;

    /**
     * Runs the request and makes its result; called on a background thread.
     */
    protected abstract SuningNetResult doInBackground();

    public void execute() {
        mCanceled = false;
        mRunning = true;
        final int generation = ++mGeneration;
        if (mLifecycleCallbacks != null) {
            mLifecycleCallbacks.onStart(this);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final SuningNetResult result = doInBackground();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCanceled || generation != mGeneration) {
                            return;
                        }
                        mRunning = false;
                        if (mLifecycleCallbacks != null) {
                            mLifecycleCallbacks.onFinished(SuningNetTask.this);
                        }
                        if (mOnResultListener != null) {
                            mOnResultListener.onResult(SuningNetTask.this, result);
                        }
                    }
                });
            }
        });
    }

    public void cancel() {
        boolean wasRunning = mRunning;
        mCanceled = true;
        mRunning = false;
        if (wasRunning && mLifecycleCallbacks != null) {
            mLifecycleCallbacks.onCanceled(this);
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setLoadingType(int loadingType) {
        mLoadingType = loadingType;
    }

    public int getLoadingType() {
        return mLoadingType;
    }

    /**
     * Whether the user may close the loading view; the task runs on either way.
     */
    public boolean isLoadingCancelable() {
        return true;
    }

    public void setOnResultListener(OnResultListener listener) {
        mOnResultListener = listener;
    }

    public void setLifecycleCallbacks(LifecycleCallbacks callbacks) {
        mLifecycleCallbacks = callbacks;
    }
}
