/*
 * Captcha-check reply: BaseResult plus the needVerifyCode flag.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.request.BaseResult;

public class VertifyResult extends BaseResult {
    public boolean needVerifyCode;
}
