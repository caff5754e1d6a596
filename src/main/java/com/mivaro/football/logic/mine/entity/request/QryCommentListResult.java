/*
 * Comment-history reply whose data field is the list of Comment records returned.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.mine.entity.Comment;

import java.util.List;

/**
 * 评论历史返回结果
 */

public class QryCommentListResult extends BaseResult {
    public List<Comment> data;
}
