/*
 * Base activity for a registration screen. It requests a verification code while a countdown runs
 * on a supplied TextView, then registers phone, password and code with the server and opens a
 * given activity on success. setTimeCountView must run before doGetCode, because doGetCode passes
 * on the timer it creates.
 */
package com.dalsanex.arocklite.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalsanex.arocklite.user.ParentActivity;
import com.dalsanex.arocklite.utils.LYLoadingDialog;
import com.dalsanex.arocklite.utils.LYTimeCountUtil;
import com.dalsanex.arocklite.utils.LYToastUtil;

public class LYParentRegistActivity extends ParentActivity {
    public static final String TAG = "RegistActivity";
    private LYTimeCountUtil time;
    private LYLoadingDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDialog = new LYLoadingDialog(this);
        loadDialog.setTitle("正在注册...");
    }

    public void setTimeCountView(TextView view) {
        // 60000 ms in total with a tick every 1000 ms, so the countdown gets 60 ticks.
        time = new LYTimeCountUtil(60000, 1000);
        time.setCodeView(view);
    }

    public void doGetCode(String phoneNumber) {
        LYUserHttpSendUtil.getCode(this, phoneNumber, time);
    }

    public void regist(String phoneNumber, String passWord, String code, final Class classes) {
        rigistForServer(phoneNumber, passWord, code, classes);
    }

    /**
     * 执行服务器注册操作，请求服务器接口，成功则跳转至指定的Activity
     *
     * @param phoneNumber 手机号
     * @param passWord    密码
     * @param code        验证码
     * @param classes     注册成功后跳转的Activity
     */
    private void rigistForServer(String phoneNumber, String passWord, String code, final Class classes) {
        loadDialog.show();
        LYUserHttpSendUtil.rigistForServer(this, phoneNumber, passWord, code, new LYUserHttpSendUtil.LoginOrRegist() {
            @Override
            public void success() {
                loadDialog.dismiss();
                Intent intent = new Intent();
                // Opens the target activity and then shows the toast; this activity is not
                // finished.
                intent.setClass(LYParentRegistActivity.this, classes);
                startActivity(intent);
                LYToastUtil.showShortToast(LYParentRegistActivity.this, "注册成功");
            }

            @Override
            public void failure(Object object) {
                loadDialog.dismiss();
                // Only a String failure object is shown; null or any other type just closes the
                // dialog.
                if (object != null && object instanceof String)
                    LYToastUtil.showShortToast(LYParentRegistActivity.this, (String) object);
            }
        });
    }

    @Override
    protected void onDestroy() {
        loadDialog.dismiss();
        super.onDestroy();
    }
}
