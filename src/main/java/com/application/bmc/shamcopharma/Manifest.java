/*
 * Holds the custom permission name string as a compile-time constant.
 */
package com.application.bmc.shamcopharma;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.application.bmc.shamcopharma.MAPS_RECEIVE";
    }
}
