package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for the Umeng social SDK (not served; the share clients can't be had here). It plays
 * the client of each platform: a WeChat share answers the way the WeChat client does, by starting
 * the app's {@code <package>.wxapi.WXEntryActivity} with the response (see
 * {@link com.umeng.socialize.weixin.view.WXCallbackActivity}); the other platforms answer at
 * once. A share without a page or a link fails with an error.
 */
public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMWeb mWeb;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        final UMShareListener listener = mListener;
        final SHARE_MEDIA platform = mPlatform;
        if (listener != null) {
            listener.onStart(platform);
        }
        if (mWeb == null || mWeb.toUrl() == null || mWeb.toUrl().length() == 0) {
            if (listener != null) {
                listener.onError(platform, new IllegalArgumentException("nothing to share"));
            }
            return;
        }
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            String transaction = UMShareAPI.get(mActivity).expect(platform, listener);
            Intent resp = new Intent();
            resp.setClassName(mActivity.getPackageName(), mActivity.getPackageName() + ".wxapi.WXEntryActivity");
            resp.putExtra(UMShareAPI.EXTRA_TRANSACTION, transaction);
            resp.putExtra(UMShareAPI.EXTRA_ERR_CODE, 0);
            mActivity.startActivity(resp);
        } else if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(platform);
                }
            });
        }
    }
}
