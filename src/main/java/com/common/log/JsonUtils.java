/*
 * Parses JSON through one shared, reusable Gson instance.
 */
package com.common.log;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 解析（Gson）
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * This overload serves generic targets such as lists, whose element type a Class cannot carry.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
