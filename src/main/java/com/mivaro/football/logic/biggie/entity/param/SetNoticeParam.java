/*
 * POST request that turns the follow reminder for one announcement on or off for a device token.
 * Its reply is a SetNoticeResult carrying an announceId and status pair.
 */
package com.mivaro.football.logic.biggie.entity.param;

import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.logic.biggie.entity.result.SetNoticeResult;

public class SetNoticeParam extends JPostParams {

    @Override
    public Class<? extends IResult> getResultClass() {
        return SetNoticeResult.class;
    }

    @Override
    public String getAction() {
        return "/snfs-club/live/followRemind/save";
    }

    public String announceId;
    public String deviceToken;
    /**
     * Sent as a string, so callers pass "0" or "1" rather than a number.
     */
    public String status;//0关闭推送消息，1开启推送消息

}
