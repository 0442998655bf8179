package com.brivatix.faustin.utils;

import com.brivatix.faustin.AppManager;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Reads dates written as "yyyy/MM/dd HH:mm:ss" (AppManager's format); null when they don't match.
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return AppManager.getInstance().stringToDate(json.getAsString());
    }
}
