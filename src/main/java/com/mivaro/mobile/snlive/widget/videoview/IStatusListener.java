/*
 * Playback status codes 1 to 7 (start, stop, pause, resume, buffering, error, complete), delivered
 * through notifyStatus.
 */
package com.mivaro.mobile.snlive.widget.videoview;

public interface IStatusListener {

    // 开始状态
    int STATUS_START = 1;
    // 停止状态
    int STATUS_STOP = 2;
    // 暂停状态
    int STATUS_PAUSE = 3;
    // 恢复状态
    int STATUS_RESUME = 4;
    // 缓冲状态
    int STATUS_BUFFERING = 5;
    // 错误状态
    int STATUS_ERR = 6;
    // 播放完成
    int STATUS_COMPLETE = 7;

    void notifyStatus(int statusCode);

}
