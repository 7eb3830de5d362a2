package com.zaldefen.bikewificam;

import android.app.Application;

import com.zaldefen.lan.LanDevice;

/**
 * The application object; it holds the camera a presenter or view model found, so the settings
 * and media screens can reach it.
 */
public class MirrorApp extends Application {

    private static MirrorApp instance;

    /**
     * Null until a search finds a camera.
     */
    public LanDevice lanDevice;

    public static MirrorApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity starts, so screens find it non-null; code running earlier gets
        // null.
        instance = this;
    }
}
