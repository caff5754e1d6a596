package com.mivaro.football.logic.home.interf;

/**
 * 用于回调评论按钮点击事件
 *
 */
public interface OnRemarkClickListener {
    /**
     * 回调评论按钮点击事件
     */
    void onRemarkClick(int position, boolean isShrink);
}
