/*
 * Tests the chat hub, the conversation list and its search, the chat screen, the picture viewer
 * and ChatService against the StubServer, which also relays chat messages. Before each test,
 * freshProcess clears two app singletons by reflection. logIn registers three new users (me, bob,
 * cy) and signs me in through the login screen. Conversations are seeded straight into
 * ChatDBHelper with store. Peer messages come either from server.relaySend or from relay calls
 * made with a token the peer gets by logging in to the relay. until and idle pump the main looper
 * while loads and deliveries settle.
 */
package com.torbelio.dream.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsanex.arocklite.utils.LYTimeUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.torbelio.dream.JobsTestBase;
import com.torbelio.dream.R;
import com.torbelio.dream.chat.activity.ChatActivity;
import com.torbelio.dream.chat.activity.SessionSearchActivity;
import com.torbelio.dream.chat.activity.ShowPictrueActivity;
import com.torbelio.dream.chat.activity.TopActivity;
import com.torbelio.dream.chat.adapter.ChatAdapter;
import com.torbelio.dream.chat.adapter.SessionAdapter;
import com.torbelio.dream.chat.database.ChatDBHelper;
import com.torbelio.dream.chat.manager.ChatUserManager;
import com.torbelio.dream.chat.model.Session;
import com.torbelio.dream.chat.service.ChatService;
import com.torbelio.dream.chat.util.SharePreferenceUtil;
import com.torbelio.dream.chat.util.TimeUtil;
import com.torbelio.dream.chat.view.MyViewPager;
import com.torbelio.dream.chat.widget.chatrow.EaseChatRowVoicePlayClickListener;
import com.torbelio.dream.main.MainTopActivity;
import com.torbelio.dream.mine.MineActivity;
import com.torbelio.dream.user.activity.FriendDataActivity;
import com.torbelio.dream.util.PassWordUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 7-9, 12, 13 and 18: the chat hub, conversations, their search, the chat screen, pictures and ChatService. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends JobsTestBase {
	/**
	 * Served as the chat picture and thumbnail and used as user photos. assertPhoto recognises it
	 * by its decoded width of 2.
	 */
	private static final byte[] PNG = png();
	/**
	 * Counts phone numbers handed out, so each logIn registers numbers not used before.
	 */
	private static int phones;
	private android.app.Application app;
	/**
	 * Server user ids from addUser; their decimal strings serve as chat ids.
	 */
	private int me, bob, cy;

	@BeforeClass
	public static void addImages() {
		server.addImage("/chat/pic.png", PNG);
		server.addImage("/chat/th.png", PNG);
		server.addImage("/chat/v.amr", new byte[] {1, 2, 3});
	}

	@Before
	public void freshProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// a new process: the app's user cache and database singletons start empty, as the chat SDK's state does
		for (String[] f : new String[][] {{"manager.ChatUserManager", "chatUserManager"}, {"database.ChatDBHelper", "chatDbHelper"}}) {
			// Each pair gives the class under com.torbelio.dream.chat and its static singleton
			// field. Nulling it makes the next getInstance build a new one for this test's
			// application.
			Field field = Class.forName("com.torbelio.dream.chat." + f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	@Test
	public void hubTabsAndUnreadDot() throws Exception {
		logIn();
		// Two unread messages make the hub's red dot visible.
		store(bob, "Bob", "hi", 1000, 2);
		TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
		MyViewPager pager = (MyViewPager) top.findViewById(R.id.top_viewpager);
		View dot = top.findViewById(R.id.top_red1);
		assertEquals(View.VISIBLE, dot.getVisibility());
		// The contacts tab switches the pager to page 1 and turns its label to the pressed colour;
		// the chat tab switches back.
		top.findViewById(R.id.top_con_layout).performClick();
		assertEquals(1, pager.getCurrentItem());
		int press = app.getResources().getColor(R.color.tap_press);
		assertEquals(press, ((TextView) top.findViewById(R.id.top_con_tv)).getCurrentTextColor());
		top.findViewById(R.id.top_chat_layout).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(press, ((TextView) top.findViewById(R.id.top_chat_tv)).getCurrentTextColor());
		ListView list = sessionList(top);
		// Rows are offset by one: child 0 of the list holds the search bar, so child 1 is Bob's
		// conversation.
		list.performItemClick(list.getChildAt(1), 1, 1); // reading the conversation clears the dot
		assertEquals(View.INVISIBLE, dot.getVisibility());
	}

	@Test
	public void recentConversations() throws Exception {
		logIn();
		long now = System.currentTimeMillis();
		store(bob, "Bob", "older", now - 60000, 3);
		store(cy, "Cy", "newer", now, 0);
		TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
		ListView list = sessionList(top);
		// The newer conversation comes first: Cy at child 1, Bob at child 2, after the search bar.
		until(() -> "Bob".equals(text(list, 2, R.id.username_s)) && "Cy".equals(text(list, 1, R.id.username_s)));
		assertEquals("newer", text(list, 1, R.id.content_s));
		assertEquals(TimeUtil.showMsgTime(now), text(list, 1, R.id.time_s));
		// A count of 0 hides the unread badge.
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.count_s).getVisibility());
		assertEquals("older", text(list, 2, R.id.content_s));
		assertEquals("3", text(list, 2, R.id.count_s));
		list.performItemClick(list.getChildAt(2), 2, 2);
		idle();
		Intent chat = shadowOf(top).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("" + bob, chat.getStringExtra("chatId"));
		// Opening a conversation from the list zeroes its stored unread count.
		assertEquals(0, ChatDBHelper.getInstance(app).getSessionByUserName("" + bob).getCount());
		assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.count_s).getVisibility());
	}

	@Test
	public void rowTimesCountCalendarDays() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		// One and two calendar days back give "yesterday" and "the day before yesterday".
		assertEquals("昨天", TimeUtil.showMsgTime(c.getTimeInMillis()));
		c.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals("前天", TimeUtil.showMsgTime(c.getTimeInMillis()));
		Calendar monthAgo = Calendar.getInstance();
		monthAgo.add(Calendar.MONTH, -1);
		monthAgo.add(Calendar.DAY_OF_MONTH, -1); // the day before today's date, a month back: no "昨天"
		long t = monthAgo.getTimeInMillis();
		// Older rows show only the date part of "yyyy-MM-dd HH:mm".
		assertEquals(LYTimeUtil.ConverTimeToString(t).split(" ")[0], TimeUtil.showMsgTime(t));
	}

	@Test
	public void searchConversations() throws Exception {
		logIn();
		store(bob, "Bob", "see you", 1000, 2);
		store(cy, "Cy", "call Bob (now)", 2000, 1);
		TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
		// The search bar sits in the list's first child and opens the search screen.
		sessionList(top).getChildAt(0).findViewById(R.id.search_layout).performClick();
		SessionSearchActivity s = Robolectric.buildActivity(SessionSearchActivity.class,
				shadowOf(top).getNextStartedActivity()).setup().get();
		ListView list = (ListView) s.findViewById(R.id.search_listview);
		EditText edt = (EditText) s.findViewById(R.id.search_edt);
		edt.setText("Bob");
		idle();
		assertEquals(2, list.getAdapter().getCount()); // Bob by name, Cy by content
		// Row 0 is Cy's conversation, matched and highlighted in its content; row 1 is Bob's,
		// matched by name.
		assertHighlighted(list.getChildAt(0).findViewById(R.id.content), "Bob");
		assertHighlighted(list.getChildAt(1).findViewById(R.id.username), "Bob");
		// A bracket in the term is matched as plain text: only "call Bob (now)" matches.
		edt.setText("(now");
		idle();
		assertEquals(1, list.getAdapter().getCount());
		assertHighlighted(list.getChildAt(0).findViewById(R.id.content), "(now");
		// A lone "*" makes result_tv visible.
		edt.setText("*");
		idle();
		assertEquals(View.VISIBLE, s.findViewById(R.id.result_tv).getVisibility());
		edt.setText("see");
		idle();
		assertHighlighted(list.getChildAt(0).findViewById(R.id.content), "see");
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("" + bob, shadowOf(s).getNextStartedActivity().getStringExtra("chatId"));
		// Opening from search also zeroes that conversation's unread count.
		assertEquals(0, ChatDBHelper.getInstance(app).getSessionByUserName("" + bob).getCount());
	}

	@Test
	public void chatScreen() throws Exception {
		logIn();
		server.setPhoto(bob, PNG);
		String peer = "" + bob;
		// Logging Bob in to the relay with his PassWordUtil password gives a token to send as him.
		String token = relay("login", "username", peer, "password", PassWordUtil.getPassWord(peer)).getString("token");
		server.relaySend(bob, "" + me, "single", "hello");
		// Picture, voice, video and big-expression messages go in as Bob's own client would send
		// them, with body and attributes as JSON.
		send(token, "image", "{\"remoteUrl\":\"http://images.example/chat/pic.png\",\"thumbnailUrl\":\"http://images.example/chat/th.png\"}", "{}");
		send(token, "voice", "{\"remoteUrl\":\"http://images.example/chat/v.amr\",\"length\":3}", "{}");
		send(token, "video", "{\"remoteUrl\":\"http://images.example/chat/pic.png\",\"length\":5,\"fileLength\":2048}", "{}");
		send(token, "txt", "{\"text\":\"[big]\"}", "{\"em_is_big_expression\":\"true\"}");
		// All five messages must reach my conversation with Bob before the screen opens.
		until(() -> EMChatManager.getInstance().getConversation(peer).getMsgCount() == 5);
		Intent open = new Intent(app, ChatActivity.class).putExtra("id", peer).putExtra("chatId", peer).putExtra("name", "Bob");
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, open).setup();
		ChatActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.chat_listview);
		// While the screen is open, the peer's id and the chatting flag sit in preferences.
		// Pausing clears both, as checked further down.
		assertEquals(peer, SharePreferenceUtil.getChatToUserName(a));
		assertTrue(SharePreferenceUtil.isChat(a));
		assertEquals("hello", text(row(list, 0), R.id.content_left));
		assertPhoto((ImageView) row(list, 0).findViewById(R.id.icon_left));
		row(list, 1).findViewById(R.id.img_left).performClick();
		// Tapping a received picture opens the viewer with its remote URL as "path".
		assertEquals("http://images.example/chat/pic.png", shadowOf(a).getNextStartedActivity().getStringExtra("path"));
		// The voice file is cached as chat/v.amr, and ShadowMediaPlayer is given its length so
		// playback can start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(app.getCacheDir(), "chat/v.amr").getPath()),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		row(list, 2).findViewById(R.id.layout_left).performClick();
		assertTrue(EaseChatRowVoicePlayClickListener.isPlaying);
		assertEquals("3\"", text(row(list, 2), R.id.second_left));
		// A voice length of 3 shows as 3", a video length of 5 as "00:05".
		assertEquals("00:05", text(row(list, 3), R.id.chatting_length_iv));
		assertNotNull(row(list, 4)); // a big expression has no row layout of its own
		row(list, 0).findViewById(R.id.icon_left).performClick();
		Intent friend = shadowOf(a).getNextStartedActivity();
		assertEquals(FriendDataActivity.class.getName(), friend.getComponent().getClassName());
		assertEquals(peer, friend.getStringExtra("id"));
		// text sent reaches the peer and shows as sent
		((EditText) a.findViewById(R.id.msg_edt)).setText("hi Bob");
		a.findViewById(R.id.send_btn).performClick();
		// The sent text becomes row 5 and must reach SUCCESS before the peer polls for it.
		until(() -> list.getAdapter().getCount() == 6 && ((EMMessage) list.getAdapter().getItem(5)).status == EMMessage.Status.SUCCESS);
		assertEquals("hi Bob", text(row(list, 5), R.id.content_right));
		assertEquals(View.GONE, row(list, 5).findViewById(R.id.send_fail).getVisibility());
		JSONArray got = relay("poll", "token", token).getJSONArray("messages");
		assertEquals("hi Bob", got.getJSONObject(0).getJSONObject("body").getString("text"));
		// Tapping my own avatar opens my profile screen, not a friend's.
		row(list, 5).findViewById(R.id.icon_right).performClick();
		assertEquals(MineActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// a message from the peer shows while the screen is open
		server.relaySend(bob, "" + me, "single", "still there?");
		until(() -> list.getAdapter().getCount() == 7);
		assertEquals("still there?", text(row(list, 6), R.id.content_left));
		// a send that failed while the session was down is resent through the row's failure mark
		EMChatManager.getInstance().logout();
		((EditText) a.findViewById(R.id.msg_edt)).setText("again");
		a.findViewById(R.id.send_btn).performClick();
		until(() -> list.getAdapter().getCount() == 8 && row(list, 7).findViewById(R.id.send_fail).getVisibility() == View.VISIBLE);
		// The session is logged in again first, so the resend through the mark can succeed.
		chatLogin();
		row(list, 7).findViewById(R.id.send_fail).performClick();
		until(() -> row(list, 7).findViewById(R.id.send_fail).getVisibility() == View.GONE
				&& ((EMMessage) list.getAdapter().getItem(7)).status == EMMessage.Status.SUCCESS);
		assertEquals("again", relay("poll", "token", token).getJSONArray("messages").getJSONObject(0).getJSONObject("body").getString("text"));
		c.pause();
		assertEquals("", SharePreferenceUtil.getChatToUserName(a));
		assertFalse(SharePreferenceUtil.isChat(a));
		// Pausing the screen also stops voice playback.
		assertFalse(EaseChatRowVoicePlayClickListener.isPlaying);
		// a received group video shows its sender's name and photo, which opens his profile
		String group = "g" + System.nanoTime();
		// addGroup answers the app-side group id; the intent below passes it as "id" and the group
		// name as "chatId".
		String gid = server.addGroup(group, "Team", bob, me);
		relay("send", "token", token, "to", group, "chatType", "group", "msgId", UUID.randomUUID().toString(),
				"type", "video", "body", "{\"remoteUrl\":\"http://images.example/chat/pic.png\",\"length\":5}", "attrs", "{}");
		until(() -> EMChatManager.getInstance().getConversation(group).getMsgCount() == 1);
		ChatActivity g = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
				.putExtra("isGroup", true).putExtra("id", gid).putExtra("chatId", group).putExtra("name", "Team")).setup().get();
		View video = row((ListView) g.findViewById(R.id.chat_listview), 0);
		assertPhoto((ImageView) video.findViewById(R.id.icon_left));
		assertEquals("Bob", text(video, R.id.name_left));
		video.findViewById(R.id.icon_left).performClick();
		assertEquals("" + bob, shadowOf(g).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void showPicture() throws Exception {
		File file = new File(app.getCacheDir(), "local.png");
		Files.write(file.toPath(), PNG);
		// A remote URL and a local file path must both load into the viewer, and a tap closes it.
		for (String path : new String[] {"http://images.example/chat/pic.png", file.getPath()}) {
			ShowPictrueActivity a = Robolectric.buildActivity(ShowPictrueActivity.class,
					new Intent(app, ShowPictrueActivity.class).putExtra("path", path)).setup().get();
			ImageView iv = (ImageView) a.findViewById(R.id.picture_iv);
			until(() -> iv.getDrawable() instanceof BitmapDrawable);
			iv.performClick();
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void backgroundMessages() throws Exception {
		String group = "g" + System.nanoTime();
		// The group and three messages are created before me logs in, so they wait as an offline
		// batch.
		Intent home = logIn(() -> {
			server.addGroup(group, "Team", bob, me, cy);
			server.relaySend(bob, "" + me, "single", "o1");
			server.relaySend(bob, "" + me, "single", "o2");
			server.relaySend(cy, group, "group", "og");
		});
		// The service is created and started before the home screen, so it picks up that batch.
		Robolectric.buildService(ChatService.class).create().startCommand(0, 1); // takes the batch with the home screen
		Robolectric.buildActivity(MainTopActivity.class, home).setup();
		// The home screen itself starts ChatService.
		assertEquals(ChatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		ChatDBHelper db = ChatDBHelper.getInstance(app);
		until(() -> db.getSessionByUserName(group) != null && db.getSessionByUserName("" + bob) != null
				&& db.getSessionByUserName("" + bob).getCount() == 2);
		idle();
		// Bob's two messages count as two unread, the group message as one, and the group session
		// takes the group's name.
		assertEquals(2, db.getSessionByUserName("" + bob).getCount());
		assertEquals(1, db.getSessionByUserName(group).getCount());
		assertEquals("Team", db.getSessionByUserName(group).getNickName());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		server.relaySend(bob, "" + me, "single", "live");
		until(() -> "live".equals(db.getSessionByUserName("" + bob).getContent()));
		// Every message posts under the same NOTIFICATION_CODE, so each new one replaces the
		// previous notification.
		Notification n = shadowOf(nm).getNotification(ChatService.NOTIFICATION_CODE);
		assertEquals("Bob", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(3, db.getSessionByUserName("" + bob).getCount());
		Intent open = new Intent(shadowOf(n.contentIntent).getSavedIntent()); // the next message replaces it
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("" + bob, open.getStringExtra("chatId"));
		assertEquals("Bob", open.getStringExtra("name"));
		server.relaySend(cy, group, "group", "hey all");
		until(() -> "hey all".equals(db.getSessionByUserName(group).getContent()));
		n = shadowOf(nm).getNotification(ChatService.NOTIFICATION_CODE);
		assertEquals("Team", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(group, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("chatId"));
		assertEquals("Team", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("name"));
		// the open conversation: read as it opens, no notification, not unread
		nm.cancelAll();
		// Opening the chat marks it read at once.
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
		assertEquals(0, db.getSessionByUserName("" + bob).getCount());
		server.relaySend(bob, "" + me, "single", "seen");
		until(() -> "seen".equals(db.getSessionByUserName("" + bob).getContent()));
		idle();
		assertEquals(0, db.getSessionByUserName("" + bob).getCount());
		// A message for the open conversation raises no notification and stays read.
		assertEquals(0, shadowOf(nm).size());
		chat.pause();
		ListView list = sessionList(Robolectric.buildActivity(TopActivity.class).setup().get());
		until(() -> "Bob".equals(text(list, 1, R.id.username_s)));
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.count_s).getVisibility());
	}

	@Test
	public void rowsShowTheirOwnSession() throws Exception {
		logIn();
		server.setPhoto(cy, PNG);
		// Columns: user name, chat type, nickname, avatar URL. A null nickname makes the adapter
		// look the user up.
		String[][] rows = {{"" + bob, "chat", null, null}, {"" + cy, "chat", "Cy", "http://images.example/chat/pic.png"},
				{"r1", "chatRoom", "Room", null}, {"g-none", "chatGroup", null, null}, {"" + cy, "chat", null, null}, {"" + bob, "chat", "Bob", null}};
		ArrayList<Session> sessions = new ArrayList<>();
		for (String[] r : rows) {
			Session s = new Session();
			s.setUserName(r[0]);
			s.setChatType(r[1]);
			s.setNickName(r[2]);
			s.setAvatar(r[3]);
			s.setContent("c");
			s.setTime("1000");
			sessions.add(s);
		}
		ChatUserManager users = ChatUserManager.getInstance(app);
		// a row reused for another session while its user lookup is out shows that session, not the answer
		ChatAdapter recent = new ChatAdapter(app, sessions);
		// The same view is reused for Cy's row while Bob's lookup is still pending. Once that
		// lookup answers, the row must still show Cy.
		View row = recent.getView(0, null, null);
		recent.getView(1, row, null);
		until(() -> users.getUserVO("" + bob) != null);
		idle();
		assertEquals("Cy", text(row, R.id.username_s));
		// Chat room and group sessions take a layout with R.id.username instead of
		// R.id.username_s.
		assertEquals("Room", text(recent.getView(2, null, null), R.id.username)); // any other chat type has a row
		assertEquals("g-none", text(recent.getView(3, null, null), R.id.username)); // a group the chat SDK lacks
		SessionAdapter found = new SessionAdapter(app, sessions);
		// The same reuse check on the search adapter: Cy's lookup must not overwrite Bob's row.
		row = found.getView(4, null, null);
		found.getView(5, row, null);
		until(() -> users.getUserVO("" + cy) != null);
		idle();
		assertEquals("Bob", text(row, R.id.username));
		assertEquals("g-none", text(found.getView(3, null, null), R.id.username));
		row = found.getView(4, null, null);
		ImageView icon = (ImageView) row.findViewById(R.id.user_icon);
		assertPhoto(icon);
		found.getView(5, row, null); // Bob has no avatar: Cy's photo goes
		// The 2x2 photo from the reused row must be gone.
		assertFalse(icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 2);
		// a chat screen recreated (e.g. on rotation) holds one chat
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
				.putExtra("id", "" + bob).putExtra("chatId", "" + bob).putExtra("name", "Bob")).setup();
		// Recreating the activity must not add a second chat fragment.
		chat.recreate();
		assertEquals(1, chat.get().getSupportFragmentManager().getFragments().size());
	}

	private void store(int user, String nick, String content, long time, int count) {
		Session s = new Session();
		s.setUserName("" + user);
		s.setNickName(nick);
		s.setChatType("chat");
		s.setContent(content);
		s.setTime("" + time);
		// count is the unread count shown on the row's badge.
		s.setCount(count);
		ChatDBHelper.getInstance(app).insertSessionToDB(s);
	}

	private static ListView sessionList(TopActivity top) {
		MyViewPager pager = (MyViewPager) top.findViewById(R.id.top_viewpager);
		// The chat list lives in the pager's first fragment.
		return (ListView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView()
				.findViewById(R.id.chat_listview);
	}

	private static String text(ListView list, int row, int id) {
		View v = list.getChildAt(row);
		// Null while the row is not laid out yet, so until keeps waiting instead of throwing.
		return v == null ? null : text(v, id);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The chat screen's row at that position, as its adapter draws it. */
	private static View row(ListView list, int position) {
		// A fresh view each call, independent of which rows the ListView has laid out.
		return list.getAdapter().getView(position, null, list);
	}

	/** The 2x2 photo loads into the avatar. */
	private static void assertPhoto(ImageView icon) throws InterruptedException {
		until(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 2);
	}

	private static void assertHighlighted(View tv, String key) {
		Spanned text = (Spanned) ((TextView) tv).getText();
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		// Exactly one colour span, covering exactly the search term.
		assertEquals(1, spans.length);
		assertEquals(key, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
	}

	private Intent logIn() throws Exception {
		return logIn(() -> { });
	}

	/** Registers me, Bob and Cy, runs before (as others, while I am offline), logs me in through the login screen. */
	private Intent logIn(Runnable before) throws Exception {
		// With the counter at 0, the three users get 13500000110, 13500000111 and 13500000112.
		String phone = "135000001" + (10 + phones++);
		me = server.addUser(phone, "secret123", "Me");
		bob = server.addUser("135000001" + (10 + phones++), "secret123", "Bob");
		cy = server.addUser("135000001" + (10 + phones++), "secret123", "Cy");
		before.run();
		// Returns the intent the login screen started, which backgroundMessages uses to open the
		// home screen.
		return logIn(phone, "secret123");
	}

	/** Logs the chat session in again after a logout. */
	private void chatLogin() throws Exception {
		// An array, so the callback can set it. onError leaves it false, and until then fails
		// after about 10 s.
		boolean[] done = new boolean[1];
		EMChatManager.getInstance().login("" + me, PassWordUtil.getPassWord("" + me), new com.easemob.EMCallBack() {
			public void onSuccess() { done[0] = true; }
			public void onError(int code, String error) { }
			public void onProgress(int progress, String status) { }
		});
		until(() -> done[0]);
	}

	/** Plays the peer's own chat client: sends one message of any type to me through the relay. */
	private void send(String token, String type, String body, String attrs) throws Exception {
		relay("send", "token", token, "to", "" + me, "chatType", "single", "msgId", UUID.randomUUID().toString(),
				"type", type, "body", body, "attrs", attrs);
	}

	/**
	 * Posts the fields as a URL-encoded form to the relay and answers the parsed JSON reply.
	 * fields alternates name, value.
	 */
	private static JSONObject relay(String path, String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			// Only values are encoded; names are written as given.
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://relay.chat.example/relay/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		// Any status other than 200 fails the test here.
		assertEquals(200, c.getResponseCode());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			for (int b; (b = in.read()) >= 0; ) body.write(b);
		}
		return new JSONObject(body.toString("UTF-8"));
	}

	private static void until(BooleanSupplier done) throws InterruptedException {
		// idleUntil gives up silently, so the condition is asserted once more.
		idleUntil(done);
		assertTrue(done.getAsBoolean());
	}

	private static void idle() throws InterruptedException {
		// One short wait, then one idle, for work posted from other threads just before.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A 2x2 red PNG. */
	private static byte[] png() {
		return java.util.Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");
	}
}
