// Stand-in for com.google.firebase.database.DataSnapshot (not served by any registry): the value at
// one path of the in-memory database (a tree of maps), read into the caller's class with Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Gson GSON = new Gson();
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** The children in key order, as the database keeps them. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        return GSON.fromJson(toJson(value), valueType);
    }

    /** A map whose keys are exactly 0..n-1 is read as a list, as lists were stored that way. */
    private static JsonElement toJson(Object node) {
        if (node instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) node;
            boolean isList = true;
            int i = 0;
            for (Object k : map.keySet()) {
                if (!String.valueOf(i++).equals(k)) { isList = false; break; }
            }
            if (isList) {
                JsonArray array = new JsonArray();
                for (Object v : map.values()) array.add(toJson(v));
                return array;
            }
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> e : map.entrySet()) object.add((String) e.getKey(), toJson(e.getValue()));
            return object;
        }
        if (node instanceof Number) return new JsonPrimitive((Number) node);
        if (node instanceof Boolean) return new JsonPrimitive((Boolean) node);
        if (node instanceof String) return new JsonPrimitive((String) node);
        return JsonNull.INSTANCE;
    }
}
