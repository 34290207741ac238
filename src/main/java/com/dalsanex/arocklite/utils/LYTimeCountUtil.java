/*
 * Counts down on a text view: each tick disables it and shows whole seconds left, and finishing
 * re-enables it with retry text. Call setCodeView before start, because both callbacks use the
 * view.
 */
package com.dalsanex.arocklite.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时：计时中显示 "N秒" 且不可点，结束后显示 "重新获取"
 */
public class LYTimeCountUtil extends CountDownTimer {
    TextView getCode;

    public LYTimeCountUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setCodeView(TextView view) {
        getCode = view;
    }

    @Override
    public void onFinish() {
        getCode.setText("重新获取");
        getCode.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        getCode.setClickable(false);
        // Integer division rounds down, so 59999 ms left shows 59.
        getCode.setText(millisUntilFinished / 1000 + "秒");
    }
}
