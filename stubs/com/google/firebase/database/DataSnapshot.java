/* Part of the Firebase Realtime Database stand-in (see FirebaseDatabase). */
package com.google.firebase.database;

import com.google.gson.JsonElement;

public class DataSnapshot {
    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** Fills a bean of the given class from the child's fields. */
    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.GSON.fromJson(value, valueType);
    }
}
