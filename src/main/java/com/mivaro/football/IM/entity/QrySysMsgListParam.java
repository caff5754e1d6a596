/*
 * Builds the request for the paged announcement list. The inherited index field carries the paging
 * cursor, and the reply is parsed as QrySysMsgListResult.
 */
package com.mivaro.football.IM.entity;

import com.android.volley.pojos.result.IResult;
import com.mivaro.football.entity.RefreshParam;

/**系统公告分页查询
 */

public class QrySysMsgListParam extends RefreshParam {
    @Override
    public String getAction() {
        return "/snfs-data/sys/notifyMsg/list";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return QrySysMsgListResult.class;
    }
}
