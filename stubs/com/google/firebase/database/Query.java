/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a read of one place
 * in the in-memory tree, optionally only the children whose named child equals a value.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String orderBy;
    private final String equalTo;

    Query(FirebaseDatabase database, String path, String orderBy, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    /** Calls back once, on the main thread, with the data as it is now. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Object value = database.read(path);
        if (equalTo != null) {
            if (value instanceof Map) {
                Iterator<?> children = ((Map<?, ?>) value).values().iterator();
                while (children.hasNext()) {
                    Object child = children.next();
                    if (!(child instanceof Map) || !equalTo.equals(((Map<?, ?>) child).get(orderBy))) {
                        children.remove();
                    }
                }
            }
            if (!(value instanceof Map) || ((Map<?, ?>) value).isEmpty()) {
                value = null;
            }
        }
        final DataSnapshot snapshot = new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
