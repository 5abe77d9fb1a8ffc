/*
 * Stand-in for Vitamio 5 (io.vov.vitamio, native and not served): the player needs no set-up here.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
