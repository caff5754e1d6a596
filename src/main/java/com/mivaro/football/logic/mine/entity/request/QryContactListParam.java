/*
 * GET parameters for one page of the address-book contact list; limit is the page size and version
 * the page, both held as strings rather than numbers.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.pojos.params.JGetParams;
import com.android.volley.pojos.result.IResult;

/**
 * 查询人脉资源联系人列表
 */

public class QryContactListParam extends JGetParams {
    public String limit;//每页条数
    public String version;// 对应页码

    public QryContactListParam() {
    }

    @Override
    public String getAction() {
        return "/snfs-member/member/addressbook/list";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return QryContactResult.class;
    }
}
