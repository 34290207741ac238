// Stand-in for the JPush Android client API: there is no push service here; it keeps only the debug flag.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debugMode;

    public static void init(Context context) {
        if (debugMode) {
            Log.d("JPushInterface", "init: no push service in this build");
        }
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
    }
}
