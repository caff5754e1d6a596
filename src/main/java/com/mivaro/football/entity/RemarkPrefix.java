/*
 * Maps each kind of commented content to the service path prefix that the remark request params
 * put before their action paths; three kinds share one prefix.
 */
package com.mivaro.football.entity;

/**
 * Description:评论前缀
 */
public enum RemarkPrefix {

    /**
     * 资讯前缀
     */
    PREFIX_INFO("/snfs-data"),
    /**
     * 广场贴子
     */
    PREFIX_POSTS("/snfs-club"),
    /**
     * 大咖说详情
     */
    PREFIX_BIGGIE("/snfs-club"),
    /**
     * 活动详情
     */
    PREFIX_ACT("/snfs-club");

    private final String value;

    RemarkPrefix(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
