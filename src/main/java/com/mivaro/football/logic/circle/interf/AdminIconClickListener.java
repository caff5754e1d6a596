/*
 * Callback for taps on the admin icon, passing an int click state.
 */
package com.mivaro.football.logic.circle.interf;

public interface AdminIconClickListener {
    /**
     * 管理图标的点击事件
     */
    void onAdminIconClick(int clickState);
}
