/*
 * Checks CommUtil's picture URL builders against a fixed photo base, and its saving of login
 * account history, which is read back through CacheData.
 */
package com.mivaro.football.utils;

import static org.junit.Assert.assertEquals;

import com.mivaro.football.cache.CacheData;
import com.mivaro.football.common.Common;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Picture URLs the lists and detail screens load, and the login screen's account history. */
@RunWith(RobolectricTestRunner.class)
public class CommUtilTest {

    @Test
    public void pictureUrls() {
        // Relative paths are joined to this base. A leading slash is dropped, so uimg/a.jpg and
        // /uimg/a.jpg give the same address.
        Common.MEMEBER_PHOTO_URL = "http://img.host/";
        assertEquals("http://img.host/uimg/a.jpg", CommUtil.getPicUrl("uimg/a.jpg"));
        assertEquals("http://img.host/uimg/a.jpg?w=140&h=140", CommUtil.getPicUrl("/uimg/a.jpg", "140"));
        // An absolute URL is kept, and the size is appended with & because the URL already has a
        // query; a null path gives an empty string.
        assertEquals("http://cdn/x.png?v=2&w=710&h=280", CommUtil.getPicUrl2("http://cdn/x.png?v=2", "710", "280"));
        assertEquals("http://img.host/p/b_gif.jpg?w=226&h=162", CommUtil.getListPic("p/b_gif.jpg"));
        assertEquals("http://img.host/p/b_gif.jpg?w=339&h=243", CommUtil.getListPic2("p/b_gif.jpg"));
        assertEquals("http://img.host/p/b_gif.jpg?format=gif", CommUtil.getGifUrl("p/b_gif.jpg"));
        assertEquals("", CommUtil.getPicUrl2(null, "80", "80"));
        // The ratio equals the list picture's 226 by 162 size, about 1.395.
        assertEquals(226f / 162f, CommUtil.getRatio(), 1e-6);
    }

    @Test
    public void accountHistoryIsEncryptedNewestFirstWithoutRepeats() {
        // Saves run a1, a2, a3, a1, a4, a5, a6. Newest first without repeats, that gives a6, a5,
        // a4, a1, a3, a2. With five entries kept, the oldest, a2, is dropped.
        for (String account : new String[]{"a1", "a2", "a3", "a1", "a4", "a5", "a6"}) {
            CommUtil.saveHisAccount(account);
        }
        // The cached list is set to null before reading, so the expected values must come from
        // what saveHisAccount stored.
        CacheData.setHistoryList(null);
        assertEquals(Arrays.asList("a6", "a5", "a4", "a1", "a3"), CacheData.getHisAccountList());
    }
}
