/*
 * Static logging helpers that write to Logcat under the tag "Utils" while isPrint is true; LOGE
 * puts the method name before the message.
 */
package com.obravia.avplayer.surface;

import android.util.Log;

public class Utils {
    private static boolean isPrint = true;
    private static final String TAG = "Utils";

    public static void LOGE(String method, String msg){
        if (isPrint){
            Log.e(TAG, method + msg);
        }
    }

    public static void LOGD(String msg){
        if (isPrint){
            Log.d(TAG, msg);
        }
    }
}
