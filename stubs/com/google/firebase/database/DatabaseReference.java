// Stand-in for com.google.firebase.database.DatabaseReference (not served by any registry): a path in
// the in-memory database; setValue is how the backend (host, tests) writes.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** Tells the listener the current value now, then again after each write that changes it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    /**
     * Host side: stores the value here (a String, number, Boolean, Map, List or any object Gson can
     * turn into JSON; null or an empty map deletes) and tells the listeners whose value changed,
     * those of this path, of its parents and of its children.
     */
    public void setValue(Object value) {
        database.write(path, value);
    }
}
