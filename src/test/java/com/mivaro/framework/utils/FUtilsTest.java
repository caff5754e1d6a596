/*
 * Checks how FUtils turns request parameter objects into a GET query string, a full URL, a JSON
 * body and a form map.
 */
package com.mivaro.framework.utils;

import static org.junit.Assert.assertEquals;

import com.mivaro.football.IM.entity.QryNoticeMsgParam;
import com.mivaro.football.entity.param.CancelCollectParam;
import com.mivaro.football.match.entity.QryMatchListParam;

import java.util.Arrays;

import org.junit.Test;

/** How the app's requests send their parameters: GET query, JSON body, form body. */
public class FUtilsTest {

    @Test
    public void getQueryHasThePublicFieldsOnly() {
        QryNoticeMsgParam notices = new QryNoticeMsgParam();
        // pageSize is transient and the tag is set through a setter; neither appears, leaving
        // index=0 as the whole query.
        notices.pageSize = 10; // transient
        notices.setTag("NOTICE");
        assertEquals("?index=0", FUtils.params2Url(notices));

        QryMatchListParam matches = new QryMatchListParam();
        matches.season = "2017赛季 A&B";
        matches.leagueId = "12";
        matches.startDate = "2017-05-06";
        matches.timeSort = "10";
        // The expected URL has each value URL-encoded: the space becomes + and the ampersand %26,
        // so the season cannot split into two parameters.
        assertEquals("http://h/snfs-data/match/list?season=2017%E8%B5%9B%E5%AD%A3+A%26B&leagueId=12"
                        + "&startDate=2017-05-06&timeSort=10",
                FUtils.params2UrlExludeAction("http://h" + matches.getAction(), matches).toString());
    }

    @Test
    public void postJsonAndForm() {
        CancelCollectParam cancel = new CancelCollectParam();
        cancel.ids = Arrays.asList("7", "9");
        // The tag set here reaches neither body. ids becomes a JSON array in one and a
        // comma-joined value in the map.
        cancel.setTag2("collect");
        assertEquals("{\"ids\":[\"7\",\"9\"]}", FUtils.object2JSON(cancel));
        assertEquals("{ids=7,9}", FUtils.object2Map(cancel).toString());
        // A parameter object with no values gives an empty string rather than a lone question
        // mark.
        assertEquals("", FUtils.params2Url(new CancelCollectParam()));
    }
}
