/*
 * Untitled dialog built from a library layout, whose single text line is set through setTitle.
 */
package com.dalsanex.arocklite.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.dalsanex.arocklite.MResource;

/**
 * 加载中对话框：转圈加一行文字，setTitle 设置的是这行文字
 */
public class LYLoadingDialog extends Dialog {
    private TextView message;

    public LYLoadingDialog(Context context) {
        super(context);
        // Must come before setContentView; Android rejects window feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getIdByName(context, "layout", "ly_loading_dialog"));
        message = (TextView) findViewById(MResource.getIdByName(context, "id", "ly_loading_message"));
        // Outside touches do not close it, but back still does by default.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        message.setText(title);
    }
}
