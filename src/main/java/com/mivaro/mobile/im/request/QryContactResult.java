/*
 * Reply to QryContactParams: each list entry wraps one ContactResult under userInfo.
 */
package com.mivaro.mobile.im.request;

import com.android.volley.request.BaseResult;

import java.util.List;

/**
 * 查询联系人基础信息的结果
 */

public class QryContactResult extends BaseResult {
    public List<ContactRequestResult> data;

    public static class ContactRequestResult{
        public ContactResult userInfo;
    }

}
