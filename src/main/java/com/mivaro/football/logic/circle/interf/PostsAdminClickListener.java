/*
 * Callback for the post admin menu; the three constants name the clickState values 0, 1 and 2.
 */
package com.mivaro.football.logic.circle.interf;

public interface PostsAdminClickListener {
    /**
     * 点击了帖子权限管理按钮,回调index代表点击了可选项,目前取值 0 1 2
     * 0: 取消置顶
     * 1: 置顶
     * 2: 删除
     */
    void onPostsAdminClick(int clickState);


    int OP_TOP_OFF = 0;
    int OP_TOP_ON = 1;
    int OP_DELETE = 2;

}
