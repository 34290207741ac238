/*
 * Exercises the personal centre (MineActivity) and its editors against the stub server. newUser
 * gives each test a fresh account logged in through the real LoginActivity. The profile cache is a
 * SharedPreferences string keyed by the phone: cache() reads it, and tests overwrite it to force a
 * fetch (empty) or to prove a cache hit (an altered name). Editors started for a result are built
 * from the recorded intent, and their result goes back to MineActivity through receiveResult, as
 * the framework would deliver it. Setting the token to "expired" makes the server refuse later
 * calls, so the failure paths are checked the same way.
 */
package com.torbelio.dream.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsanex.arocklite.network.LYHeaderSave;
import com.easemob.chat.EMChatManager;
import com.torbelio.dream.JobsTestBase;
import com.torbelio.dream.R;
import com.torbelio.dream.chat.util.SharePreferenceUtil;
import com.torbelio.dream.user.activity.LoginActivity;
import com.torbelio.dream.util.SharedPreferencesUtils;
import com.torbelio.dream.view.MyDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 19-24: the personal centre and its editors, logged in through the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineJobsTest extends JobsTestBase {
	/**
	 * Static counter, so phones stay distinct across the tests of this class. phone is the current
	 * test's account and also the cache key.
	 */
	private static int users;
	private String phone;

	@Before
	public void newUser() throws Exception {
		// The first test gets 13500000210, the next 13500000211, and so on.
		phone = "135000002" + (10 + users++);
		server.addUser(phone, "oldpass123", "Ann");
		// The login must succeed so the screens below run as this user.
		assertTrue(logsIn(phone, "oldpass123"));
	}

	@Test
	public void personalCentre() throws Exception {
		MineActivity fetched = mine();
		// A new account has no signature, so the placeholder text shows.
		assertEquals("未填写", text(fetched, R.id.tv_change_person_signature));
		assertTrue(cache().contains("\"nickName\":\"Ann\""));
		// Rewrites the cached name so the next screen can only show "Cached" if it read the cache
		// instead of the server.
		SharedPreferencesUtils.saveString(fetched, phone, cache().replace("\"Ann\"", "\"Cached\""));
		MineActivity m = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertEquals("Cached", text(m, R.id.tv_name)); // from the cache, with no request
		assertWeb(m, R.id.ll_setting, "http://app.example/manageuser/manageruser!list");
		assertWeb(m, R.id.ll_about, "http://app.example/about.jsp");
		m.findViewById(R.id.btn_exit).performClick();
		// Exit asks first; nothing is started until the positive button is tapped.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNull(shadowOf(m).getNextStartedActivity());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("退出成功", waitToast());
		// Both open personal centres finish, including the one built earlier in this test.
		assertTrue(m.isFinishing() && fetched.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		// Logout also ends the chat session and clears the stored login name to an empty string.
		assertFalse(EMChatManager.getInstance().isLoggedIn());
		assertEquals("", SharePreferenceUtil.getLoginUserName(m));
	}

	@Test
	public void changeAvatar() throws Exception {
		// Registers Media under the MediaStore authority before the camera path runs, so the
		// file-scan call has a provider to answer it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		MineActivity m = mine();
		IntentForResult camera = pickSource(m, R.id.iv_head_photo, R.id.btn_take_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The photo's location goes to the camera through EXTRA_OUTPUT. The camera result carries
		// no data (null), so the crop must be started on this same Uri.
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(m).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(shot, shadowOf(m).getNextStartedActivityForResult().intent.getData()); // crop the shot
		IntentForResult gallery = pickSource(m, R.id.ll_change_photo, R.id.btn_select);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Kept to prove no new dialog, such as a loading one, appears until the crop returns.
		Dialog chooser = ShadowDialog.getLatestDialog();
		// The gallery result carries both a Uri and a bitmap extra; the crop is expected to start
		// from the Uri.
		shadowOf(m).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked).putExtra("data", square()));
		IntentForResult crop = shadowOf(m).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		assertSame(chooser, ShadowDialog.getLatestDialog()); // nothing uploaded before the crop
		shadowOf(m).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", square()));
		// The crop result starts the upload; the dialog shown now is the loading one.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("头像上传成功", waitToast());
		ImageView head = (ImageView) m.findViewById(R.id.iv_head_photo);
		// The avatar is replaced asynchronously. Width 150 matches square(), which identifies the
		// uploaded picture.
		idleUntil(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 150);
		assertEquals(150, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth()); // the uploaded photo
		assertTrue(cache().contains("photo/"));
		assertFalse(loading.isShowing());
		// Replays the same crop result with a refused token, then waits until the loading dialog
		// captured above is no longer showing.
		LYHeaderSave.setToken(m, "expired"); // a refused upload closes the loading dialog too
		shadowOf(m).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", square()));
		idleUntil(() -> !loading.isShowing());
		assertFalse(loading.isShowing());
	}

	@Test
	public void confirmAvatar() throws Exception {
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		// Written with ImageIO on the JVM. NATIVE graphics mode on the class makes bitmap decoding
		// real, so the width read back is the file's 150.
		ImageIO.write(new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB), "png", pic);
		HeadPhotoSureActivity sure = Robolectric.buildActivity(HeadPhotoSureActivity.class,
				new Intent().putExtra("picPath", pic.getPath())).setup().get();
		assertEquals(150, ((BitmapDrawable) ((ImageView) sure.findViewById(R.id.iv_head_photo)).getDrawable()).getBitmap().getWidth());
		// The toolbar item confirms the picture and returns its path with RESULT_OK.
		sure.findViewById(R.id.ly_toolbar_menu_item).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(sure).getResultCode());
		assertEquals(pic.getPath(), shadowOf(sure).getResultIntent().getStringExtra("picPath"));
		assertTrue(sure.isFinishing());
	}

	@Test
	public void changeName() throws Exception {
		MineActivity m = mine();
		m.findViewById(R.id.ll_change_name).performClick();
		IntentForResult edit = shadowOf(m).getNextStartedActivityForResult();
		ChangeNameActivity c = Robolectric.buildActivity(ChangeNameActivity.class, edit.intent).setup().get();
		assertEquals("Ann", text(c, R.id.et_name));
		// Empty input gets a prompt. Nine characters are over the limit and keep the editor open.
		// Eight Chinese characters pass, so the limit counts characters, not bytes.
		assertEquals("请输入您的昵称", save(c, ""));
		assertEquals("昵称限于1-8个字符", save(c, "123456789"));
		assertFalse(c.isFinishing());
		assertEquals("修改成功", save(c, "新的昵称八个字符"));
		assertTrue(c.isFinishing());
		// Hands the editor's result back to the centre, as the framework would.
		shadowOf(m).receiveResult(edit.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("新的昵称八个字符", text(m, R.id.tv_name));
		assertTrue(cache().contains("新的昵称八个字符"));
		// An empty cache forces a fetch, so the name shown next can only come from the server.
		SharedPreferencesUtils.saveString(m, phone, "");
		assertEquals("新的昵称八个字符", text(mine(), R.id.tv_name)); // kept on the server
		// With the token refused and the cache empty, the profile fetch fails. The test waits for
		// the loading dialog to close, leaving the name blank.
		LYHeaderSave.setToken(m, "expired"); // the server refuses from here on
		SharedPreferencesUtils.saveString(m, phone, "");
		MineActivity unloaded = Robolectric.buildActivity(MineActivity.class).setup().get();
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // no profile
		unloaded.findViewById(R.id.ll_change_name).performClick();
		IntentForResult again = shadowOf(unloaded).getNextStartedActivityForResult();
		ChangeNameActivity refused = Robolectric.buildActivity(ChangeNameActivity.class, again.intent).setup().get();
		type(refused, R.id.et_name, "未保存");
		refused.findViewById(R.id.ly_toolbar_menu_item).performClick();
		assertFalse(refused.isFinishing()); // not handed back before the server saves it
		// Feeds in the earlier successful editor's result. The new name then shows from the result
		// intent alone, with no profile loaded.
		shadowOf(unloaded).receiveResult(again.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		assertEquals("新的昵称八个字符", text(unloaded, R.id.tv_name));
	}

	@Test
	public void changeSignature() throws Exception {
		MineActivity m = mine();
		m.findViewById(R.id.ll_change_person_signature).performClick();
		IntentForResult edit = shadowOf(m).getNextStartedActivityForResult();
		PersonalizedSignatureActivity s = Robolectric.buildActivity(PersonalizedSignatureActivity.class, edit.intent).setup().get();
		EditText et = (EditText) s.findViewById(R.id.et_name);
		assertEquals("", et.getText().toString());
		// Ten characters count 10. Appending 15 more keeps only 10 of them ("abcdefghij"), so the
		// text stops at 20 characters and the counter reads 20.
		et.append("一二三四五六七八九十");
		assertEquals("10", text(s, R.id.tv_count));
		et.append("abcdefghijklmno");
		assertEquals("一二三四五六七八九十abcdefghij", et.getText().toString());
		assertEquals("20", text(s, R.id.tv_count));
		// null leaves the typed text as it is and just taps save.
		assertEquals("修改成功", save(s, null));
		shadowOf(m).receiveResult(edit.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals("一二三四五六七八九十abcdefghij", text(m, R.id.tv_change_person_signature));
		SharedPreferencesUtils.saveString(m, phone, "");
		assertEquals("一二三四五六七八九十abcdefghij", text(mine(), R.id.tv_change_person_signature));
		assertTrue(cache().contains("一二三四五六七八九十abcdefghij"));
		LYHeaderSave.setToken(m, "expired");
		// A new editor from the same intent, now with a refused token.
		PersonalizedSignatureActivity refused = Robolectric.buildActivity(PersonalizedSignatureActivity.class, edit.intent).setup().get();
		refused.findViewById(R.id.ly_toolbar_menu_item).performClick();
		assertFalse(refused.isFinishing()); // not handed back before the server saves it
	}

	@Test
	public void changePassword() throws Exception {
		MineActivity m = mine();
		m.findViewById(R.id.ll_change_password).performClick();
		ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class,
				shadowOf(m).getNextStartedActivity()).setup().get();
		// Each call changes one rule from the valid case: wrong old password, mismatched repeat,
		// then a 7-character new password below the 8 minimum.
		assertEquals("旧密码输入错误", change(c, "oldpass124", "newpass123", "newpass123"));
		assertEquals("两次新密码不一致", change(c, "oldpass123", "newpass123", "newpass124"));
		assertEquals("密码长度只能是8到20位", change(c, "oldpass123", "newpas1", "newpas1"));
		assertEquals("密码修改成功请重新登陆", change(c, "oldpass123", "newpass123", "newpass123"));
		// Success finishes both the editor and the centre and sends the user to log in again.
		assertTrue(c.isFinishing() && m.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		// Proves the server changed the password: the old one is refused and the new one is
		// accepted.
		assertFalse(logsIn(phone, "oldpass123"));
		assertTrue(logsIn(phone, "newpass123"));
	}

	@Test
	public void changePasswordWithSmsCode() throws Exception {
		// No phone is typed, yet the code is read for this user's phone, so this screen requests
		// it for the logged-in account.
		ChangePasswordActivityTwo two = Robolectric.buildActivity(ChangePasswordActivityTwo.class).setup().get();
		assertEquals("验证码已发送", tap(two, R.id.btn_code));
		// The code button turns into a 60-second countdown.
		assertEquals("60秒", text(two, R.id.btn_code));
		// Without a code the screen only toasts and does not move on to step three.
		assertEquals("请填写短信验证码", tap(two, R.id.btn_change_password));
		assertNull(shadowOf(two).getNextStartedActivity());
		type(two, R.id.et_code, server.smsCode(phone, "reset"));
		two.findViewById(R.id.btn_change_password).performClick();
		// Step three is built from the intent step two started once the code was typed.
		ChangePasswordActivityThree three = Robolectric.buildActivity(ChangePasswordActivityThree.class,
				shadowOf(two).getNextStartedActivity()).setup().get();
		type(three, R.id.et_pwd_new, "newpass123");
		type(three, R.id.et_pwd_new_two, "newpass124");
		assertEquals("两次输入的新密码不一致", tap(three, R.id.btn_change_password));
		type(three, R.id.et_pwd_new_two, "newpass123");
		assertEquals("密码修改成功请重新登陆", tap(three, R.id.btn_change_password));
		// Success finishes both step screens.
		assertTrue(two.isFinishing() && three.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(three).getNextStartedActivity().getComponent().getClassName());
		assertFalse(logsIn(phone, "oldpass123"));
		assertTrue(logsIn(phone, "newpass123"));
	}

	/** The host's media store, which the framework asks to scan a file: address handed to the camera. */
	public static class Media extends ContentProvider {
		/**
		 * Answers any call with EXTRA_STREAM set to a file Uri of the given path. The other
		 * methods return null or 0.
		 */
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A personal centre with the profile shown (fetched when the cache is empty). */
	private MineActivity mine() throws Exception {
		MineActivity m = Robolectric.buildActivity(MineActivity.class).setup().get();
		// Waits for the name to fill, whether from the cache or a fetch, then requires the loading
		// dialog to be closed.
		idleUntil(() -> !text(m, R.id.tv_name).isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return m;
	}

	private String cache() {
		// Gives "" when nothing is cached for this phone.
		return SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), phone, "");
	}

	/** Taps the avatar or its row, then the chooser's button; answers the request it starts. */
	private static IntentForResult pickSource(MineActivity m, int tapped, int button) {
		m.findViewById(tapped).performClick();
		// The chooser must be open after the tap and closed after its button, before the started
		// request is read.
		MyDialog chooser = (MyDialog) ShadowDialog.getLatestDialog();
		assertTrue(chooser.isShowing());
		chooser.findViewById(button).performClick();
		assertFalse(chooser.isShowing());
		return shadowOf(m).getNextStartedActivityForResult();
	}

	private static Bitmap square() {
		// 150 px wide, the width the avatar checks look for.
		return Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
	}

	private static void assertWeb(Activity a, int row, String path) {
		a.findViewById(row).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(path, web.getStringExtra("path"));
	}

	/** Types the text (when not null) and taps the toolbar's save item. */
	private static String save(Activity a, String text) throws Exception {
		// A null text skips typing, for editors whose text was already entered.
		if (text != null) type(a, R.id.et_name, text);
		return tap(a, R.id.ly_toolbar_menu_item);
	}

	private static String change(Activity a, String old, String pwd, String again) throws Exception {
		type(a, R.id.et_pwd_old, old);
		type(a, R.id.et_pwd_new, pwd);
		type(a, R.id.et_pwd_new_two, again);
		return tap(a, R.id.btn_change_password);
	}

	private static boolean logsIn(String phone, String pwd) throws Exception {
		// Reset before the wait so an old toast cannot end it, and after so this login's toast
		// does not reach later steps.
		ShadowToast.reset();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_phone, phone);
		type(a, R.id.et_pwd, pwd);
		a.findViewById(R.id.btn_login).performClick();
		// Success finishes the screen; failure shows a toast. Whichever comes first ends the wait.
		idleUntil(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		ShadowToast.reset();
		// Reads and drops the intent a successful login starts, so a later getNextStartedActivity
		// does not return it.
		shadowOf(a).getNextStartedActivity();
		return a.isFinishing();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and idles the main looper until a toast shows (at most 10 s). */
	private static String tap(Activity a, int id) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		return waitToast();
	}

	/**
	 * Reads the toast and then resets, so the next wait needs a new toast.
	 */
	private static String waitToast() throws Exception {
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
	}
}
