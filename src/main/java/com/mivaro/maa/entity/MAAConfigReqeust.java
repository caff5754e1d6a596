/*
 * Carries one immutable ranking string as the content of a configuration request.
 */
package com.mivaro.maa.entity;

/**
 * 获取MAA配置的请求内容
 */
public final class MAAConfigReqeust {
    private final String cedexisRanking;

    public MAAConfigReqeust(String cedexisRanking) {
        this.cedexisRanking = cedexisRanking;
    }
}
