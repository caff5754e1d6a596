/*
 * Request parameters for saving an address-book contact by custNum with remaks, posted to the
 * member addressbook save path, with a BaseResult reply that carries no typed data.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.android.volley.request.BaseResult;

/**
 * 添加联系人参数
 */

public class AddContactParam extends JPostParams {
    public String custNum;
    public String remaks;

    @Override
    public String getAction() {
        return "/snfs-member/member/addressbook/save";
    }

    @Override
    public Class<? extends IResult> getResultClass() {
        return BaseResult.class;
    }
}
