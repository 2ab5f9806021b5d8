/*
 * Thin static wrappers around one shared Gson instance for converting objects to and from JSON.
 */
package com.obvolia.blinddate.Utils;

import com.google.gson.Gson;

//实体类与json互转
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String BeanToJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
