/*
 * System configuration reply: a config map of entry switches, a list of service accounts with id
 * and name, and the server time as a string.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.request.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QrySysConfigResult extends BaseResult {
    public SysResult data;

    public static class SysResult {
        public ConfigMap configMap;
        public List<SystemConfigResult> serviceAccountList;
        public String sysTime;
    }

    public static class ConfigMap {
        /**
         * Gson maps the JSON keys ticketEntrySwitch and vipEntrySwitch onto these shorter field
         * names.
         */
        @SerializedName("ticketEntrySwitch")
        public String ticketValue;
        @SerializedName("vipEntrySwitch")
        public String vipValue;

    }

    public static class SystemConfigResult {
        public String id;
        public String name;
    }
}
