/*
 * Dialog pinned to the bottom of the screen with three buttons. Two of them are passed to the
 * listener after the dialog closes, and cancel only closes it.
 */
package com.torbelio.dream.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.torbelio.dream.R;

/**
 * 选择头像来源(拍照/相册)的对话框
 */
public class MyDialog extends Dialog implements View.OnClickListener {
    private LeaveMyDialogListener listener;

    public interface LeaveMyDialogListener {
        void onClick(View v);
    }

    public MyDialog(Context context, LeaveMyDialogListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android throws because window features cannot change
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my);
        // Gravity is set on the window after content, which anchors the dialog to the screen
        // bottom.
        getWindow().setGravity(Gravity.BOTTOM);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_select).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first lets the listener open a camera or picker without this dialog left on
        // top.
        dismiss();
        // The listener gets the tapped view and tells the two choices apart by its id. It must be
        // non-null for those two buttons.
        if (v.getId() != R.id.btn_cancel) listener.onClick(v);
    }
}
