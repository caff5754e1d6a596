package com.android.volley.activity;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * Holds the application's one event bus. Events may be posted from any thread; they are delivered
 * on the main thread. It also lends its context to the network layer (the cookie jar).
 */
public class DefaultApplication extends Application {
    private static final Bus BUS = new Bus();
    private static DefaultApplication sApplication;

    public DefaultApplication() {
        sApplication = this;
    }

    /**
     * The running application's context, or null before it is created.
     */
    public static Context getAppContext() {
        return sApplication;
    }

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
