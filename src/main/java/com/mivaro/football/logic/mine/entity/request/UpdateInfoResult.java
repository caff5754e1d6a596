/*
 * Version-check data holding a list of switches; unlike the other replies here it does not extend
 * BaseResult, and UpdateParam does not name it as its result class.
 */
package com.mivaro.football.logic.mine.entity.request;

import java.util.List;

public class UpdateInfoResult {

    public List<UpdateInfo> switchList;

    public static class UpdateInfo {
        public String diffUpdateValue;
        public String diffUrl;
        public String fourceUpdateValue;
        public String switchDetail;
        public String switchName;
        public String switchTitle;
        public String switchUrl;
        public String switchValue;
    }
}
