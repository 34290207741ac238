/*
 * Runs the forgot-password screen: the user enters a phone number, requests a verification code,
 * then types a new password twice and submits it. Four TextWatchers each keep one flag for their
 * field and call setButton, which enables Next only when every field has text. The code request
 * (goVCode) and the submit (check) validate the phone the same way before calling
 * UserHttpSendUtil. check also compares and length-checks the passwords and sends the password
 * encoded through PwdUtil. A successful code request starts a 60-second countdown on the code
 * button, and onDestroy cancels it.
 */
package com.torbelio.dream.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.torbelio.dream.R;
import com.torbelio.dream.main.BasicParentActivity;
import com.torbelio.dream.user.http.UserHttpSendUtil;
import com.torbelio.dream.util.PwdUtil;
import com.torbelio.dream.util.TimeCountUtil;
import com.torbelio.dream.view.MyToast;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;
import com.dalsanex.arocklite.utils.LYAppManager;
import com.dalsanex.arocklite.utils.LYCheckPhoneUtil;
import com.dalsanex.arocklite.utils.LYStringUtil;
import com.dalsanex.arocklite.view.LYCustomToolbar;

public class ForgetPwdActivity extends BasicParentActivity {

    LYCustomToolbar toolbar;
    private EditText etPhone, etPwdNew, etPwdNewTwo, etCode;
    private Button btnCode, btnNext;
    /**
     * Fetched once in onCreate and used by onTouchEvent to hide the soft keyboard.
     */
    private InputMethodManager manager;
    // 发送验证码时间控件
    private TimeCountUtil time;

    /**
     * Each flag records whether one field is non-empty: phone, code, new password and
     * confirmation. setButton enables Next only when all four are true.
     */
    private boolean hasPhone = false;
    private boolean hasCode = false;
    private boolean hasPwdNew = false;
    private boolean hasPwdNewTwo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // Must be set before any touch reaches onTouchEvent, which dereferences manager without a
        // null check.
        manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        initToolbar();
        initView();
    }

    /**
     * Titles the toolbar and makes its back icon close this screen with finish().
     */
    public void initToolbar() {
        toolbar = (LYCustomToolbar) findViewById(R.id.toolBar);
        toolbar.setTitle("忘记密码");
        toolbar.setNavigationIcon(R.drawable.back_blue);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only touches that no child view consumes reach the activity, so tapping empty space hides
     * the focused field's keyboard on ACTION_DOWN. The focus and window-token checks avoid passing
     * null when nothing is focused.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 隐藏软键盘
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * Binds the views, routes both buttons to the shared onClickListener and wires one watcher per
     * field. The phone extra is applied last, so its TextWatcher is already attached and sets
     * hasPhone for a prefilled number.
     */
    public void initView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPwdNew = (EditText) findViewById(R.id.et_pwd_new);
        etPwdNewTwo = (EditText) findViewById(R.id.et_pwd_new_two);
        etCode = (EditText) findViewById(R.id.et_code);
        btnCode = (Button) findViewById(R.id.btn_code);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnCode.setOnClickListener(onClickListener);
        btnNext.setOnClickListener(onClickListener);
        // Each watcher recomputes its flag from the field's full text after every edit, so
        // deleting the last character turns the flag back to false before Next is refreshed.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (etPhone.getText().toString().length() > 0) {
                    hasPhone = true;
                } else {
                    hasPhone = false;
                }
                setButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (etCode.getText().toString().length() > 0) {
                    hasCode = true;
                } else {
                    hasCode = false;
                }
                setButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        etPwdNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (etPwdNew.getText().toString().length() > 0) {
                    hasPwdNew = true;
                } else {
                    hasPwdNew = false;
                }
                setButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        etPwdNewTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (etPwdNewTwo.getText().toString().length() > 0) {
                    hasPwdNewTwo = true;
                } else {
                    hasPwdNewTwo = false;
                }
                setButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // When the phone field loses focus, the number is checked in the same order as in goVCode
        // and check: empty, then isMobileNO, then exactly 11 characters. The length toast appears
        // only for numbers that isMobileNO accepts, and a valid number shows nothing.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFoucus) {
                if (!hasFoucus) {
                    String phone = etPhone.getText().toString();
                    if (LYStringUtil.isNULL(phone)) {
                        MyToast.showShortToast(ForgetPwdActivity.this, "请输入手机号");
                    } else if (!LYCheckPhoneUtil.isMobileNO(phone)) {
                        MyToast.showShortToast(ForgetPwdActivity.this, "输入的手机号有误");
                    } else if (phone.length() != 11) {
                        MyToast.showShortToast(ForgetPwdActivity.this, "手机号位数不对");
                    }
                }
            }
        });
        // getStringExtra returns null when the caller passed no phone extra.
        etPhone.setText(getIntent().getStringExtra("phone"));
    }

    /**
     * One listener serves both buttons and dispatches by view id. The code button always sends the
     * current phone text, even if it is empty, and leaves validation to goVCode.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_code:
                    goVCode(etPhone.getText().toString());

                    break;
                case R.id.btn_next:
                    check();
                    break;
            }
        }
    };

    /**
     * Enables Next and swaps its background only while all four flags are true. For example, a
     * filled phone and both passwords with an empty code leave Next unclickable with the plain
     * selector.
     */
    private void setButton() {
        if (hasPhone && hasCode && hasPwdNew && hasPwdNewTwo) {
            btnNext.setClickable(true);
            btnNext.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.selector_next_button_able));
        } else {
            btnNext.setClickable(false);
            btnNext.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.selector_next_button));
        }
    }

    /**
     * 提交修改密码
     */
    private void check() {
        // Validation stops at the first failing rule and shows its toast, in this order: phone,
        // code, new password, confirmation, match, then length. A password of 8 characters passes
        // and one of 21 is rejected; because length is checked after the match, both entries are
        // identical by then.
        String phone = etPhone.getText().toString();
        String password = etPwdNew.getText().toString();
        String passwordTwo = etPwdNewTwo.getText().toString();
        String code = etCode.getText().toString();
        if (LYStringUtil.isNULL(phone)) {
            MyToast.showShortToast(ForgetPwdActivity.this, "请输入手机号");
        } else if (!LYCheckPhoneUtil.isMobileNO(phone)) {
            MyToast.showShortToast(ForgetPwdActivity.this, "输入的手机号有误");
        } else if (phone.length() != 11) {
            MyToast.showShortToast(ForgetPwdActivity.this, "手机号位数不对");
        } else if (LYStringUtil.isNULL(code)) {
            MyToast.showShortToast(ForgetPwdActivity.this, "请填写短信验证码");
        } else if (LYStringUtil.isNULL(password)) {
            MyToast.showShortToast(ForgetPwdActivity.this, "请输入新密码");
        } else if (LYStringUtil.isNULL(passwordTwo)) {
            MyToast.showShortToast(ForgetPwdActivity.this, "请输入确认密码");
        } else if (!password.equals(passwordTwo)) {
            MyToast.showShortToast(ForgetPwdActivity.this, "两次新密码不一致");
        } else if (password.length() < 8 || password.length() > 20) {
            MyToast.showShortToast(ForgetPwdActivity.this, "密码长度只能是8到20位");
        } else {
            // Only the encoded password is sent; the phone and code go out as typed.
            password = PwdUtil.enCode(password);
            UserHttpSendUtil.updatePassword(ForgetPwdActivity.this, phone, code, password, new LYOnResponseDataListener() {

                @Override
                public void responseData(Object data) {
                    // Non-null data is cast to String and shown as the response message before
                    // LYAppManager moves to LoginActivity. Null data and onFailure both show the
                    // same failure toast and keep this screen open.
                    if (data != null) {
                        String info = (String) data;
                        MyToast.showShortToast(ForgetPwdActivity.this, info);
                        LYAppManager.getAppManager().goToActivity(LoginActivity.class);
                    } else {
                        MyToast.showShortToast(ForgetPwdActivity.this, "修改密码失败");
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    MyToast.showShortToast(ForgetPwdActivity.this, "修改密码失败");
                }
            });
        }
    }


    /**
     * 获取验证码
     */
    private void goVCode(String phone) {
        if (LYStringUtil.isNULL(phone)) {
            MyToast.showShortToast(ForgetPwdActivity.this, "请输入手机号");
        } else if (!LYCheckPhoneUtil.isMobileNO(phone)) {
            MyToast.showShortToast(ForgetPwdActivity.this, "输入的手机号有误");
        } else if (phone.length() != 11) {
            MyToast.showShortToast(ForgetPwdActivity.this, "手机号位数不对");
        } else {
            // The countdown starts only after a non-null response, so a failed request leaves the
            // button ready for another try.
            UserHttpSendUtil.requestSendVCodeByRetreve(this, phone, new LYOnResponseDataListener() {
                @Override
                public void responseData(Object data) {

                    if (data != null) {
                        String info = (String) data;
                        setTimeCountView(btnCode);
                        MyToast.showShortToast(ForgetPwdActivity.this, info);
                    } else {
                        MyToast.showShortToast(ForgetPwdActivity.this, "获取验证码失败");
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    MyToast.showShortToast(ForgetPwdActivity.this, "验证码发送失败，请稍后再试");
                }
            });
        }
    }


    /**
     * Each call builds a new timer of 60000 ms ticking every 1000 ms, giving 60 ticks, and keeps
     * it in time so onDestroy can cancel it.
     */
    public void setTimeCountView(Button btn) {
        // 发送验证码倒计时60秒，间隔1秒
        time = new TimeCountUtil(60000, 1000);
        time.setCodeView(btn);
        time.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // time stays null until a code request succeeds, hence the null check; cancelling stops
        // the countdown once the screen is destroyed.
        if (time != null) {
            time.cancel();
        }
    }
}
