/*
 * Middle step of the code-based password change. It asks the server to text a verification code to
 * the logged-in phone and runs a countdown on the send button. It then passes the typed code to
 * ChangePasswordActivityThree in the "code" extra. The code is not verified here; the screen only
 * checks that something was typed.
 */
package com.torbelio.dream.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torbelio.dream.R;
import com.torbelio.dream.main.BasicParentActivity;
import com.torbelio.dream.user.http.UserHttpSendUtil;
import com.torbelio.dream.user.model.Login;
import com.torbelio.dream.util.TimeCountUtil;
import com.torbelio.dream.view.MyToast;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;
import com.dalsanex.arocklite.utils.LYStringUtil;
import com.dalsanex.arocklite.view.LYCustomToolbar;

/**
 * 修改密码页面
 */
public class ChangePasswordActivityTwo extends BasicParentActivity implements View.OnClickListener {

    LYCustomToolbar toolbar;//顶部导航栏

    private EditText etCode;

    private Button btnCode;

    private Button btnChangePassword;

    /**
     * The current countdown; null until the first send, and cancelled by setTimeCountView before
     * it is replaced and by onDestroy.
     */
    private TimeCountUtil time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_two);
        initToolbar();
        initView();
    }

    private void initView() {
        etCode = (EditText) findViewById(R.id.et_code);
        btnCode = (Button) findViewById(R.id.btn_code);
        btnChangePassword = (Button) findViewById(R.id.btn_change_password);

        btnCode.setOnClickListener(this);
        btnChangePassword.setOnClickListener(this);
    }

    public void initToolbar() {
        toolbar = (LYCustomToolbar) findViewById(R.id.toolBar);
        toolbar.setTitle("修改密码");

        toolbar.setNavigationIcon(R.drawable.back_blue);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply finishes this page; nothing is returned to the previous screen.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code:
                // The code is requested for the phone number held by Login, so this screen relies
                // on a logged-in user.
                UserHttpSendUtil.requestSendVCodeByRetreve(this, Login.getPhone(), new LYOnResponseDataListener() {
                    @Override
                    public void responseData(Object data) {
                        // A non-null reply is cast to String and shown; a failure shows nothing.
                        if (data != null) MyToast.showShortToast(ChangePasswordActivityTwo.this, (String) data);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                    }
                });
                // The countdown starts right after the request is sent, without waiting for the
                // answer, so the button counts down even when sending fails.
                setTimeCountView(btnCode);
                break;
            case R.id.btn_change_password:
                // The code check runs first. The third password step is then opened from the same
                // click, with the typed code, once one is typed.
                if (!checkCode()) {
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(this, ChangePasswordActivityThree.class);
                intent.putExtra("code", etCode.getText().toString());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The field always holds the most recently started timer; the earlier one is cancelled first.
     */
    public void setTimeCountView(Button btn) {
        //设置定时
        if (time != null) {
            time.cancel();
        }
        // Given 60000 and 1000 in CountDownTimer terms: a 60-second countdown that ticks once per
        // second.
        time = new TimeCountUtil(60000, 1000);//构造CountDownTimer对象
        time.setCodeView(btn);//设置获取验证码的按钮
        time.start();
    }

    private boolean checkCode() {
        String code = etCode.getText().toString();
        // Any code that isNULL accepts is passed on; its length and digits are not checked here.
        if (LYStringUtil.isNULL(code)) {
            MyToast.showShortToast(ChangePasswordActivityTwo.this, "请填写短信验证码");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer from touching the button of a destroyed page.
        if (time != null) {
            time.cancel();
        }
    }
}
