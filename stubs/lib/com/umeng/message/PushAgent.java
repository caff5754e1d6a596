package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK (not served; its push channel can't be reached here): it keeps
 * the app's push settings, the service that receives the messages and whether pushes are on,
 * in the app's preferences. No message arrives by itself: whoever plays the push channel starts
 * the registered service with the message body (see {@link UmengMessageService}).
 */
public class PushAgent {
    private static final String PREFS = "umeng_push_stand_in";
    private static PushAgent sInstance;
    private final Context mContext;
    private Class<? extends UmengMessageService> mServiceClass;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    /** Counts the app's starts, as the SDK's launch statistics do. */
    public void onAppStart() {
        android.content.SharedPreferences sp = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putInt("app_starts", sp.getInt("app_starts", 0) + 1).apply();
    }

    /** The service that messages are handed to. */
    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        mServiceClass = serviceClass;
    }

    public Class<? extends UmengMessageService> getPushIntentServiceClass() {
        return mServiceClass;
    }

    public void enable() {
        mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("enabled", true).apply();
    }

    public void disable() {
        mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("enabled", false).apply();
    }

    public boolean isEnabled() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("enabled", true);
    }
}
