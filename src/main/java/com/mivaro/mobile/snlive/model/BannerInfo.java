package com.mivaro.mobile.snlive.model;

/**
 * One banner of a live record: its picture and the page it opens.
 */
public class BannerInfo {

    private String bannerIntro;
    private int bannerNo;
    private String bannerUrl;
    private String targetUrl;

    public BannerInfo(String bannerIntro, int bannerNo, String bannerUrl, String targetUrl) {
        this.bannerIntro = bannerIntro;
        this.bannerNo = bannerNo;
        this.bannerUrl = bannerUrl;
        this.targetUrl = targetUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
