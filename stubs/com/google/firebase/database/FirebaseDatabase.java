/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves and whose
 * server can't be had: one in-memory tree of children that the whole app shares, no server.
 * Only the members that the app calls.
 */
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** Each child is a String, a number, a boolean, or a TreeMap of its own children. */
    private final TreeMap<String, Object> root = new TreeMap<>();
    private long lastPushTime;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** Keys from the time in milliseconds, each later than the last, so later keys sort after. */
    synchronized String pushKey() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        return String.format("-%015d", lastPushTime);
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String name : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
        }
        return DatabaseReference.toTree(node);
    }

    /** Puts the tree at path, making the parents on the way; null removes what is there. */
    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object tree) {
        String[] names = path.split("/");
        TreeMap<String, Object> parent = root;
        for (int i = 0; i < names.length - 1; i++) {
            Object next = parent.get(names[i]);
            if (!(next instanceof TreeMap)) {
                next = new TreeMap<String, Object>();
                parent.put(names[i], next);
            }
            parent = (TreeMap<String, Object>) next;
        }
        if (tree == null) {
            parent.remove(names[names.length - 1]);
        } else {
            parent.put(names[names.length - 1], tree);
        }
    }
}
