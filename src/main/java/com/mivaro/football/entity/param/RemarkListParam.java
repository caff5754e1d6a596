/*
 * Requests a page of comments for a target, inheriting the timestamp index and page size from the
 * refresh base. The action is prefix followed by the list path; prefix defaults to empty, which
 * gives the bare path.
 */
package com.mivaro.football.entity.param;

import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.RefreshParam;
import com.mivaro.football.entity.result.RemarkListResult;

/**
 * Description:评论列表参数
 */
public class RemarkListParam extends RefreshParam {

    //目标ID
    public String targetId;
    //目标类型
    public String targetType;
    //客户编号
    public String custNo;
    //接口前缀 通过类型改变api
    public String prefix = "";

    @Override
    public String getAction() {
        return prefix + "/remark/list";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return RemarkListResult.class;
    }
}
