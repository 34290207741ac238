// Stand-in for the Easemob chat SDK 2.x com.easemob.util.EMLog: android.util.Log, debug lines only in debug mode.
package com.easemob.util;

import android.util.Log;

public class EMLog {
    public static boolean debugMode;

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }
}
