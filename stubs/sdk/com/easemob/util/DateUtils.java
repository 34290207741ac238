// Stand-in for the Easemob chat SDK 2.x com.easemob.util.DateUtils: a duration in seconds as mm:ss.
package com.easemob.util;

import java.util.Locale;

public class DateUtils {
    public static String toTimeBySecond(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
