/*
 * Shows a short toast with the given text in one static call.
 */
package com.dalsanex.arocklite.utils;

import android.content.Context;
import android.widget.Toast;

public class LYToastUtil {

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
