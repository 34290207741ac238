/*
 * Drives the account library's sign-in, third-party login, registration and photo calls against
 * the StubServer, which the base class installs as HTTP proxy. Small activity subclasses plug a
 * Got recorder in as the screen's callback. Each test calls a screen or LYUserHttpSendUtil method,
 * then waits on Got.take or on a toast while the main looper is idled. newUser registers a phone
 * by reading back the SMS code the server recorded. Uploaded bytes are later fetched from the
 * returned file URLs and compared.
 */
package com.dalsanex.arocklite.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalsanex.arocklite.user.model.ImageModel;
import com.dalsanex.arocklite.user.model.LoginUser;
import com.dalsanex.arocklite.user.util.LYConst;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;
import com.dalsanex.arocklite.user.view.LYParentLoginActivity;
import com.dalsanex.arocklite.user.view.LYParentRegistActivity;
import com.dalsanex.arocklite.user.view.LYParentRegistTwoActivity;
import com.dalsanex.arocklite.user.view.LYUserHttpSendUtil;
import com.dalsanex.arocklite.user.wxapi.WXEntryActivity;
import com.dalsanex.arocklite.utils.LYTimeCountUtil;
import com.torbelio.dream.JobsTestBase;
import com.torbelio.dream.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 28a-d and 29: the library's account screens (driven through small subclasses) and calls, on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LYAccountJobsTest extends JobsTestBase {
    /**
     * File base URL handed to LYConst. Avatar and album URLs must start with it, and a user with
     * no avatar gets exactly this string.
     */
    private static final String FILES = "http://ly.files.example";

    /**
     * JUnit runs the base class's startServer before this, so the server is already the proxy when
     * these hosts are configured. The values hold for every test in the class.
     */
    @BeforeClass
    public static void setUpLibrary() {
        LYConst.setBaseUrl("http://ly.api.example");
        LYConst.setBaseFileUrl(FILES);
        LYConst.setWxAppId("wx-app");
        LYConst.setWxAppSecret("wx-secret");
    }

    /** Records what a call or screen reports. */
    static class Got implements LYOnResponseDataListener, LYUserHttpSendUtil.LoginOrRegist {
        /**
         * Null means nothing reported yet. Every callback stores a non-null value, so take can
         * tell a reported null apart from silence. It is volatile because a callback may run on
         * another thread than the one polling.
         */
        volatile Object v;

        /**
         * A null payload becomes the string "null", so take still sees that an answer arrived.
         */
        public void responseData(Object data) { v = data == null ? "null" : data; }
        /**
         * Status failures arrive as text such as "HTTP 404", which the second deletePhoto checks.
         */
        public void onFailure(int statusCode) { v = "HTTP " + statusCode; }
        public void success() { v = "ok"; }
        public void failure(Object message) { v = "failure " + message; }

        /**
         * Waits up to about 10 s for a value, returns it, and clears v so the same recorder can
         * serve the next call. If nothing arrives, await's assertion fails.
         */
        Object take() throws Exception {
            await(() -> v != null);
            Object r = v;
            v = null;
            return r;
        }
    }

    /**
     * Sign-in screen whose success and failure reach got. The listener is set in onCreate, so it
     * is in place once setup() returns.
     */
    public static class Login extends LYParentLoginActivity {
        final Got got = new Got();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setLoginOrRegist(got);
        }
    }

    /**
     * Needs no hooks: its outcomes are read from toasts and from the activity it starts.
     */
    public static class Regist extends LYParentRegistActivity {
    }

    /**
     * Second registration screen. It captures the birth date string and the cropped photo path the
     * screen reports, and saves images under the cache directory.
     */
    public static class RegistTwo extends LYParentRegistTwoActivity {
        final Got got = new Got();
        String birth, photo;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setLoginOrRegist(got);
            setOnConstellationFromBirthListeners(b -> birth = b);
            setOnPhotoImagePathListeners(p -> photo = p);
            // The crop output path lies under this folder. The test writes the "cropped" bytes
            // there itself.
            setSaveIMageFolder(getCacheDir().getPath());
        }
    }

    /**
     * An album photo is uploaded before sign-in, so the sign-in answer must carry exactly that one
     * album entry.
     */
    @Test
    public void signInScreen() throws Exception {
        String phone = "13800000001";
        newUser(phone, "pass1234");
        byte[] image = {1, 2, 3};
        Got upload = new Got();
        LYUserHttpSendUtil.uploadPhoto(app(), file(image).getPath(), upload);
        assertEquals("success", upload.take());
        Login a = Robolectric.buildActivity(Login.class).setup().get();
        // A password one character off only shows the failure toast. v is read directly rather
        // than through take, which would wait and then fail.
        a.doSignIn(phone, "pass1235");
        await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(a.got.v);
        a.doSignIn(phone, "pass1234");
        assertEquals("ok", a.got.take());
        // The progress dialog shown during sign-in must be dismissed once it succeeds.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(phone, LoginUser.getCellphone());
        assertFalse(LoginUser.isVip());
        assertEquals(1, LoginUser.getUserAlbums().size());
        assertArrayEquals(image, fetch(LoginUser.getUserAlbums().get(0)));
        // Credentials and the login way are kept in the "userinfo" preferences. cellphone sign-in
        // stores "cellphone".
        SharedPreferences p = a.getSharedPreferences("userinfo", 0);
        assertEquals(Arrays.asList(phone, "pass1234", "cellphone"),
                Arrays.asList(p.getString("cellphone", null), p.getString("password", null), p.getString("login_way", null)));
        // First back press only warns with a toast; the second one finishes the screen.
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void qqAndWeChatLogin() throws Exception {
        Login a = Robolectric.buildActivity(Login.class).setup().get();
        // Third-party login is set up before UMLogin is called.
        a.initThirdLogin();
        a.UMLogin(SHARE_MEDIA.QQ); // first time: code request, then registration
        assertEquals("ok", a.got.take());
        String uid = LoginUser.getCellphone(), pwd = a.getSharedPreferences("userinfo", 0).getString("password", null);
        // The generated account id is 32 upper-case hex characters and is stored as the cellphone.
        assertTrue(uid.matches("[0-9A-F]{32}"));
        assertEquals("QQ", LoginUser.getLoginType());
        // The password saved in preferences is the one LoginUser holds, so the second QQ login can
        // sign in with it.
        assertEquals(pwd, LoginUser.getPassword());
        a.UMLogin(SHARE_MEDIA.QQ); // then: sign-in to that account
        assertEquals("ok", a.got.take());
        assertEquals(uid, LoginUser.getCellphone());

        // A controller is kept so this screen can be paused and resumed like a return from another
        // screen.
        ActivityController<Login> c = Robolectric.buildActivity(Login.class).setup();
        Login w = c.get();
        w.WXLogin();
        // The WeChat entry screen is built from the intent WXLogin started, as the system would
        // launch it.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(w).getNextStartedActivity()).setup();
        String port = System.getProperty("http.proxyPort");
        ServerSocket silent = new ServerSocket(0); // a proxy that answers nothing, then closes after 3 s
        // accept() is never called on this socket. A connection to it therefore waits unanswered
        // until the socket closes after 3 s, and the code exchange fails well inside await's 10 s.
        System.setProperty("http.proxyPort", "" + silent.getLocalPort());
        new Thread(() -> { try { Thread.sleep(3000); silent.close(); } catch (Exception e) { } }).start();
        try {
            c.pause().resume(); // back from the entry screen: the code exchange with the WeChat host runs off the main thread
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            await(() -> "微信登录失败".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restored in finally so later requests reach the StubServer again even if an
            // assertion failed.
            System.setProperty("http.proxyPort", port);
        }
        // A second resume must not repeat the exchange: no new toast appears.
        int toasts = ShadowToast.shownToastCount();
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Neither WeChat attempt reported anything to the recorder.
        assertNull(w.got.v);
    }

    @Test
    public void registerScreens() throws Exception {
        String phone = "13800000003";
        Regist r = Robolectric.buildActivity(Regist.class).setup().get();
        TextView codeView = new TextView(r);
        // A bare TextView stands as countdown view, so its text and clickability can be read.
        r.setTimeCountView(codeView);
        r.doGetCode(phone);
        await(() -> "短信已发出，请耐心等候".equals(ShadowToast.getTextOfLatestToast()));
        // The countdown starts at 60 s and blocks further taps.
        assertEquals("60秒", codeView.getText().toString());
        assertFalse(codeView.isClickable());
        // Idling 61 s of looper time runs out the 60 s countdown, and the view shows its retry
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", codeView.getText().toString());
        // The code the StubServer recorded for this phone under the "ly" key.
        String code = server.smsCode(phone, "ly");
        String refused = "注册失败:此用户已注册或验证码错误";
        // Appending a digit makes the code wrong. Registration is refused with the toast below and
        // nothing is started.
        r.regist(phone, "pass1234", code + "0", RegistTwo.class);
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        r.regist(phone, "pass1234", code, RegistTwo.class);
        await(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(r).getNextStartedActivity();
        assertEquals(RegistTwo.class.getName(), next.getComponent().getClassName());
        // With no avatar, the avatar URL is the file base alone.
        assertEquals(FILES, LoginUser.getAvataUrl()); // no avatar yet: the file base alone
        // Registering the same phone again with a valid code is refused, since it now exists.
        r.regist(phone, "pass1234", code, RegistTwo.class);
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

        // Built from the intent the first screen started, so its extras carry over.
        RegistTwo t = Robolectric.buildActivity(RegistTwo.class, next).setup().get();
        t.getConstellationFromBirth("1990-05-06", android.R.id.content);
        PopupWindow birth = shadowOf(app()).getLatestPopupWindow();
        DatePicker picker = (DatePicker) birth.getContentView().findViewById(R.id.ly_date_picker);
        // DatePicker months are zero-based: the preset "1990-05-06" shows month 4.
        assertEquals(Arrays.asList(1990, 4, 6), Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
        // Month 6 is July, so confirming yields "1991-07-07".
        picker.updateDate(1991, 6, 7);
        birth.getContentView().findViewById(R.id.ly_btn_sure).performClick();
        assertEquals("1991-07-07", t.birth);

        ShadowActivity st = shadowOf(t);
        t.addUserPhoto(android.R.id.content); // from the gallery, then the cropper
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = st.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with a file URI; the crop request must then target that same URI.
        Uri picked = Uri.fromFile(file(new byte[] {9}));
        st.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = st.getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        byte[] avatar = {(byte) 0x89, 'P', 'N', 'G', 1};
        // The cropper's output file named in EXTRA_OUTPUT is written by hand, then RESULT_OK is
        // returned with no data, and the screen reports that path.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(cropped.toPath(), avatar);
        st.receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(cropped.getPath(), t.photo);

        // The sex "女" is stored as "0", as the assertion below checks.
        t.registTwo("Ann", "女", t.birth);
        assertEquals("ok", t.got.take());
        assertEquals(Arrays.asList("Ann", "0", "1991-07-07"),
                Arrays.asList(LoginUser.getUserName(), LoginUser.getSex(), LoginUser.getBirthday()));
        // The avatar is uploaded on registration, and its URL under /avatars/ serves back the
        // cropped bytes.
        assertTrue(LoginUser.getAvataUrl().startsWith(FILES + "/avatars/"));
        assertArrayEquals(avatar, fetch(LoginUser.getAvataUrl()));
    }

    @Test
    public void accountCallsWithoutScreen() throws Exception {
        String phone = "13800000004";
        newUser(phone, "pass1234");
        // getCode needs a countdown timer; timer() gives it one with its own view.
        LYUserHttpSendUtil.getCode(app(), phone, timer());
        // Polls until the StubServer has recorded a code for this phone.
        await(() -> !code(phone).isEmpty());
        String code = code(phone);
        Got got = new Got();
        // A wrong code answers through responseData with the string "onFailure", not through an
        // HTTP status.
        LYUserHttpSendUtil.resetPassword(app(), phone, code + "0", "word5678", got);
        assertEquals("onFailure", got.take());
        LYUserHttpSendUtil.resetPassword(app(), phone, code, "word5678", got);
        assertEquals("success", got.take());
        // signIn needs an Activity, so a plain one is set up.
        LYUserHttpSendUtil.signIn(Robolectric.setupActivity(Activity.class), phone, "word5678", "cellphone", got);
        assertEquals("ok", got.take());

        byte[] image = {4, 5, 6};
        LYUserHttpSendUtil.uploadPhoto(app(), file(image).getPath(), got);
        assertEquals("success", got.take());
        // loadPhoto by user id answers an ArrayList of ImageModel.
        LYUserHttpSendUtil.loadPhoto(app(), LoginUser.getUserId(), got);
        ArrayList<?> list = (ArrayList<?>) got.take();
        assertEquals(1, list.size());
        ImageModel photo = (ImageModel) list.get(0);
        assertTrue(photo.getUrl().startsWith(FILES + "/albums/"));
        assertArrayEquals(image, fetch(photo.getUrl()));
        LYUserHttpSendUtil.deletePhoto(app(), photo.getId(), got);
        // A first delete answers JSON with success true. Deleting the same id again reaches
        // onFailure with status 404.
        assertTrue(((JSONObject) got.take()).getBoolean("success"));
        LYUserHttpSendUtil.deletePhoto(app(), photo.getId(), got);
        assertEquals("HTTP 404", got.take());
        LYUserHttpSendUtil.loadPhoto(app(), LoginUser.getUserId(), got);
        assertTrue(((ArrayList<?>) got.take()).isEmpty());
    }

    /** Registers phone with an SMS code through the library's calls; the user stays signed in. */
    private static void newUser(String phone, String pwd) throws Exception {
        LYUserHttpSendUtil.getCode(app(), phone, timer());
        await(() -> !code(phone).isEmpty());
        Got got = new Got();
        LYUserHttpSendUtil.rigistForServer(app(), phone, pwd, code(phone), got);
        assertEquals("ok", got.take());
    }

    /**
     * Returns "" rather than null, so the isEmpty polls above can run before any code exists.
     */
    private static String code(String phone) {
        String c = server.smsCode(phone, "ly");
        return c == null ? "" : c;
    }

    private static LYTimeCountUtil timer() {
        // A countdown of 60000 ms in steps of 1000 ms.
        LYTimeCountUtil t = new LYTimeCountUtil(60000, 1000);
        t.setCodeView(new TextView(app()));
        return t;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static File file(byte[] data) throws Exception {
        // A new temp file in the cache directory for each call, holding exactly data.
        File f = File.createTempFile("img", ".png", app().getCacheDir());
        Files.write(f.toPath(), data);
        return f;
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole response body into memory.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** Idles the main looper (loopj answers there) until c holds; fails after about 10 s. */
    static void await(BooleanSupplier c) throws Exception {
        // idleUntil just stops after its rounds without failing, so the condition is asserted once
        // more here.
        idleUntil(c);
        assertTrue(c.getAsBoolean());
    }
}
