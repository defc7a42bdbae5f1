// Stand-in for com.google.firebase.database.ValueEventListener (not served by any registry): told
// the value at its path when added and after each write that changes it.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
