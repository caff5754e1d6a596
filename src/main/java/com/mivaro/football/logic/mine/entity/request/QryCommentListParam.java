/*
 * Comment-history query for a customer number, extending RefreshParam and sent to the remark his
 * path; replies parse into QryCommentListResult.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.RefreshParam;

/**
 * 查询评论记录
 */

public class QryCommentListParam extends RefreshParam {
    public String custNo;

    public QryCommentListParam() {
    }

    @Override
    public String getAction() {
        return "/snfs-member/remark/his";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return QryCommentListResult.class;
    }

}
