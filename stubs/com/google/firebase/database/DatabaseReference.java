/* Part of the Firebase Realtime Database stand-in (see FirebaseDatabase). */
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Stores a bean, a map or a JSON tree here, as a server-side edit would. */
    public void setValue(Object value) {
        database.write(path, value == null ? null : FirebaseDatabase.GSON.toJsonTree(value));
    }

    public void removeValue() {
        database.write(path, null);
    }
}
