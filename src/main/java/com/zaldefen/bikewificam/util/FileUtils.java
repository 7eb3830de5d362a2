package com.zaldefen.bikewificam.util;

import android.os.Environment;

import java.io.File;

/**
 * The folders on external storage where photos and videos are kept.
 */
public class FileUtils {

    private static final String APP_DIR = "BikeWifiCam";

    public static String getPicDir() {
        return getDir("Picture");
    }

    public static String getRecordDir() {
        return getDir("Video");
    }

    /**
     * Made when missing; the path has no trailing separator, callers add one before a file name.
     */
    private static String getDir(String name) {
        // Under the external storage root, e.g. BikeWifiCam/Picture there.
        File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR + File.separator + name);
        if (!dir.exists()) {
            // Makes missing parent folders too.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
