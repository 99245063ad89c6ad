/*
 * Lazily creates one shared Gson behind a synchronized getter, so every caller converts JSON with
 * the same instance.
 */
package com.calsalio.basic.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {
    private static GsonUtil instance;
    private final Gson gson = new Gson();

    public static synchronized GsonUtil getInstance() {
        if (instance == null) {
            instance = new GsonUtil();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * type may be a generic Type, for example from a TypeToken, so parameterised classes keep
     * their element types.
     */
    public <T> T toObject(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
