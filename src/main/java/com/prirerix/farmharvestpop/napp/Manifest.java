/*
 * Declares the app's C2D_MESSAGE permission name as a constant.
 */
package com.prirerix.farmharvestpop.napp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.prirerix.farmharvestpop.napp.permission.C2D_MESSAGE";
    }
}
