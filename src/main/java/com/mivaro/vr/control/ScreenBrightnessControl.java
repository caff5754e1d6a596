/*
 * Lets a caller raise or lower screen brightness by one step and read back the selected step.
 */
package com.mivaro.vr.control;

/*
 * ScreenBrightnessControl为屏幕亮度调节控制接口
 */
public interface ScreenBrightnessControl {
    void increaseBrightness();
    void reduceBrightness();

    /**
     * 获取当前被选中的亮度等级
     * @return
     */
    int getCurrentStep();
}
