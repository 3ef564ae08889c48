/*
 * Holds the C2D_MESSAGE permission name as a constant under Manifest.permission.
 */
package com.solmetia.fusion.tracker.mobile;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.solmetia.fusion.tracker.mobile.permission.C2D_MESSAGE";
    }
}
