/*
 * Registers a new account in two steps: first a verification code is sent to the phone, then the
 * phone, code and encoded password are submitted. goVCode and register each check the fields again
 * before calling UserHttpSendUtil and report every result as a toast. A code sent successfully
 * starts a 60-second countdown on the verify button through LYTimeCountUtil. That countdown is
 * kept in time so onDestroy can stop it.
 */
package com.torbelio.dream.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbelio.dream.R;
import com.torbelio.dream.main.BasicParentActivity;
import com.torbelio.dream.user.http.UserHttpSendUtil;
import com.torbelio.dream.util.PwdUtil;
import com.dalsanex.arocklite.utils.LYTimeCountUtil;
import com.torbelio.dream.view.MyToast;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;
import com.dalsanex.arocklite.utils.LYCheckPhoneUtil;
import com.dalsanex.arocklite.utils.LYSoftInputViewUtil;

import org.json.JSONObject;

public class RegisterActivity extends BasicParentActivity {
	private LinearLayout		layout;
	private EditText			phoneEdt;			// 电话号码
	private EditText			passwordEdt;		// 密码
	/**
	 * Null until the first code is sent, and replaced by each setTimeCountView call.
	 */
	LYTimeCountUtil				time;
	private EditText			verifyEdt;			// 验证码
	private Button				btnRegister;		// 注册按钮
	private Button				btnVerify;			// 获取验证码
	private ImageView			ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
	}

	private InputMethodManager	manager;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 隐藏软键盘
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(
						RegisterActivity.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	private void initView() {
		phoneEdt = (EditText) findViewById(R.id.et_phone);
		passwordEdt = (EditText) findViewById(R.id.et_pwd);
		verifyEdt = (EditText) findViewById(R.id.et_verify);

		btnRegister = (Button) findViewById(R.id.btn_register);
		btnVerify = (Button) findViewById(R.id.btn_verify);

		ivBack = (ImageView) findViewById(R.id.iv_back);

		layout = (LinearLayout) findViewById(R.id.layout_main);
		layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LYSoftInputViewUtil.hideSoftInputView(RegisterActivity.this);
				return false;
			}
		});

		btnRegister.setOnClickListener(onClickListener);
		btnVerify.setOnClickListener(onClickListener);
		ivBack.setOnClickListener(onClickListener);

		// The focus check runs the pattern test before the length test, which is also the order in
		// goVCode and register.
		phoneEdt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String phone = phoneEdt.getText().toString();
					if (phone.equals("")) {
						MyToast.showShortToast(RegisterActivity.this, "手机号不能为空");
					} else if (!LYCheckPhoneUtil.isMobileNO(phone)) {
						MyToast.showShortToast(RegisterActivity.this, "输入的手机号有误");
					} else if (phone.length() != 11) {
						MyToast.showShortToast(RegisterActivity.this, "手机号位数不对");
					}
				}
			}
		});
	}

	View.OnClickListener	onClickListener	= new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													switch (v.getId()) {
														case R.id.iv_back:
															finish();
															break;
														case R.id.btn_verify:
															goVCode();
															break;

														case R.id.btn_register:
															register();
															break;

														default:
															break;
													}
												}
											};

	private void goVCode() {
		String phone = phoneEdt.getText().toString();
		if (phone.equals("")) {
			MyToast.showShortToast(RegisterActivity.this, "手机号不能为空");
		} else if (!LYCheckPhoneUtil.isMobileNO(phone)) {
			MyToast.showShortToast(RegisterActivity.this, "输入的手机号有误");
		} else if (phone.length() != 11) {
			MyToast.showShortToast(RegisterActivity.this, "手机号位数不对");
		} else {
			// 发送验证码
			UserHttpSendUtil.requestSendVCode(this, phoneEdt.getText().toString(),
					new LYOnResponseDataListener() {

						@Override
						public void responseData(Object obj) {
							// A non-null result is the server's message text. The countdown starts
							// only in this case, so a refused request leaves the button usable at
							// once.
							if (obj != null) {
								String info = (String) obj;
								MyToast.showShortToast(RegisterActivity.this, info);
								setTimeCountView(btnVerify);
							} else {
								// A null result is reported as the number already being
								// registered.
								MyToast.showShortToast(RegisterActivity.this, "手机号码已使用");
							}
						}

						@Override
						public void onFailure(int statusCode) {
							MyToast.showShortToast(RegisterActivity.this, "验证码发送失败，请稍后再试");
						}
					});

		}

	}

	/**
	 * 注册
	 */
	public void register() {
		String phone = phoneEdt.getText().toString();
		String pwd = passwordEdt.getText().toString();
		String verify = verifyEdt.getText().toString();
		if (phone.equals("")) {
			MyToast.showShortToast(RegisterActivity.this, "手机号不能为空");
		} else if (!LYCheckPhoneUtil.isMobileNO(phone)) {
			MyToast.showShortToast(RegisterActivity.this, "输入的手机号有误");
		} else if (phone.length() != 11) {
			MyToast.showShortToast(RegisterActivity.this, "手机号位数不对");
		} else if (pwd.equals("")) {
			MyToast.showShortToast(RegisterActivity.this, "密码不能为空");
		} else if (pwd.length() < 8) {
			MyToast.showShortToast(RegisterActivity.this, "密码长度限于8-20个字符");
		} else if (pwd.length() > 20) {
			MyToast.showShortToast(RegisterActivity.this, "密码长度限于8-20个字符");
		} else if (verify.equals("")) {
			MyToast.showShortToast(RegisterActivity.this, "验证码不能为空");
		} else {
			// Only the encoded password is sent, the same PwdUtil.enCode form that LoginActivity
			// sends at login.
			final String upwd = PwdUtil.enCode(pwd);
			UserHttpSendUtil.regist(this, phone, verify, upwd, new LYOnResponseDataListener() {

				@Override
				public void responseData(Object obj) {
					JSONObject respJson = (JSONObject) obj;
					if (obj != null) {
						try {
							// The response must carry a boolean "success" and a string "info";
							// info is shown in both outcomes.
							boolean success = respJson.getBoolean("success");
							String info = respJson.getString("info");
							if (success) {
								MyToast.showShortToast(RegisterActivity.this, info);
								// Opens the login screen on top of this one without finishing it.
								Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
								startActivity(intent);
							} else {
								MyToast.showShortToast(RegisterActivity.this, info);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						MyToast.showShortToast(RegisterActivity.this, "注册失败，请稍后再试");
					}
				}

				@Override
				public void onFailure(int statusCode) {
					MyToast.showShortToast(RegisterActivity.this, "注册失败，请稍后再试");
					// Clears the code after a failed request, so a new one has to be typed before
					// trying again.
					verifyEdt.setText("");
				}
			});
		}
	}

	public void setTimeCountView(Button view) {
		// Runs for 60000 ms in 1000 ms steps, giving 60 ticks before the button is released.
		time = new LYTimeCountUtil(60 * 1000, 1000);
		time.setCodeView(view);
		time.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the running countdown so it does not keep updating the button after the screen
		// closes.
		if (time != null) {
			time.cancel();
		}
	}
}
