/*
 * Gson deserializer that reads a JSON number as milliseconds since the epoch and builds a Date
 * from it. A non-primitive element makes getAsJsonPrimitive throw.
 */
package com.mivaro.mobile.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * 与DateSerializer对应：把毫秒数还原为Date
 */
public class DateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return new Date(json.getAsJsonPrimitive().getAsLong());
    }
}
