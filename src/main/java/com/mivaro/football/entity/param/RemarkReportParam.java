/*
 * Posts a comment id to report it. Its action puts prefix before a report save path, which has a
 * different shape from the other remark actions, and the reply is parsed as a RemarkReportResult.
 */
package com.mivaro.football.entity.param;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.result.RemarkReportResult;

/**
 * Description:评论举报参数
 */
public class RemarkReportParam extends JPostParams {

    //评论id
    public String remarkId;
    public String prefix;

    @Override
    public String getAction() {
        return prefix + "/report/remark/save";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return RemarkReportResult.class;
    }
}
