package com.torbelio.dream;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torbelio.dream.chat.activity.ChatActivity;
import com.torbelio.dream.chat.activity.GroupDetailActivity;
import com.torbelio.dream.chat.activity.GroupSearchActivity;
import com.torbelio.dream.chat.activity.SessionSearchActivity;
import com.torbelio.dream.chat.activity.ShowPictrueActivity;
import com.torbelio.dream.chat.activity.TopActivity;
import com.torbelio.dream.chat.activity.UpdateGroupInfoActivity;
import com.torbelio.dream.chat.activity.UserListActivity;
import com.torbelio.dream.chat.database.ChatDBHelper;
import com.torbelio.dream.main.MainActivity;
import com.torbelio.dream.main.MainTopActivity;
import com.torbelio.dream.mine.ChangeNameActivity;
import com.torbelio.dream.mine.ChangePasswordActivity;
import com.torbelio.dream.mine.ChangePasswordActivityThree;
import com.torbelio.dream.mine.ChangePasswordActivityTwo;
import com.torbelio.dream.mine.HeadPhotoSureActivity;
import com.torbelio.dream.mine.MineActivity;
import com.torbelio.dream.mine.PersonalizedSignatureActivity;
import com.torbelio.dream.mine.WebActivity;
import com.torbelio.dream.user.activity.ForgetPwdActivity;
import com.torbelio.dream.user.activity.FriendDataActivity;
import com.torbelio.dream.user.activity.LoginActivity;
import com.torbelio.dream.user.activity.RegisterActivity;
import com.torbelio.dream.user.model.UserV0;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Every screen of the app opens under Robolectric without a crash (the jobs' own tests check what they do). */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

	@Test
	public void everyScreenOpens() throws Exception {
		StubServer server = StubServer.start();
		server.useAsProxy();
		try {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			// the chat screens are reached after login, which opens the user's chat tables
			ChatDBHelper.getInstance(RuntimeEnvironment.getApplication()).initWithName("1001");
			Class<?>[] plain = { LoginActivity.class, RegisterActivity.class, ForgetPwdActivity.class, MainTopActivity.class,
					MainActivity.class, MineActivity.class, ChangeNameActivity.class, PersonalizedSignatureActivity.class,
					ChangePasswordActivity.class, ChangePasswordActivityTwo.class, ChangePasswordActivityThree.class,
					TopActivity.class };
			for (Class<?> c : plain) {
				open(new Intent(RuntimeEnvironment.getApplication(), c));
			}
			open(intent(WebActivity.class).putExtra("path", "http://app.example/about.jsp"));
			open(intent(ShowPictrueActivity.class).putExtra("path", "http://images.example/photo/none.png"));
			open(intent(HeadPhotoSureActivity.class).putExtra("picPath", "/nowhere.png"));
			open(intent(FriendDataActivity.class).putExtra("id", "1001"));
			open(intent(ChatActivity.class).putExtra("id", "1001").putExtra("chatId", "1001").putExtra("name", "Peer"));
			open(intent(ChatActivity.class).putExtra("id", "1").putExtra("chatId", "g1").putExtra("name", "Group")
					.putExtra("isGroup", true));
			open(intent(GroupDetailActivity.class).putExtra("id", "g1"));
			open(intent(UpdateGroupInfoActivity.class).putExtra("id", "1").putExtra("type", "name")
					.putExtra("title", "Name").putExtra("value", "Group"));
			open(intent(UserListActivity.class).putExtra("id", "1").putExtra("users", new ArrayList<UserV0>()));
			open(intent(SessionSearchActivity.class).putExtra("sessions", new ArrayList<>()));
			open(intent(GroupSearchActivity.class).putExtra("group", new ArrayList<>()));
		} finally {
			server.stop();
		}
	}

	private static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	private static void open(Intent intent) throws Exception {
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(intent.getComponent().getClassName(), a.getWindow().getDecorView().findViewById(android.R.id.content));
	}
}
