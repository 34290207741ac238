/*
 * Shows a short toast. Call it on a thread with a Looper, normally the main thread.
 */
package com.torbelio.dream.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class MyToast {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
