package com.obravia.avplayer.util;

import android.util.Log;

public class LogUtil {
    /**
     * Turns the player's debug output on or off.
     */
    private static boolean isPrint = true;

    public static void D(String tag, String msg) {
        // Nothing is logged while isPrint is false, though the caller still builds msg.
        if (isPrint) {
            Log.d(tag, msg);
        }
    }
}
