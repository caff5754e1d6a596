/*
 * Reply of the reminder toggle, reusing AppointStatus for the announceId and status pair.
 */
package com.mivaro.football.logic.biggie.entity.result;

import com.android.volley.request.BaseResult;

public class SetNoticeResult extends BaseResult {
    public AppointStatusResult.AppointStatus data;
}
