/*
 * Wraps message text in a Spannable with no emoji substitution, so callers that expect spans still
 * get one.
 */
package com.torbelio.dream.chat.widget.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * 消息文字转为可显示的 Spannable(本应用没有表情表, 文字原样显示); null 返回 null
 */
public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return text == null ? null : new SpannableString(text);
    }
}
