package com.mivaro.football.logic.home.interf;

/**
 * 动态点赞事件
 *
 */
public interface OnPraiseClickListener {
    /**
     * 动态点赞事件
     */
    void onPraiseClick(int position);
}
