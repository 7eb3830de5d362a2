/*
 * getSystem reads properties one at a time through getProp and returns the first match, MIUI then
 * EMUI then Flyme, else sys_other; isMIUI compares that result with the MIUI tag.
 */
package com.zaldefen.bikewificam.util;

import java.lang.reflect.Method;

/**
 * Tells the phone's system flavour from its system properties.
 */
public class SystemUtil {

    private static final String SYS_EMUI = "sys_emui";
    private static final String SYS_MIUI = "sys_miui";
    private static final String SYS_FLYME = "sys_flyme";
    private static final String SYS_OTHER = "sys_other";

    public static String getSystem() {
        // A phone with both the MIUI and EMUI properties set counts as MIUI, because this check
        // runs first.
        if (!getProp("ro.miui.ui.version.name").isEmpty()) {
            return SYS_MIUI;
        } else if (!getProp("ro.build.version.emui").isEmpty()) {
            return SYS_EMUI;
        } else if (getProp("ro.build.display.id").toLowerCase().contains("flyme")) {
            return SYS_FLYME;
        }
        return SYS_OTHER;
    }

    public static boolean isMIUI() {
        return SYS_MIUI.equals(getSystem());
    }

    /**
     * An empty string when the property is not set or cannot be read.
     */
    private static String getProp(String key) {
        try {
            // android.os.SystemProperties is hidden from apps, so it is reached by reflection; any
            // failure there falls into the catch.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
