package com.mivaro.mobile.push.ex;

import android.os.Bundle;

import com.mivaro.mobile.push.packet.Packet;

/**
 * 连接状态监听：0 连接成功，1 连接失败，2 被踢，3 鉴权失败，4 连接关闭
 */
public interface ConnectExceptionListener {

    void onNetConnectState(int state, Bundle bundle);

    void onMessageSendFail(Packet packet);
}
