package com.torbelio.dream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.torbelio.dream.user.activity.LoginActivity;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The jobs tests' shared setup: the stub server as proxy, the phone-state permission, logging in through the login screen. */
public abstract class JobsTestBase {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		server = StubServer.start();
		server.useAsProxy();
	}

	@AfterClass
	public static void stopServer() {
		EMChatManager.getInstance().logout();
		server.stop();
	}

	@Before
	public void grantPhoneState() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** Idles the main looper until done holds (at most 10 s). */
	protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Logs in through a new login screen, which must finish; answers the intent it starts. */
	protected static Intent logIn(String phone, String password) throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(login::isFinishing);
		assertTrue(login.isFinishing());
		return shadowOf(login).getNextStartedActivity();
	}
}
