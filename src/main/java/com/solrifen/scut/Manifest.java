/*
 * Declares the custom permission string used for JPush messages.
 */
package com.solrifen.scut;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.solrifen.scut.permission.JPUSH_MESSAGE";
    }
}
