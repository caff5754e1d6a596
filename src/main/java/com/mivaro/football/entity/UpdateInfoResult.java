/*
 * Holds the switch entries returned by a version check. Each UpdateInfo keeps version strings for
 * the current, forced and differential updates together with the update detail, title and download
 * urls. All values stay plain strings, and this class does no parsing or comparison of them.
 */
package com.mivaro.football.entity;

import java.util.List;

/**
 * 更新信息
 */
public class UpdateInfoResult {

    public List<UpdateInfo> switchList;

    public static class UpdateInfo {

        /**
         * 版本名称
         */
        public String switchName;
        /**
         * VV.V.VV.VV
         */
        public String switchValue;
        /**
         * 强制升级版本Value(VV.V.VV.VV)
         */
        public String fourceUpdateValue;
        /**
         * 最新升级板内容
         */
        public String switchDetail;
        /**
         * 差分升级版本
         */
        public String diffUpdateValue;
        /**
         * 差分升级URL
         */
        public String diffUrl;

        /**
         * 升级标题
         */
        public String switchTitle;
        /**
         * 升级路径
         */
        public String switchUrl;

    }

}
