package json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON text to and from objects, handed on to Gson.
 */
public class JsonMapper {

    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public Object fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
