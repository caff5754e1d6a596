/*
 * Checks DateUtil's formatting of one kick-off time into each screen's pattern. It also covers the
 * handling of null and unparsable input, and daysBetween's calendar-day difference.
 */
package com.mivaro.football.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The dates the match, sign-up, activity and live screens show, and the day grouping of match lists. */
public class DateUtilTest {

    /**
     * One timestamp in yyyy-MM-dd HH:mm:ss form feeds every formatter, so each expected string can
     * be read off it directly.
     */
    private static final String KICK_OFF = "2017-05-06 19:30:00";

    @Test
    public void matchScreens() {
        assertEquals("19:30", DateUtil.getShowTime(KICK_OFF));
        assertEquals("05-06", DateUtil.getHomeMatchTime(KICK_OFF));
        assertEquals("05月06日", DateUtil.getMatchTime(KICK_OFF));
        assertEquals("2017-05-06", DateUtil.getMatchListTime(KICK_OFF));
        assertEquals("17/05/06", DateUtil.getAnalysisShowTime(KICK_OFF));
        assertEquals("05-06 19:30", DateUtil.getCupShowTime(KICK_OFF));
        assertEquals("2017-05-06 19:30", DateUtil.getFormatTime(KICK_OFF));
        assertEquals("1990年01月02日", DateUtil.getPlayBirthDay("1990-01-02"));
        // subTime keeps the minutes before the colon and adds an apostrophe; stoppage time such as
        // 90+2 has no colon and is kept whole.
        assertEquals("45'", DateUtil.subTime("45:12"));
        assertEquals("90+2'", DateUtil.subTime("90+2"));
    }

    @Test
    public void otherScreensAndBadInput() {
        assertEquals("05-06 19:30", DateUtil.getMatchDetailShowTime("2017-05-06 19:30"));
        assertEquals("05月06日 19:30", DateUtil.getFormatTime4(KICK_OFF));
        assertEquals("2017-05-06", DateUtil.getFormatTime5("2017-05-06 09:00"));
        assertEquals("21:00", DateUtil.getFormatTime6("2017-05-06 21:00"));
        // Null gives an empty string, while an unparsable value is returned unchanged; a valid
        // timestamp followed by extra text is also returned as given.
        assertEquals("", DateUtil.getShowTime(null));
        assertEquals("tbd", DateUtil.getShowTime("tbd"));
        assertEquals("2017-05-06 19:30:00x", DateUtil.getMatchListTime("2017-05-06 19:30:00x"));
    }

    @Test
    public void daysBetweenLabelsTomorrowTodayYesterday() {
        // daysBetween counts calendar days, not 24-hour spans: twenty minutes across midnight
        // gives 1, and nearly sixteen hours within one day gives 0. A date-only first argument
        // still parses: 31 March minus 28 February 2017 is 31. An empty string gives
        // Integer.MIN_VALUE.
        assertEquals(1, DateUtil.daysBetween("2017-05-07 00:10:00", "2017-05-06 23:50:00"));
        assertEquals(0, DateUtil.daysBetween("2017-05-06 08:00:00", "2017-05-06 23:50:00"));
        assertEquals(-1, DateUtil.daysBetween("2017-05-05 23:59:59", "2017-05-06 00:00:00"));
        assertEquals(31, DateUtil.daysBetween("2017-03-31", "2017-02-28 12:00:00"));
        assertEquals(Integer.MIN_VALUE, DateUtil.daysBetween("", KICK_OFF));
    }
}
