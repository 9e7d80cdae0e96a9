/*
 * Holds the app's custom permission names as string constants inside a nested permission class.
 */
package com.telroria.opureapp;

public final class Manifest {
    public static final class permission {
        
        public static final String JPUSH_MESSAGE = "com.telroria.opureapp.permission.JPUSH_MESSAGE";
        public static final String C2D_MESSAGE = "com.telroria.opureapp.permission.C2D_MESSAGE";
    }
}
