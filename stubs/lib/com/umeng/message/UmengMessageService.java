package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Umeng push SDK's message service (not served): the push channel starts it with
 * the message JSON in the extra "body"; each start is handed to {@link #onMessage} on the
 * service's worker thread. While pushes are disabled ({@link PushAgent#disable()}) nothing is
 * handed on.
 */
public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && PushAgent.getInstance(this).isEnabled()) {
            onMessage(this, intent);
        }
    }

    public abstract void onMessage(Context context, Intent intent);
}
