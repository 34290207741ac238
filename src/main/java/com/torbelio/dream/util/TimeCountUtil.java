/*
 * Drives a countdown on a button: each tick disables it, greys it and shows the whole seconds
 * left, and the finish re-enables it with a retry label and the code colour.
 */
package com.torbelio.dream.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.torbelio.dream.R;

/**
 * 验证码
 */
public class TimeCountUtil extends CountDownTimer {
    Button getCode;
    public TimeCountUtil( long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

    }

    /**
     * Must be called before start(), because onTick and onFinish dereference this button.
     */
    public void setCodeView(Button button){
        getCode=button;
    }

    @Override
    public void onFinish() {
        getCode.setText("重新获取");
        getCode.setClickable(true);
        getCode.setBackgroundResource(R.color.code);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        getCode.setClickable(false);
        getCode.setBackgroundColor(Color.GRAY);
        // Integer division truncates, so 59,800 ms left shows as 59.
        getCode.setText(millisUntilFinished /1000+"秒");

    }
}
