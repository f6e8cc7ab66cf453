package com.google.firebase.database;

/** Test helper: a fresh Firebase stand-in, with no data and no listeners of earlier tests. */
public class FirebaseStandIn {
    public static DatabaseReference reset() {
        FirebaseDatabase.instance = null;
        return FirebaseDatabase.getInstance().getReference();
    }
}
