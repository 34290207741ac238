/*
 * Runs the same button countdown as TimeCountUtil, but never changes the button's background.
 */
package com.torbelio.dream.util;

import android.os.CountDownTimer;
import android.widget.Button;

public class TimeCountUtil1 extends CountDownTimer {
    Button getCode;

    public TimeCountUtil1( long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

    }

    /**
     * Must be set before start(), since both callbacks use the button.
     */
    public void setCodeView(Button button){
        getCode=button;
    }

    @Override
    public void onFinish() {
        getCode.setText("重新获取");
        getCode.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        getCode.setClickable(false);
        // Integer division shows 9,999 ms as 9.
        getCode.setText(millisUntilFinished /1000+"秒");

    }

}
