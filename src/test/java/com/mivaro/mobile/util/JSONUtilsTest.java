/*
 * Checks that JSONUtils turns JSON text into Item beans. Arrays become lists, and objects of
 * objects become maps keyed by member name. The date-aware variants also read a numeric time
 * member into a Date.
 */
package com.mivaro.mobile.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Gson conversions of JSON text into the caller's own beans, with and without dates. */
public class JSONUtilsTest {

    /**
     * The fields are package-private and have no accessors, so the conversion fills them directly.
     * time stays null when the JSON has no time member.
     */
    static class Item {
        String name;
        Date time;
    }

    @Test
    public void listOfObjectsBecomesListOfBeans() {
        List<Item> items = JSONUtils.toList("[{\"name\":\"a\"},{\"name\":\"b\"}]", Item.class);
        assertEquals("b", items.get(1).name);
    }

    @Test
    public void objectOfObjectsBecomesMapOfBeans() {
        Map<String, Item> items = JSONUtils.toMap("{\"k\":{\"name\":\"a\"}}", Item.class);
        assertEquals("a", items.get("k").name);
    }

    @Test
    public void objectWithDateBecomesBean() {
        Item item = JSONUtils.toBeanWithDate("{\"name\":\"a\",\"time\":1000}", Item.class);
        assertEquals("a", item.name);
        // The JSON number 1000 is read as epoch milliseconds, so getTime() gives back the same
        // 1000.
        assertEquals(1000L, item.time.getTime());
    }

    @Test
    public void arrayWithDatesBecomesListOfBeans() {
        List<Item> items = JSONUtils.toListWithDate("[{\"name\":\"a\",\"time\":1000}]", Item.class);
        assertEquals(1000L, items.get(0).time.getTime());
    }
}
