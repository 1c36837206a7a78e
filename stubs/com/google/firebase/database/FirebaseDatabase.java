// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served here):
// one in-memory tree per process. When the system property firebase.database.seed names a JSON
// file, the tree starts from it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The tree holds TreeMaps (children in key order) and leaves (String, Boolean, Long, Double).
 * Writes copy the maps along their path, so a value once read never changes.
 */
public class FirebaseDatabase {
    static final Gson GSON = new Gson();

    /** Keys that are 32-bit integers come first, by number; the rest by text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private static FirebaseDatabase instance;

    private Object root;
    private final List<Listener> listeners = new ArrayList<>();

    private static class Listener {
        final Query query;
        final ValueEventListener callback;
        Object last;

        Listener(Query query, ValueEventListener callback) {
            this.query = query;
            this.callback = callback;
        }
    }

    private FirebaseDatabase() {
        // The library has no such seed. Here the named JSON file is read once, on the first
        // getInstance, and an unreadable file throws UncheckedIOException.
        String seed = System.getProperty("firebase.database.seed");
        if (seed != null) {
            try {
                String json = new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8);
                root = toNode(JsonParser.parseString(json));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * The library throws IllegalStateException when the default FirebaseApp is not initialized;
     * this stub needs no app and simply makes one shared tree.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, join("", path));
    }

    /**
     * The library turns on disk caching and throws if this is called after the database is first
     * used. This stub ignores the flag, so nothing survives the process.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    synchronized void write(String path, Object value) {
        root = put(root, path.isEmpty() ? new String[0] : path.split("/"), 0, toNode(value));
        for (Listener l : listeners) {
            String p = l.query.path;
            boolean related = p.isEmpty() || path.isEmpty() || p.equals(path)
                    || p.startsWith(path + "/") || path.startsWith(p + "/");
            if (related) deliver(l);
        }
    }

    synchronized void listen(Query query, ValueEventListener callback) {
        Listener l = new Listener(query, callback);
        listeners.add(l);
        l.last = new Object();
        deliver(l);
    }

    synchronized void unlisten(Query query, ValueEventListener callback) {
        // Only the same Query object with the same callback is removed. The library matches by
        // listener and by query path and parameters, so removing through another reference to that
        // location works there but not here.
        listeners.removeIf(l -> l.query == query && l.callback == callback);
    }

    /** Posts the listener's current result to the main looper when it differs from the last one. */
    private void deliver(Listener l) {
        Object now = l.query.select(get(root, l.query.path));
        if (Objects.equals(now, l.last)) return;
        l.last = now;
        DataSnapshot snapshot = new DataSnapshot(lastKey(l.query.path), now);
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (!listeners.contains(l)) return;
            }
            l.callback.onDataChange(snapshot);
        });
    }

    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) copy.putAll(asMap(node));
        Object child = put(copy.get(keys[i]), keys, i + 1, value);
        if (child == null) copy.remove(keys[i]);
        else copy.put(keys[i], child);
        return copy.isEmpty() ? null : copy;
    }

    /** The node at a slash-separated path below node, or null. */
    static Object get(Object node, String path) {
        if (path.isEmpty()) return node;
        for (String key : path.split("/")) {
            node = node instanceof Map ? asMap(node).get(key) : null;
        }
        return node;
    }

    static String join(String path, String child) {
        StringBuilder sb = new StringBuilder(path);
        for (String key : child.split("/")) {
            if (key.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(key);
        }
        return sb.toString();
    }

    static String lastKey(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object node) {
        return (Map<String, Object>) node;
    }

    /** Beans, maps, lists and leaves to tree nodes; lists become index-keyed children. */
    static Object toNode(Object value) {
        JsonElement json = value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
        if (json.isJsonObject() || json.isJsonArray()) {
            Map<String, Object> map = new TreeMap<>(KEY_ORDER);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    Object child = toNode(e.getValue());
                    if (child != null) map.put(e.getKey(), child);
                }
            } else {
                JsonArray array = json.getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    Object child = toNode(array.get(i));
                    if (child != null) map.put(String.valueOf(i), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (json.isJsonNull()) return null;
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        Number n = p.getAsNumber();
        try {
            return Long.parseLong(n.toString());
        } catch (NumberFormatException e) {
            double d = n.doubleValue();
            return d == (long) d ? (Object) (long) d : (Object) d;
        }
    }

    private static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long n = Long.parseLong(key);
        return n == (int) n ? (int) n : null;
    }
}
