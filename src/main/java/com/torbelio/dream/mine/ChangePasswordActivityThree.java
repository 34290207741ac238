/*
 * Final step of the code-based password change: it takes the new password twice, checks it and
 * sends it. The request also carries the logged-in phone number and the SMS code that
 * ChangePasswordActivityTwo passes in the "code" extra. Unlike ChangePasswordActivity, this screen
 * has no old password and no length rule; it checks only that both fields are filled and match.
 */
package com.torbelio.dream.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torbelio.dream.R;
import com.torbelio.dream.main.BasicParentActivity;
import com.torbelio.dream.user.activity.LoginActivity;
import com.torbelio.dream.user.http.UserHttpSendUtil;
import com.torbelio.dream.user.model.Login;
import com.torbelio.dream.util.PwdUtil;
import com.torbelio.dream.view.MyToast;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;
import com.dalsanex.arocklite.utils.LYAppManager;
import com.dalsanex.arocklite.utils.LYStringUtil;
import com.dalsanex.arocklite.view.LYCustomToolbar;

/**
 * 修改密码页面
 */
public class ChangePasswordActivityThree extends BasicParentActivity implements View.OnClickListener {

    LYCustomToolbar toolbar;//顶部导航栏

    private EditText etPwdNew;

    private EditText etPwdNewTwo;

    private Button btnChangePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_three);
        initToolbar();
        initView();
    }

    /**
     * No text watchers here, so the button stays usable and every check happens on click.
     */
    private void initView() {
        etPwdNew = (EditText) findViewById(R.id.et_pwd_new);
        etPwdNewTwo = (EditText) findViewById(R.id.et_pwd_new_two);
        btnChangePassword = (Button) findViewById(R.id.btn_change_password);
        btnChangePassword.setOnClickListener(this);
    }

    public void initToolbar() {
        toolbar = (LYCustomToolbar) findViewById(R.id.toolBar);
        toolbar.setTitle("修改密码");

        toolbar.setNavigationIcon(R.drawable.back_blue);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LYAppManager.getAppManager().finishLastActivity();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_password:
                checkAndSetPassword();
                break;
            default:
                break;
        }
    }

    private void checkAndSetPassword() {
        String pwdNew = etPwdNew.getText().toString();
        String pwdNewTwo = etPwdNewTwo.getText().toString();
        // Either field being empty gives the same new-password prompt, so the user is not told
        // which one is missing.
        if (LYStringUtil.isNULL(pwdNew) || LYStringUtil.isNULL(pwdNewTwo)) {
            MyToast.showShortToast(ChangePasswordActivityThree.this, "请输入新密码");
        } else if (!pwdNew.equals(pwdNewTwo)) {
            MyToast.showShortToast(ChangePasswordActivityThree.this, "两次输入的新密码不一致");
        } else {
            // The logged-in phone, the code typed on step two and the new password go through the
            // reset call; success closes every screen and opens login, as ChangePasswordActivity does.
            UserHttpSendUtil.updatePassword(this, Login.getPhone(), getIntent().getStringExtra("code"),
                    PwdUtil.enCode(pwdNew), new LYOnResponseDataListener() {
                        @Override
                        public void responseData(Object data) {
                            // The reply is shown through string concatenation, so any non-null
                            // object works here, not only a String.
                            if (data != null) {
                                MyToast.showShortToast(ChangePasswordActivityThree.this, data + "请重新登陆");
                                LYAppManager.getAppManager().finishAllActivity();
                                startActivity(new Intent(ChangePasswordActivityThree.this, LoginActivity.class));
                            } else {
                                MyToast.showShortToast(ChangePasswordActivityThree.this, "修改失败");
                            }
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            // Every failure code gets the same generic message, while the other
                            // password screen reacts only to code 0.
                            MyToast.showShortToast(ChangePasswordActivityThree.this, "修改失败");
                        }
                    });
        }
    }
}
