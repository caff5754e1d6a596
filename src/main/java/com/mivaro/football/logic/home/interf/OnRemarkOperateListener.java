/*
 * Callback for a remark action, passing one of the four OP_ codes.
 */
package com.mivaro.football.logic.home.interf;

/**
 * 评论回复，删除，点赞，举报事件
 *
 */
public interface OnRemarkOperateListener {

    int OP_REPLY = 1;
    int OP_DELETE = 2;
    int OP_LIKE = 3;
    int OP_REPORT = 4;

    void onRemarkOperate(int op);
}
