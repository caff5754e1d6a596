/*
 * Kinds of object a comment can be attached to, each carrying a numeric string code from "0" to
 * "3".
 */
package com.mivaro.football.entity;

/**
 * Description:评论类型(评论对象类型)，与RemarkPrefix成对使用
 */
public enum RemarkType {

    /**
     * 资讯
     */
    TYPE_INFO("0"),
    /**
     * 广场贴子
     */
    TYPE_POSTS("1"),
    /**
     * 大咖说
     */
    TYPE_BIGGIE("2"),
    /**
     * 活动
     */
    TYPE_ACT("3");

    private final String value;

    RemarkType(String value) {
        this.value = value;
    }

    /**
     * Returns the code, e.g. TYPE_ACT gives "3".
     */
    public String getValue() {
        return value;
    }
}
