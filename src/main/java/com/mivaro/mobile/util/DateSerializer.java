/*
 * Makes Gson write a Date as its epoch-millisecond number rather than a formatted string.
 */
package com.mivaro.mobile.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class DateSerializer implements JsonSerializer<Date> {  
    @Override
	public JsonElement serialize(Date date, Type type, JsonSerializationContext context) { 
		return new JsonPrimitive(date.getTime());  
    }  
}
