/*
 * Adds no code; all behavior comes from Umeng's WeChat callback activity.
 */
package com.mivaro.football.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
