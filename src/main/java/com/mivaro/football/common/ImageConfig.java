/*
 * Keeps fixed image sizes as _WIDTH and _HEIGHT constant pairs of decimal strings, so a caller
 * that needs numbers must parse them; for example, Integer.parseInt("1065") gives 1065.
 */
package com.mivaro.football.common;

public interface ImageConfig {

    String LIVE_PICT_WIDTH = "1065";
    String LIVE_PICT_HEIGHT = "420";
    String BANNER_PICT_WIDTH = "750";
    String BANNER_PICT_HEIGHT = "360";
    String ACTION_PIC_HEIGHT_144 = "144";
    String ACTION_PIC_WIDTH_200 = "200";
    String ACTION_PIC_WIDTH_710 = "710";
    String ACTION_PIC_HEIGHT_280 = "280";
    String SYS_NEWS_PIC_WIDTH_670 = "670";
    String SYS_NEWS_PIC_HEIGHT_320 = "320";
    String CHANNEL_PIC_WIDTH = "120";
    String CHANNEL_PIC_HEIGHT = "120";
}
