/*
 * Stand-in for the Firebase Realtime Database, whose server can't be had here: a small working
 * in-memory database with the members this app calls. DatabaseReference.setValue and removeValue
 * play whoever edits the data on the server. A new child listener gets the existing children in
 * key order; later changes reach it as added, changed or removed children, on the main thread, as
 * Firebase delivers them.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unlike Firebase, this stub keeps all data in one in-memory JSON tree per process and raises
 * child events by comparing each listened path's children before and after a write.
 */
public class FirebaseDatabase {
    static final Gson GSON = new Gson();
    static FirebaseDatabase instance;

    private final JsonObject root = new JsonObject();
    private final List<String> listenedPaths = new ArrayList<>();
    private final List<ChildEventListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized void listen(String path, ChildEventListener listener) {
        listenedPaths.add(path);
        listeners.add(listener);
        deliver(listener, new TreeMap<String, JsonElement>(), children(path));
    }

    synchronized void unlisten(ChildEventListener listener) {
        int i = listeners.indexOf(listener);
        if (i > -1) {
            listenedPaths.remove(i);
            listeners.remove(i);
        }
    }

    /** Writes value (null removes) at path and tells each listener what changed under it. */
    synchronized void write(String path, JsonElement value) {
        List<Map<String, JsonElement>> before = new ArrayList<>();
        for (String listenedPath : listenedPaths) {
            before.add(children(listenedPath));
        }
        String[] keys = path.split("/");
        JsonObject node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(node.get(keys[i]) instanceof JsonObject)) {
                node.add(keys[i], new JsonObject());
            }
            node = node.getAsJsonObject(keys[i]);
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.add(keys[keys.length - 1], value);
        }
        for (int i = 0; i < listeners.size(); i++) {
            deliver(listeners.get(i), before.get(i), children(listenedPaths.get(i)));
        }
    }

    private Map<String, JsonElement> children(String path) {
        // Keys sort here as plain strings, so "10" comes before "9", whereas Firebase puts
        // integer-like keys first, in numeric order.
        Map<String, JsonElement> children = new TreeMap<>();
        JsonElement node = root;
        for (String key : path.split("/")) {
            node = node instanceof JsonObject ? ((JsonObject) node).get(key) : null;
        }
        if (node instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> child : ((JsonObject) node).entrySet()) {
                children.put(child.getKey(), child.getValue().deepCopy());
            }
        }
        return children;
    }

    /**
     * Only added, changed and removed events are raised; unlike Firebase, onChildMoved and
     * onCancelled are never called.
     */
    private void deliver(final ChildEventListener listener, Map<String, JsonElement> before, Map<String, JsonElement> after) {
        for (final Map.Entry<String, JsonElement> child : before.entrySet()) {
            if (!after.containsKey(child.getKey())) {
                mainHandler.post(() -> listener.onChildRemoved(new DataSnapshot(child.getKey(), child.getValue())));
            }
        }
        String previous = null;
        for (final Map.Entry<String, JsonElement> child : after.entrySet()) {
            final String previousKey = previous;
            final DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
            JsonElement old = before.get(child.getKey());
            if (old == null) {
                mainHandler.post(() -> listener.onChildAdded(snapshot, previousKey));
            } else if (!old.equals(child.getValue())) {
                mainHandler.post(() -> listener.onChildChanged(snapshot, previousKey));
            }
            previous = child.getKey();
        }
    }
}
