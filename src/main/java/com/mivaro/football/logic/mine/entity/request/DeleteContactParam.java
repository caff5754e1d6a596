/*
 * POST parameters that remove an address-book contact identified by custNum; unlike
 * AddContactParam it carries no remaks value, and the reply is a BaseResult.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.android.volley.request.BaseResult;

/**
 * 删除联系人参数
 */

public class DeleteContactParam extends JPostParams {
    public String custNum;

    @Override
    public String getAction() {
        return "/snfs-member/member/addressbook/delete";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return BaseResult.class;
    }
}
