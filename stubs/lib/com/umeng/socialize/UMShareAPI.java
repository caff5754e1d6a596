package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng social SDK (not served): it keeps the shares that wait for a client's
 * answer, by transaction, and hands each answer to its listener.
 */
public class UMShareAPI {
    static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static UMShareAPI sInstance;
    private final Map<String, Object[]> mPending = new HashMap<>();
    private int mNext;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    synchronized String expect(SHARE_MEDIA platform, UMShareListener listener) {
        String transaction = "share" + (++mNext);
        mPending.put(transaction, new Object[]{platform, listener});
        return transaction;
    }

    /** A client's answer: error code 0 is success, -2 a cancel, anything else an error. */
    public void onResponse(Intent resp) {
        Object[] pending;
        synchronized (this) {
            pending = mPending.remove(resp.getStringExtra(EXTRA_TRANSACTION));
        }
        if (pending == null || pending[1] == null) {
            return;
        }
        SHARE_MEDIA platform = (SHARE_MEDIA) pending[0];
        UMShareListener listener = (UMShareListener) pending[1];
        int code = resp.getIntExtra(EXTRA_ERR_CODE, -1);
        if (code == 0) {
            listener.onResult(platform);
        } else if (code == -2) {
            listener.onCancel(platform);
        } else {
            listener.onError(platform, new IllegalStateException("share failed: " + code));
        }
    }

    /** Answers of the clients that reply through the calling activity (none in this stand-in). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
