package com.android.volley.activity;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * Holds the application's one event bus. Events may be posted from any thread; they are delivered
 * on the main thread.
 */
public class DefaultApplication extends Application {
    private static final Bus BUS = new Bus();

    public static Bus getBus() {
        return BUS;
    }

    public static void postEvent(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BUS.post(event);
                }
            });
        }
    }
}
