/*
 * Forwards to one Gson instance with its default settings; fromJson takes a Type so that generic
 * lists can be read.
 */
package json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON through Gson.
 */
public final class JsonHelper {
    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
