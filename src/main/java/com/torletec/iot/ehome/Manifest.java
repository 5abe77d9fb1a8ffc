/*
 * Holds the full C2D_MESSAGE permission name as a string constant in a nested class.
 */
package com.torletec.iot.ehome;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.torletec.iot.ehome.permission.C2D_MESSAGE";
    }
}
