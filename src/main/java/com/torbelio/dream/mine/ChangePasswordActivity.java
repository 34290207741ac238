/*
 * Changes the logged-in user's password from the old password and a new one typed twice. Three
 * text watchers keep one flag per field up to date, and setButton restyles and toggles the submit
 * button from those flags. On click, checkPassword runs its checks in a fixed order and compares
 * the old password with the one held by Login. It then encodes both passwords with PwdUtil and
 * sends them through MineHttpUtil.changePassword. A successful reply closes the app's screens
 * through LYAppManager and opens LoginActivity, so the user signs in again.
 */
package com.torbelio.dream.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torbelio.dream.R;
import com.torbelio.dream.http.MineHttpUtil;
import com.torbelio.dream.main.BasicParentActivity;
import com.torbelio.dream.user.activity.LoginActivity;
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
public class ChangePasswordActivity extends BasicParentActivity implements View.OnClickListener {

    LYCustomToolbar toolbar;//顶部导航栏

    private EditText etPwdOld;

    private EditText etPwdNew;

    private EditText etPwdNewTwo;

    private Button btnChangePassword;

    /**
     * One flag per field, true while that field holds at least one character; the watchers below
     * write them and setButton reads them. All start false to match the empty fields.
     */
    private boolean hasPwdOld = false;
    private boolean hasPwdNew = false;
    private boolean hasPwdNewTwo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initToolbar();
        initView();
    }

    private void initView() {
        etPwdOld = (EditText) findViewById(R.id.et_pwd_old);
        etPwdNew = (EditText) findViewById(R.id.et_pwd_new);
        etPwdNewTwo = (EditText) findViewById(R.id.et_pwd_new_two);
        btnChangePassword = (Button) findViewById(R.id.btn_change_password);

        etPwdOld.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, deletes included, so clearing the field turns the flag
                // off again and setButton then disables the button.
                if (etPwdOld.getText().toString().length() > 0) {
                    hasPwdOld = true;
                } else {
                    hasPwdOld = false;
                }
                setButton();
            }
        });
        etPwdNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etPwdNew.getText().toString().length() > 0) {
                    hasPwdNew = true;
                } else {
                    hasPwdNew = false;
                }
                setButton();
            }
        });
        etPwdNewTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etPwdNewTwo.getText().toString().length() > 0) {
                    hasPwdNewTwo = true;
                } else {
                    hasPwdNewTwo = false;
                }
                setButton();
            }
        });

        btnChangePassword.setOnClickListener(this);
    }

    /**
     * The button becomes clickable with the enabled drawable only while all three flags are true;
     * any empty field switches it back.
     */
    private void setButton() {
        if (hasPwdOld && hasPwdNew && hasPwdNewTwo) {
            btnChangePassword.setClickable(true);
            btnChangePassword.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_next_button_able));
        } else {
            btnChangePassword.setClickable(false);
            btnChangePassword.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_next_button));
        }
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
                checkPassword();
                break;
            default:
                break;
        }
    }

    /**
     * Each check stops at the first failure with its own toast, in this order: empty old, empty
     * new, empty confirmation, mismatch, length, wrong old password. The request is sent only when
     * all of them pass.
     */
    private void checkPassword() {
        final String pwdOld = etPwdOld.getText().toString();
        final String pwdNew = etPwdNew.getText().toString();
        String pwdNewTwo = etPwdNewTwo.getText().toString();
        // These empty checks repeat what the button state enforces, so a click that reaches here
        // with an empty field still gets a prompt and not a request.
        if (LYStringUtil.isNULL(pwdOld)) {
            MyToast.showShortToast(ChangePasswordActivity.this, "请输入旧密码");
        } else if (LYStringUtil.isNULL(pwdNew)) {
            MyToast.showShortToast(ChangePasswordActivity.this, "请输入新密码");
        } else if (LYStringUtil.isNULL(pwdNewTwo)) {
            MyToast.showShortToast(ChangePasswordActivity.this, "请输入确认密码");
        } else if (!pwdNew.equals(pwdNewTwo)) {
            MyToast.showShortToast(ChangePasswordActivity.this, "两次新密码不一致");
        } else {
            // Only the new password's length is bounded, 8 to 20 characters inclusive: "abcd1234"
            // (8) passes, while "abc1234" (7) or a 21-character one is refused.
            if (pwdNew.length() < 8 || pwdNew.length() > 20) {
                MyToast.showShortToast(ChangePasswordActivity.this, "密码长度只能是8到20位");
            } else {
                // The old password is compared locally with the value kept by Login, so a wrong
                // one is refused without contacting the server.
                if (!pwdOld.equals(Login.getPassword())) {
                    MyToast.showShortToast(ChangePasswordActivity.this, "旧密码输入错误");
                } else {
                    // Both values go out in encoded form; the plain strings stay inside this
                    // method.
                    String oldPwd = PwdUtil.enCode(pwdOld);
                    String newPwd = PwdUtil.enCode(pwdNew);
                    MineHttpUtil.changePassword(ChangePasswordActivity.this, oldPwd, newPwd, new LYOnResponseDataListener() {
                        @Override
                        public void responseData(Object object) {
                            if (object != null) {
                                String str = (String) object;
                                // The server's message is shown with a request to log in again
                                // appended to it.
                                MyToast.showShortToast(ChangePasswordActivity.this, str + "请重新登陆");
                                // Screens tracked by LYAppManager are closed first, and the login
                                // page is then started from this context.
                                LYAppManager.getAppManager().finishAllActivity();
                                startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class));
                            } else {
                                MyToast.showShortToast(ChangePasswordActivity.this, "修改失败");
                            }
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            // Only error code 0 produces the connection message; other codes leave
                            // the form unchanged with no toast.
                            if (errorCode == 0) {
                                MyToast.showShortToast(ChangePasswordActivity.this, "无法连接服务器,操作失败！");
                            }
                        }
                    });
                }
            }
        }
    }
}
