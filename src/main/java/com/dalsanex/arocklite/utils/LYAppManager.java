/*
 * Singleton stack of live activities, newest on top, for finishing one, all, or those above a
 * given class.
 */
package com.dalsanex.arocklite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Stack;

/**
 * Activity 栈管理：界面在 onCreate 入栈、onDestroy 出栈，关闭界面都经由这里
 */
public class LYAppManager {
    private static LYAppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static synchronized LYAppManager getAppManager() {
        if (instance == null) {
            instance = new LYAppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // A no-op when the activity is absent, as happens after a pop here.
        activityStack.remove(activity);
    }

    /**
     * 结束栈顶（当前）Activity
     */
    public void finishLastActivity() {
        if (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }

    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }

    /**
     * 回到 cls：结束它上面的所有界面；栈中没有它时先启动它
     */
    public void goToActivity(Class<?> cls) {
        // Searches from the top for an exact class match. With stack A, B, C and cls A, i = 0, so
        // C and then B are finished. If cls is absent, i = -1: the target is started from the top
        // activity and then every stacked activity is finished. An empty stack does nothing.
        int i = activityStack.size() - 1;
        while (i >= 0 && activityStack.get(i).getClass() != cls) {
            i--;
        }
        if (i < 0 && !activityStack.isEmpty()) {
            Activity top = activityStack.peek();
            top.startActivity(new Intent(top, cls));
        }
        while (activityStack.size() > i + 1) {
            activityStack.pop().finish();
        }
    }

    /**
     * 退出应用：结束所有界面
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
