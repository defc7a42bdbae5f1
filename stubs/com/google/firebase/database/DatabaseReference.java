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

    /** Tells the listener the current value now, then again after each write at, above or below its path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }

    /** Host side: stores the value here (anything Gson can turn into JSON; null deletes) and tells the listeners. */
    public void setValue(Object value) {
        database.write(path, value);
    }
}
