/*
 * Builds the request for the reminder message list. The inherited index field carries the paging
 * cursor, and the reply is parsed as QryNoticeMsgResult.
 */
package com.mivaro.football.IM.entity;

import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.RefreshParam;

/**查询提醒类消息
 */

public class QryNoticeMsgParam extends RefreshParam {
    @Override
    public String getAction() {
        return "/snfs-member/member/notifyMsg/list";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return QryNoticeMsgResult.class;
    }
}
