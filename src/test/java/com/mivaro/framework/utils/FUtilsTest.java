package com.mivaro.framework.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** How every request's parameters are sent: GET query, JSON body, form body. */
public class FUtilsTest {

    public static class Base {
        public long index = 3;
        public transient int pageSize = 10;
        private String secret = "x";
    }

    public static class Param extends Base {
        public static String ACTION = "/a";
        public String name = "张 三&";
        public String empty;
        public List<String> ids = Arrays.asList("1", "2");
    }

    @Test
    public void getQuery() {
        assertEquals("?name=%E5%BC%A0+%E4%B8%89%26&ids=1%2C2&index=3", FUtils.params2Url(new Param()));
        assertEquals("http://h/x/list?index=0&name=%E5%BC%A0+%E4%B8%89%26&ids=1%2C2&index=3",
                FUtils.params2UrlExludeAction("http://h/x/list?index=0", new Param()).toString());
        assertEquals("", FUtils.params2Url(new Object()));
    }

    @Test
    public void postBodies() {
        assertEquals("{\"name\":\"张 三&\",\"ids\":[\"1\",\"2\"],\"index\":3}", FUtils.object2JSON(new Param()));
        assertEquals("{name=张 三&, ids=1,2, index=3}", FUtils.object2Map(new Param()).toString());
    }
}
