/*
 * Drives the app once under Robolectric with native graphics, so views draw real pixels into the
 * screenshots. show prints the visible texts in a depth-first walk of the decor view and renders
 * that whole view into target/screen-<name>.png.
 */
package com.torbelio.dream;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torbelio.dream.user.activity.LoginActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start command of the README (not a test, asserts nothing): starts the stub server, registers one user,
 * launches the launcher activity under Robolectric, prints the visible texts and writes a PNG of the screen.
 * With -Dlogin=true it logs that user in as a person would and shows the next screen too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server serves as HTTP proxy for the app's requests until stop.
		StubServer server = StubServer.start();
		server.useAsProxy();
		String phone = "13800138000", password = "password1";
		server.addUser(phone, password, "Visitor");
		System.out.println("Stub server on 127.0.0.1:" + server.port() + "; user: phone " + phone + ", password " + password);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		show(login, "login");
		// Boolean.getBoolean is true only when the system property "login" is "true".
		if (Boolean.getBoolean("login")) {
			((EditText) login.findViewById(R.id.et_phone)).setText(phone);
			((EditText) login.findViewById(R.id.et_pwd)).setText(password);
			login.findViewById(R.id.btn_login).performClick();
			Intent next = null;
			// Up to 200 rounds of 50 ms (about 10 s), idling the main looper so network answers
			// run, until login starts an activity.
			for (int i = 0; i < 200 && next == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(login).getNextStartedActivity();
			}
			// If login started nothing, the login screen is shown again, with whatever it now
			// displays.
			if (next == null) {
				show(login, "next");
			} else {
				// The next screen's class is loaded from the started intent and built with that
				// intent, so it gets the same extras.
				show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get(), "next");
			}
		}
		server.stop();
	}

	private static void show(Activity activity, String name) throws Exception {
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// Sized from the laid-out decor view that setup() produced.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory; the target folder must exist for the write.
		String file = "target/screen-" + name + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("(screen written to " + file + ")");
	}

	private static void printTexts(View view) {
		// A hidden view hides its whole subtree, so nothing below it prints.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Prints the text if any; otherwise the hint in brackets; otherwise nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() != null ? "[" + text.getHint() + "]" : "";
			if (!shown.isEmpty()) {
				System.out.println(shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
