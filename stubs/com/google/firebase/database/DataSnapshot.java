// Stand-in for Firebase Realtime Database's DataSnapshot (firebase-database, not served here).
package com.google.firebase.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An unchanging copy of a node (or a query result) and its key. */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChildren() {
        return value instanceof Map;
    }

    /** The children in the node's order: key order, or the query's order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : FirebaseDatabase.asMap(value).entrySet()) {
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    /** The node as a T, filled by Gson through the fields named like the keys; extra keys are skipped. */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : FirebaseDatabase.GSON.fromJson(toJson(value), valueType);
    }

    /** Nodes whose keys are all small indexes (0..n, at least half present) become arrays. */
    private static JsonElement toJson(Object node) {
        if (node == null) return JsonNull.INSTANCE;
        if (node instanceof Boolean) return new JsonPrimitive((Boolean) node);
        if (node instanceof Number) return new JsonPrimitive((Number) node);
        if (node instanceof String) return new JsonPrimitive((String) node);
        Map<String, Object> map = FirebaseDatabase.asMap(node);
        boolean indexes = true;
        int max = -1;
        for (String k : map.keySet()) {
            indexes &= k.matches("0|[1-9][0-9]{0,8}");
            if (indexes) max = Math.max(max, Integer.parseInt(k));
        }
        if (indexes && max < 2 * map.size()) {
            JsonArray array = new JsonArray();
            for (int i = 0; i <= max; i++) array.add(toJson(map.get(String.valueOf(i))));
            return array;
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<String, Object> e : map.entrySet()) object.add(e.getKey(), toJson(e.getValue()));
        return object;
    }
}
