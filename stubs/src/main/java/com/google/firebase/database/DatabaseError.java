// Stand-in for the Firebase Realtime Database service (not served here): why a read was
// cancelled. The in-memory tree never cancels a read, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
