// Stand-in for com.google.firebase.database.DatabaseError (not served by any registry): the in-memory
// database never fails a listener, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
