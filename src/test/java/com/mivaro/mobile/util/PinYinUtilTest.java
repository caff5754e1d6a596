package com.mivaro.mobile.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The pinyin the contact list sorts and indexes by, and the file names sent to the file server. */
public class PinYinUtilTest {

    @Test
    public void contactNamesAndFileNames() {
        // ContactFragment.sortData takes the first letter of this as the index letter
        assertEquals("zhangsan", PinYinUtil.getPinYin("张三"));
        assertEquals("liSi2", PinYinUtil.getPinYin("李Si2"));
        assertEquals("lvbu", PinYinUtil.getPinYin("吕布"));
        assertEquals("Alice", PinYinUtil.getPinYin("Alice"));
        assertEquals("", PinYinUtil.getPinYin(null));
        assertEquals("zhaopian_1.png", PinYinUtil.getPingYin("照片_1.png"));
    }
}
