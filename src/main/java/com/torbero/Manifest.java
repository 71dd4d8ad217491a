package com.torbero;

public final class Manifest {
    public static final class permission {
        /**
         * Fully qualified name of the C2D_MESSAGE permission, under the com.torbero package.
         */
        public static final String C2D_MESSAGE = "com.torbero.permission.C2D_MESSAGE";
    }
}
