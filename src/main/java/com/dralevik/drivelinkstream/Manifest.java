/*
 * Holds the permission name string namespaced under this app's package.
 */
package com.dralevik.drivelinkstream;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.dralevik.drivelinkstream.permission.C2D_MESSAGE";
    }
}
