/*
 * Reply to the reminder status lookup: a device token and a list of announcement id and status
 * pairs. AppointStatus is also used by SetNoticeResult for the reply to a single toggle.
 */
package com.mivaro.football.logic.biggie.entity.result;

import com.android.volley.request.BaseResult;

import java.util.List;

public class AppointStatusResult extends BaseResult {
    public RemindEntity data;

    public static class RemindEntity {
        public String deviceToken;
        public List<AppointStatus> list;
    }

    public static class AppointStatus {
        public String announceId;
        public String status;
    }
}
