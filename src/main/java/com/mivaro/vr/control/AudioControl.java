/*
 * Lets a caller raise or lower the volume by one step and read back the current step.
 */
package com.mivaro.vr.control;

/*
 * AudioControl为音量大小的调节控制接口
 */
public interface AudioControl {
    void increaseAudio();
    void reduceAudio();

    /**
     * 获取当前音量大小等级
     * @return
     */
    int getCurrentStep();
}
