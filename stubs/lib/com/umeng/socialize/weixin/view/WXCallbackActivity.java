package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

/**
 * Stand-in for the Umeng social SDK's WeChat callback screen (not served): the WeChat client
 * starts it with its response; it hands the response to {@link UMShareAPI} and closes.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMShareAPI.get(this).onResponse(getIntent());
        finish();
    }
}
