/*
 * Signs a user in with a phone number and password, then also signs them in to the chat service
 * before the main screen opens. login() checks the input, stores the typed password in Login and
 * sends the encoded password with UserHttpSendUtil. On a user record it fills the Login fields,
 * calls loginToHuanxin with the returned user id and saves the login info. loginToHuanxin signs in
 * through EMChatManager and sets up the chat database on a worker thread. Its result reaches the
 * main thread through handler as message 1 (success) or 2 (failure), and only message 1 opens
 * MainTopActivity.
 */
package com.torbelio.dream.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.torbelio.dream.R;
import com.torbelio.dream.chat.database.ChatDBHelper;
import com.torbelio.dream.chat.model.LoginUser;
import com.torbelio.dream.chat.util.SharePreferenceUtil;
import com.torbelio.dream.main.BasicParentActivity;
import com.torbelio.dream.main.MainTopActivity;
import com.torbelio.dream.user.http.UserHttpSendUtil;
import com.torbelio.dream.user.model.Login;
import com.torbelio.dream.user.model.UserV0;
import com.torbelio.dream.util.PassWordUtil;
import com.torbelio.dream.util.PwdUtil;
import com.torbelio.dream.view.MyToast;
import com.dalsanex.arocklite.network.LYNetWorkUtils;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;
import com.dalsanex.arocklite.utils.LYCheckPhoneUtil;
import com.dalsanex.arocklite.utils.LYLoadingDialog;
import com.dalsanex.arocklite.utils.LYSoftInputViewUtil;
import com.dalsanex.arocklite.utils.LYStringUtil;

import java.util.Date;

public class LoginActivity extends BasicParentActivity {

	private LinearLayout	layout;
	/**
	 * Created anew by each login() call and shared with the HTTP callbacks and handler; they
	 * null-check it because onDestroy clears it.
	 */
	private LYLoadingDialog	dialog;
	String					TAG	= "LoginActivity";

	/**
	 * 电话号码输入处
	 */
	private EditText		phoneEdt;
	/**
	 * 密码输入处
	 */
	private EditText		passwordEdt;
	/**
	 * 登录按钮
	 */
	private Button			btnLogin;
	/**
	 * 忘记密码
	 */
	private TextView		tvForgetPwd;// 忘记密码
	/**
	 * 注册
	 */
	private TextView		tvRegister;// 注册

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// ADJUST_RESIZE shrinks the layout while the keyboard is up, and STATE_HIDDEN keeps the
		// keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);// 输入法控制器
		initView();
	}

	/**
	 * Set in onCreate before any touch can arrive, so onTouchEvent can use it without a null
	 * check.
	 */
	private InputMethodManager manager;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity only gets touches that no child view consumed, and only the finger-down
		// action hides the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 隐藏软键盘
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(
						LoginActivity.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	private void initView() {
		phoneEdt = (EditText) findViewById(R.id.et_phone);
		passwordEdt = (EditText) findViewById(R.id.et_pwd);

		btnLogin = (Button) findViewById(R.id.btn_login);

		tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
		tvRegister = (TextView) findViewById(R.id.tv_register);

		btnLogin.setOnClickListener(onClickListener);
		tvForgetPwd.setOnClickListener(onClickListener);
		tvRegister.setOnClickListener(onClickListener);

		layout = (LinearLayout) findViewById(R.id.layout_main);
		layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LYSoftInputViewUtil.hideSoftInputView(LoginActivity.this);
				// Returning false leaves the touch unconsumed, so it still reaches the normal
				// touch handling.
				return false;
			}
		});

		// Prefills the phone field with the saved login name when one exists.
		String userName = SharePreferenceUtil.getLoginUserName(this);
		if (!LYStringUtil.isNULL(userName)) {
			phoneEdt.setText(userName);
		}
		phoneEdt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs when the phone field loses focus and applies the same checks, in the same
				// order, as login(). It only shows a toast and never blocks input.
				if (!hasFocus) {
					String phone = phoneEdt.getText().toString();
					if (phone.equals("")) {
						MyToast.showShortToast(LoginActivity.this, "手机号不能为空");
					} else if (phone.length() != 11) {
						MyToast.showShortToast(LoginActivity.this, "手机号位数不对");
					} else if (!LYCheckPhoneUtil.isMobileNO(phone)) {
						MyToast.showShortToast(LoginActivity.this, "输入的手机号有误");
					}
				}
			}
		});

	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate, so the field is reset to
		// the saved name and the password is cleared each time this screen returns.
		phoneEdt.setText(SharePreferenceUtil.getLoginUserName(this));
		passwordEdt.setText("");
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	View.OnClickListener	onClickListener	= new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = null;
													switch (v.getId()) {
														case R.id.btn_login:
															login();
															break;
														case R.id.tv_register:
															intent = new Intent(LoginActivity.this,
																	RegisterActivity.class);
															startActivity(intent);
															break;
														case R.id.tv_forget_pwd:
															intent = new Intent(LoginActivity.this,
																	ForgetPwdActivity.class);
															// Passes the trimmed phone number under the "phone"
															// extra so the reset screen can start with it.
															intent.putExtra("phone", phoneEdt
																	.getText().toString()
																	.trim());
															startActivity(intent);
															break;
														default:
															break;
													}
												}
											};

	public void login() {
		// The dialog exists before validation, so the no-network branch below has an object to
		// dismiss.
		dialog = new LYLoadingDialog(this);
		dialog.setTitle("正在登录..");
		final String phone = phoneEdt.getText().toString();
		String pwd = passwordEdt.getText().toString();
		if (phone.equals("")) {
			MyToast.showShortToast(this, "手机号不能为空");
		} else if (phone.length() != 11) {
			MyToast.showShortToast(this, "手机号位数不对");
		} else if (!LYCheckPhoneUtil.isMobileNO(phone)) {
			MyToast.showShortToast(this, "输入的手机号有误");
		} else if (pwd.equals("")) {
			MyToast.showShortToast(this, "密码不能为空");
		} else {
			if (phone.length() > 0 && pwd.length() > 0) {
				// The plain typed password goes into Login, while the server only receives the
				// PwdUtil.enCode form.
				Login.setPassword(pwd);
				if (LYNetWorkUtils.checkEnable(this)) {
					dialog.show();
					final String upwd = PwdUtil.enCode(pwd);
					UserHttpSendUtil.login(this, phone, upwd,
							new LYOnResponseDataListener() {

								@Override
								public void responseData(Object obj) {
									// A null result means the server refused the phone and
									// password pair.
									if (obj != null) {
										UserV0 user = (UserV0) obj;
										Login.setPhone(user.getPhoneNumber());
										Login.setuId(user.getUserId());
										Login.setNickName(user.getNickName());
										Login.setPhotoUrl(user.getUserPhoto());
										// The dialog stays open here and is closed later by
										// handler once the chat login and database setup end.
										loginToHuanxin(Login.getuId());
										Date d = new Date();

										String dString = String.valueOf(d.getTime());

										// Saves the encoded password and the current time as a
										// millisecond count string. loginToHuanxin returns before
										// the chat login finishes, so this is saved whatever that
										// login later reports.
										SharePreferenceUtil.saveLoginInfo(LoginActivity.this, phone,
												upwd, dString);
									} else {
										if (dialog != null) dialog.dismiss();
										MyToast.showShortToast(LoginActivity.this, "用户名或密码错误！");
										if (dialog != null) dialog.dismiss();

									}
								}

								@Override
								public void onFailure(int statusCode) {
									if (dialog != null) dialog.dismiss();
									// Only status 0 shows a message; any other code just closes
									// the dialog.
									if (statusCode == 0) {
										MyToast.showShortToast(LoginActivity.this, "无法连接服务器,登录失败！");
									}
								}
							});
				} else {
					dialog.dismiss();
					MyToast.showShortToast(this, "网络异常,请检查网络是否连接！");
				}
			}
		}
	}

	private void loginToHuanxin(final String name) {
		// The chat password comes from the user id through PassWordUtil, not from what the user
		// typed.
		final String pwd = PassWordUtil.getPassWord(name);
		Log.i(TAG, "loginToHuanxin----name=" + name);
		EMChatManager.getInstance().login(name, pwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				Log.i(TAG, "onSuccess----");
				// Groups and conversations are loaded only after the chat login succeeds.
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				LoginUser.setUserName(name);
				LoginUser.setPassWord(pwd);
				// Database setup runs off the UI thread, and its result goes back through handler
				// because only the main thread may start activities or show toasts.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							ChatDBHelper.getInstance(LoginActivity.this).initWithName(name);
							Message message = Message.obtain();
							message.what = 1;
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							Message message = Message.obtain();
							message.what = 2;
							handler.sendMessage(message);
						}
					}
				}).start();

			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String error) {
				// A chat login error ends the same way as a database setup failure, as message 2.
				Log.i(TAG, "onError----" + error);
				Message message = Message.obtain();
				message.what = 2;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Built during field setup on the main thread, so its messages are handled there. In what, 1
	 * means both logins and the database setup succeeded and 2 means one of them failed.
	 */
	private Handler	handler	= new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									switch (msg.what) {
										case 1:
											if (dialog != null) dialog.dismiss();
											Intent intent = new Intent(LoginActivity.this,
													MainTopActivity.class);
											startActivity(intent);
											// Finishing removes this screen, so Back from the main
											// screen does not return to it.
											finish();

											break;
										case 2:
											MyToast.showShortToast(LoginActivity.this, "登录失败！");
											if (dialog != null) dialog.dismiss();
											break;

										default:
											break;
									}
								}
							};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog so it is not left attached to a destroyed window; an answer that
		// arrives later finds no dialog to dismiss.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
