// Stand-in for com.google.firebase.database.FirebaseDatabase (not served by any registry): one
// in-memory database, a JSON tree, with value listeners per path.
// Listeners are called on the main thread: at once when the write or registration happens there,
// else posted to the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final Gson GSON = new Gson();

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private JsonObject root = new JsonObject();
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
        for (String s : path.split("/")) {
            if (!s.isEmpty()) segments.add(s);
        }
        return segments;
    }

    void addListener(List<String> path, ValueEventListener listener) {
        DataSnapshot current;
        synchronized (this) {
            registrations.add(new Registration(path, listener));
            current = snapshot(path);
        }
        deliver(() -> listener.onDataChange(current));
    }

    synchronized void removeListener(ValueEventListener listener) {
        registrations.removeIf(r -> r.listener == listener);
    }

    /** Stores the value (null deletes) and tells the listeners of this path, of its parents and of its children. */
    void write(List<String> path, Object value) {
        JsonElement element = value == null ? null : GSON.toJsonTree(value);
        List<Runnable> calls = new ArrayList<>();
        synchronized (this) {
            if (path.isEmpty()) {
                root = element instanceof JsonObject ? (JsonObject) element : new JsonObject();
            } else {
                JsonObject parent = root;
                for (String segment : path.subList(0, path.size() - 1)) {
                    if (!(parent.get(segment) instanceof JsonObject)) parent.add(segment, new JsonObject());
                    parent = parent.getAsJsonObject(segment);
                }
                String last = path.get(path.size() - 1);
                if (element == null) parent.remove(last); else parent.add(last, element);
            }
            for (Registration r : registrations) {
                if (!isPrefix(r.path, path) && !isPrefix(path, r.path)) continue;
                DataSnapshot now = snapshot(r.path);
                calls.add(() -> r.listener.onDataChange(now));
            }
        }
        for (Runnable call : calls) deliver(call);
    }

    private static void deliver(Runnable call) {
        Looper main = Looper.getMainLooper();
        if (main.isCurrentThread()) {
            call.run();
        } else {
            new Handler(main).post(call);
        }
    }

    /** A copy of the value at the path, so later writes don't change it. */
    private DataSnapshot snapshot(List<String> path) {
        JsonElement node = root;
        for (String segment : path) {
            node = node instanceof JsonObject ? ((JsonObject) node).get(segment) : null;
        }
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), node == null ? null : node.deepCopy());
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && prefix.equals(path.subList(0, prefix.size()));
    }
}
