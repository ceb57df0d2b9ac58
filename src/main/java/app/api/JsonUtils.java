/*
 * Static wrappers over Gson, each call building a new Gson to convert JSON text to and from
 * objects.
 */
package app.api;

import com.google.gson.Gson;

public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> className) {
        Gson gson = new Gson();
        return gson.fromJson(json, className);
    }

    public static String toJson(Object src) {
        Gson gson = new Gson();
        return gson.toJson(src);
    }

}
