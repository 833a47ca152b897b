/*
 * Stand-in for the start-up library that the application calls first (not served here). It does
 * nothing the app can see.
 */
package com.app.init;

/**
 * Runs the library's start-up; here there is none.
 */
public class AppInitializer {

    private AppInitializer() {
    }

    public static void init() {
    }
}
