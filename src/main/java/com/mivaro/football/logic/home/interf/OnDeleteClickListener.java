package com.mivaro.football.logic.home.interf;

/**
 * 用于回调动态删除按钮点击事件
 *
 */
public interface OnDeleteClickListener {

    /**
     * 动态删除按钮
     *
     */
    void onDeleteClick(int position);

}
