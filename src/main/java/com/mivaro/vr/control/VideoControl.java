/*
 * Defines the integer key codes for playback commands, plus one string map key, and lets the
 * current video's name and time be read back as text.
 */
package com.mivaro.vr.control;

import java.util.HashMap;

/*
 * VideoControl为视频控制相关接口
 */
public interface VideoControl {

    int KEYCODE_SEEK_TO = 11;//播放进度点
    String KEY_SEEK_TO = "seek_to";
    int KEYCODE_BACK = 1;                       //返回
    int KEYCODE_PLAY_VIDEO = 2;                 //播放视频
    int KEYCODE_PAUSE_VIDEO = 3;                //暂停视频
    int KEYCODE_PREVIOUS_VIDEO = 4;             //上一个视频
    int KEYCODE_NEXT_VIDEO = 5;                 //下一个视频
    int KEYCODE_HARDWARE_DECODING = 6;          //硬解码
    int KEYCODE_SOFTWARE_DECODING = 7;          //软解码
    int KEYCODE_NORMAL_DEFINITION = 8;          //标清
    int KEYCODE_HIGH_DEFINITION = 9;            //高清
    int KEYCODE_XHIGH_DEFINITION = 10;          //超清

    /**
     * keyCode is one of the KEYCODE_ constants above. hashMap is a raw HashMap, so any extra
     * arguments it carries have untyped keys and values.
     */
    void onClick(int keyCode, HashMap hashMap);

    /**
     * 获取当前播放的视频名称
     * @return
     */
    String getVideoName();

    /**
     * 获取当前视频时间
     * @return
     */
    String getVideoTime();
}
