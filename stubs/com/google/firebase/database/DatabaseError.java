/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the error of a read
 * that failed. The in-memory tree never fails a read, so nothing makes one.
 */
package com.google.firebase.database;

public class DatabaseError {
}
