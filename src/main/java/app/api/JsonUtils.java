package app.api;

import com.google.gson.Gson;

public class JsonUtils {

    public static <T> T fromJson2(String json, Class<T> className) {
        Gson gson = new Gson();
        return gson.fromJson(json, className);
    }

    public static String toJson2(Object src) {
        Gson gson = new Gson();
        return gson.toJson(src);
    }

}
