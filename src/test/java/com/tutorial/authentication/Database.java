/*
 * Test helper over the shared database: clear wipes the two nodes the app writes, and read fetches
 * one node synchronously by running the main looper until its single-value listener has fired.
 */
package com.tutorial.authentication;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/** Reads and clears the app's nodes for the tests. */
public class Database {

    public static void clear() {
        FirebaseDatabase.getInstance().getReference("LinkRecords").setValue(null);
        FirebaseDatabase.getInstance().getReference("ReportLink").setValue(null);
    }

    public static DataSnapshot read(String node) {
        // A one-element array, because the anonymous listener can only assign into an effectively
        // final local.
        final DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(node).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Draining the main looper lets the posted callback run before returning; if the listener
        // never fires, result[0] stays null and read returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }
}
