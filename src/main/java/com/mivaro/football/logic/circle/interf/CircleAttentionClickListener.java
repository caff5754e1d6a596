package com.mivaro.football.logic.circle.interf;

/**
 * Joining and leaving both arrive through this single callback, told apart by isAdd.
 */
public interface CircleAttentionClickListener {
    /**
     * 点击了圈子关注按钮的事件
     * @param isAdd 是否是加入或取消关注
     * @param position 原始item
     */
    void onCircleAttentionClick(boolean isAdd, int position);
}
