// Stand-in for com.google.firebase.database.FirebaseDatabase (not served by any registry): one
// in-memory database, a tree of maps keyed by path segments, with value listeners per path.
// Listeners are called on the main thread: at once when the write or registration happens there,
// else posted to the main looper (at once too when there is no main looper).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final Gson GSON = new Gson();

    /** Keys that are 32-bit integers come first in numeric order, then the others in string order. */
    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = intKey(a), ib = intKey(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    /** Never changed in place: each write builds new maps along its path. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        if (path == null) return segments;
        for (String s : path.split("/")) {
            if (!s.isEmpty()) segments.add(s);
        }
        return segments;
    }

    void addListener(List<String> path, ValueEventListener listener) {
        DataSnapshot current;
        synchronized (this) {
            registrations.add(new Registration(path, listener));
            current = snapshot(root, path);
        }
        deliver(listener, current);
    }

    void write(List<String> path, Object value) {
        Object stored = value == null ? null : plain(GSON.toJsonTree(value));
        List<Runnable> calls = new ArrayList<>();
        synchronized (this) {
            Object oldRoot = root;
            root = setAt(oldRoot, path, 0, stored);
            for (Registration r : registrations) {
                if (!isPrefix(r.path, path) && !isPrefix(path, r.path)) continue;
                if (Objects.equals(valueAt(oldRoot, r.path), valueAt(root, r.path))) continue;
                DataSnapshot now = snapshot(root, r.path);
                calls.add(() -> r.listener.onDataChange(now));
            }
        }
        for (Runnable call : calls) deliver(call);
    }

    private static void deliver(ValueEventListener listener, DataSnapshot snapshot) {
        deliver(() -> listener.onDataChange(snapshot));
    }

    private static void deliver(Runnable call) {
        Looper main = Looper.getMainLooper();
        if (main == null || main.isCurrentThread()) {
            call.run();
        } else {
            new Handler(main).post(call);
        }
    }

    private static DataSnapshot snapshot(Object root, List<String> path) {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), valueAt(root, path));
    }

    private static Object valueAt(Object node, List<String> path) {
        for (String segment : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object setAt(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        String key = path.get(i);
        Object child = setAt(map.get(key), path, i + 1, value);
        if (child == null) map.remove(key); else map.put(key, child);
        return map.isEmpty() ? null : map;
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && prefix.equals(path.subList(0, prefix.size()));
    }

    /** JSON as stored: maps in key order (lists as maps keyed 0..n-1), Long or Double, String, Boolean; no nulls or empty maps. */
    private static Object plain(JsonElement json) {
        if (json == null || json.isJsonNull()) return null;
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isString()) return p.getAsString();
            BigDecimal n = p.getAsBigDecimal();
            try {
                return n.longValueExact();
            } catch (ArithmeticException notALong) {
                return n.doubleValue();
            }
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Object v = plain(array.get(i));
                if (v != null) map.put(String.valueOf(i), v);
            }
        } else {
            for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
                Object v = plain(e.getValue());
                if (v != null) map.put(e.getKey(), v);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long n = Long.parseLong(key);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? (int) n : null;
    }
}
