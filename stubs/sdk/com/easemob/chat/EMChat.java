// Stand-in for the Easemob chat SDK 2.x EMChat: holds the application context and the init/debug flags.
package com.easemob.chat;

import android.content.Context;
import com.easemob.util.EMLog;

public class EMChat {
    private static final EMChat instance = new EMChat();
    Context appContext;
    volatile boolean appInited;

    public static EMChat getInstance() {
        return instance;
    }

    /** A new application instance starts with empty memory, as a new process would. */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        if (appContext != null && appContext != app) {
            appInited = false;
            EMChatManager.getInstance().reset();
        }
        appContext = app;
    }

    public void setDebugMode(boolean debugMode) {
        EMLog.debugMode = debugMode;
    }

    /** Events are held until the app says its listeners are in place. */
    public void setAppInited() {
        appInited = true;
        EMChatManager.getInstance().deliverHeld();
    }
}
