/*
 * Drives the login, registration and forgotten-password screens against the stub server, each test
 * with its own fixed phone. Input goes in with setText and actions run with clicks. tap idles
 * until a toast shows or the screen finishes. It returns the toast text, or null when the screen
 * finished without one, which is how login reports a successful sign-in. logsIn opens a fresh
 * login screen to check whether a password works on the server after a change.
 */
package com.torbelio.dream.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.torbelio.dream.JobsTestBase;
import com.torbelio.dream.R;
import com.torbelio.dream.chat.model.LoginUser;
import com.torbelio.dream.chat.util.SharePreferenceUtil;
import com.torbelio.dream.main.MainTopActivity;
import com.torbelio.dream.user.activity.ForgetPwdActivity;
import com.torbelio.dream.user.activity.LoginActivity;
import com.torbelio.dream.user.activity.RegisterActivity;
import com.torbelio.dream.user.model.Login;
import com.torbelio.dream.util.PwdUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3 through the real screens against the stub server: log in, register, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest extends JobsTestBase {
	@Test
	public void logIn() throws Exception {
		String phone = "13900000001";
		int uid = server.addUser(phone, "secret123", "Ann");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Checked in this order: empty phone, 10 digits, an 11-digit number starting with 12, then
		// an empty password. All fail before any request, as the null dialog check confirms.
		assertEquals("手机号不能为空", login(a, "", "x"));
		assertEquals("手机号位数不对", login(a, "1390000000", "x"));
		assertEquals("输入的手机号有误", login(a, "12900000001", "x"));
		assertEquals("密码不能为空", login(a, phone, ""));
		assertNull(ShadowDialog.getLatestDialog()); // the sending dialog never showed
		assertEquals("用户名或密码错误！", login(a, phone, "secret124"));
		// Success shows no toast and finishes the screen, so tap returns null.
		assertNull(login(a, phone, "secret123"));
		assertTrue(a.isFinishing());
		assertEquals(MainTopActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// After login the app's user id and the chat user name are the server's id for the
		// account. Chat is logged in, and the phone and encoded password are stored.
		assertEquals(String.valueOf(uid), Login.getuId());
		assertEquals(String.valueOf(uid), LoginUser.getUserName());
		assertTrue(EMChatManager.getInstance().isLoggedIn());
		assertEquals(phone, SharePreferenceUtil.getLoginUserName(a));
		assertEquals(PwdUtil.enCode("secret123"), SharePreferenceUtil.getLoginPwd(a));
		// A second login whose screen is destroyed before the answer arrives. The test requires
		// the late answer to still finish that screen without throwing.
		ActivityController<LoginActivity> left = Robolectric.buildActivity(LoginActivity.class).setup();
		type(left.get(), R.id.et_phone, phone);
		type(left.get(), R.id.et_pwd, "secret123");
		left.get().findViewById(R.id.btn_login).performClick();
		left.pause().stop().destroy(); // the answer reaches a screen the user has left
		idleUntil(left.get()::isFinishing);
	}

	@Test
	public void register() throws Exception {
		String phone = "13700000002";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(r, R.id.et_phone, phone);
		assertEquals("验证码已发送", tap(r, R.id.btn_verify));
		Button verify = (Button) r.findViewById(R.id.btn_verify);
		assertEquals("60秒", verify.getText().toString());
		assertFalse(verify.isClickable());
		// Runs the clock past the 60-second countdown, after which the button reads "重新获取".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取", verify.getText().toString());
		// The code sent before the wait is still accepted below.
		String code = server.smsCode(phone, "register");
		type(r, R.id.et_verify, code);
		// 7 characters, one under the 8 minimum.
		type(r, R.id.et_pwd, "short12");
		assertEquals("密码长度限于8-20个字符", tap(r, R.id.btn_register));
		type(r, R.id.et_pwd, "abc12345");
		// Appending a digit makes the code wrong.
		type(r, R.id.et_verify, code + "0");
		assertEquals("验证码错误或已过期", tap(r, R.id.btn_register));
		type(r, R.id.et_verify, code);
		assertEquals("注册成功", tap(r, R.id.btn_register));
		assertEquals(LoginActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		// Registering the same phone again is refused because it is already in use.
		assertEquals("手机号码已使用", tap(r, R.id.btn_register)); // the phone is now in use
		assertTrue(logsIn(phone, "abc12345"));
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		String phone = "13600000004";
		server.addUser(phone, "oldpass123", "Cy");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phone, phone);
		login.findViewById(R.id.tv_forget_pwd).performClick();
		ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// The phone typed on the login screen is carried over to the reset screen.
		assertEquals(phone, ((EditText) f.findViewById(R.id.et_phone)).getText().toString());
		assertEquals("验证码已发送", tap(f, R.id.btn_code));
		type(f, R.id.et_code, server.smsCode(phone, "reset"));
		type(f, R.id.et_pwd_new, "newpass123");
		type(f, R.id.et_pwd_new_two, "newpass124");
		assertEquals("两次新密码不一致", tap(f, R.id.btn_next));
		type(f, R.id.et_pwd_new_two, "newpass123");
		assertEquals("密码修改成功", tap(f, R.id.btn_next));
		assertTrue(f.isFinishing());
		// Only the reset screen finishes; the login screen stays open under it.
		assertFalse(login.isFinishing());
		assertFalse(logsIn(phone, "oldpass123"));
		assertTrue(logsIn(phone, "newpass123"));
	}

	/** A new login screen: true when these credentials get through to the home screen. */
	private static boolean logsIn(String phone, String pwd) throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(a, phone, pwd);
		return a.isFinishing();
	}

	private static String login(LoginActivity a, String phone, String pwd) throws Exception {
		type(a, R.id.et_phone, phone);
		type(a, R.id.et_pwd, pwd);
		return tap(a, R.id.btn_login);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and idles the main looper until a toast shows or the screen finishes (at most 10 s). */
	private static String tap(Activity a, int id) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// Success may finish the screen without any toast, so finishing also ends the wait.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || a.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}
}
