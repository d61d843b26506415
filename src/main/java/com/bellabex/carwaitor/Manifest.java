/*
 * Declares the app's custom permission name as a string constant.
 */
package com.bellabex.carwaitor;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE_CUSTOM = "com.bellabex.carwaitor.permission.MIPUSH_RECEIVE_CUSTOM";
    }
}
