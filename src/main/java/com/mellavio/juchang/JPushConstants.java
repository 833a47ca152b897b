/*
 * Holds the custom permission string this app uses for JPush messages.
 */
package com.mellavio.juchang;

public final class JPushConstants {
    public static final class Permission {
        public static final String JPUSH_PERMISSION = "com.mellavio.juchang.permission.JPUSH_MESSAGE";
    }
}
