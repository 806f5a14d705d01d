/*
 * One Gson instance, built once, serves every call.
 */
package com.example.tianheng.tianheng.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Plain Gson: a parse failure throws to the caller, null input gives null.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Use this overload for generic targets such as a list of a model class, whose element type a
     * Class object cannot carry.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
