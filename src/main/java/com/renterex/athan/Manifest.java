/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.renterex.athan;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE = "com.renterex.athan.permission.C2D_MESSAGE";
    }
}
