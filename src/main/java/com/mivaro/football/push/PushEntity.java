/*
 * Gson target for the push JSON: fields match payload keys by exact name, snake_case ones like
 * after_open included, and absent keys leave fields null.
 */
package com.mivaro.football.push;

public class PushEntity {
    public String display_type;
    public String msg_id;
    public PushBodyEntity body;
    public PushExtraEntity extra;
    public String random_min;

    public static class PushBodyEntity {
        public String ticker;
        public String title;
        public String text;
        public String after_open;
        public String url;
        public String activity;
    }

    public static class PushExtraEntity {
        public String type;
        public String id;
    }
}
