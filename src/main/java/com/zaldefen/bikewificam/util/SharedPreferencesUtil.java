package com.zaldefen.bikewificam.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldefen.bikewificam.MirrorApp;

/**
 * The app's settings, kept in one preferences file.
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "config";

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        // apply writes to disk in the background, but a getInt right after already sees the new
        // value.
        getPreferences().edit().putInt(key, value).apply();
    }

    private static SharedPreferences getPreferences() {
        // Needs MirrorApp.onCreate to have run; before that getInstance is null and this throws.
        return MirrorApp.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static class SpreContant {
        /**
         * Where photos are taken and kept: 1 on the device (the camera), 2 on the phone.
         */
        public static final String SP_SAVE_PATH_TYPE = "sp_save_path_type";
    }
}
