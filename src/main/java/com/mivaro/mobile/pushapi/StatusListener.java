package com.mivaro.mobile.pushapi;

import android.os.Bundle;

/**
 * 连接状态监听：0 连接成功，1 连接失败，2 被踢，3 鉴权失败
 */
public interface StatusListener {

    void onStatus(int status, Bundle data);
}
