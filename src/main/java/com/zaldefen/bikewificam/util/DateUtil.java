package com.zaldefen.bikewificam.util;

import java.util.Locale;

public class DateUtil {

    /**
     * Seconds as "mm:ss", e.g. 0 gives "00:00" and 75 gives "01:15"; past an hour the minutes go
     * on counting, so 3700 gives "61:40".
     */
    public static String getTime(long seconds) {
        // Negative input gives signed parts, e.g. -75 gives "-1:-15".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
