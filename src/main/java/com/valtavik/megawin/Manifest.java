/*
 * Name constant for the app's C2D_MESSAGE permission.
 */
package com.valtavik.megawin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.valtavik.megawin.permission.C2D_MESSAGE";
    }
}
