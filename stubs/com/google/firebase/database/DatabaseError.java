/* Part of the Firebase Realtime Database stand-in (see FirebaseDatabase); the in-memory data never cancels a listener. */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public RuntimeException toException() {
        return new RuntimeException(message);
    }
}
