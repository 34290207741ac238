/*
 * Robolectric tests that drive the group screens against the stub server: each test registers
 * users through user(), seeds groups with server.addGroup, logs one user in, then clicks views and
 * builds each next screen from the intent the previous one started. Results that Android would
 * hand back on return are delivered with receiveResult, so the calling screen refreshes as it
 * would at run time. The static phones map links each user id to its login phone. The helpers wait
 * with idleUntil for asynchronous server replies before reading list rows, screen texts, dialogs
 * or toasts.
 */
package com.torbelio.dream.chat.group;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;
import com.torbelio.dream.JobsTestBase;
import com.torbelio.dream.R;
import com.torbelio.dream.chat.activity.ChatActivity;
import com.torbelio.dream.chat.activity.GroupDetailActivity;
import com.torbelio.dream.chat.activity.GroupSearchActivity;
import com.torbelio.dream.chat.activity.ShowPictrueActivity;
import com.torbelio.dream.chat.activity.TopActivity;
import com.torbelio.dream.chat.activity.UpdateGroupInfoActivity;
import com.torbelio.dream.chat.activity.UserListActivity;
import com.torbelio.dream.chat.fragment.GroupFragment;
import com.torbelio.dream.http.MineHttpUtil;
import com.torbelio.dream.main.MainTopActivity;
import com.torbelio.dream.mine.MineActivity;
import com.torbelio.dream.user.activity.FriendDataActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10, 11, 14-17 against the stub server: my groups, group search, group details and edits, members, a profile. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest extends JobsTestBase {
	/**
	 * User id to phone number, filled by user(); the next phone is derived from the map's size, so
	 * each new entry gets a number one higher.
	 */
	private static final Map<Integer, String> phones = new HashMap<>();

	@Test
	public void myGroupsAndSearch() throws Exception {
		// Ann belongs to Alpha and Beta but not Gamma, so her groups tab should list exactly those
		// two.
		int ann = user("Ann"), bob = user("Bob");
		String alpha = server.addGroup("g-alpha", "Alpha", bob, ann);
		server.addGroup("g-beta", "Beta", ann);
		server.addGroup("g-gamma", "Gamma", bob);
		logIn(ann);
		TopActivity top = Robolectric.setupActivity(TopActivity.class);
		AbsListView groups = groups(top, 2);
		String[] names = names(groups, R.id.username);
		// The tab's order is not checked, so a sorted copy is compared while the unsorted names
		// still locate Alpha's row.
		String[] sorted = names.clone();
		Arrays.sort(sorted);
		assertArrayEquals(new String[] {"Alpha", "Beta"}, sorted); // only my groups
		// Position 0 is the search header, so the list position is one past the name's index; if
		// names is {"Beta","Alpha"}, Alpha is clicked at position 2.
		groups.performItemClick(null, 1 + Arrays.asList(names).indexOf("Alpha"), 0);
		assertGroupChat(shadowOf(top).getNextStartedActivity(), alpha, "g-alpha", "Alpha");

		// The search entry lives in the header row at adapter position 0, built fresh from the
		// adapter and clicked to start GroupSearchActivity.
		groups.getAdapter().getView(0, null, groups).findViewById(R.id.search_layout).performClick();
		GroupSearchActivity s = Robolectric.buildActivity(GroupSearchActivity.class, shadowOf(top).getNextStartedActivity()).setup().get();
		AbsListView found = (AbsListView) s.findViewById(R.id.search_listview);
		assertEquals(View.GONE, s.findViewById(R.id.result_tv).getVisibility());
		assertEquals(2, found.getCount());
		// Filtering is by substring: "et" matches Beta but not Alpha; setText fires the field's
		// watchers, so the list is filtered before the next assertion.
		type(s, R.id.search_edt, "et");
		assertArrayEquals(new String[] {"Beta"}, names(found, R.id.username));
		// With no match, the empty-result text replaces the list; clearing the field brings back
		// both groups.
		type(s, R.id.search_edt, "Zeta");
		assertEquals(View.VISIBLE, s.findViewById(R.id.result_tv).getVisibility());
		assertEquals(View.GONE, found.getVisibility());
		s.findViewById(R.id.clear_img).performClick();
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(2, found.getCount());
		type(s, R.id.search_edt, "Al");
		// This list has no header, so position 0 is the single match, Alpha.
		found.performItemClick(null, 0, 0);
		assertGroupChat(shadowOf(s).getNextStartedActivity(), alpha, "g-alpha", "Alpha");
	}

	@Test
	public void memberSeesDetailsAndLeaves() throws Exception {
		int ann = user("Ann"), bob = user("Bob");
		// Ann is the creator and Bob a plain member, which drives the permission checks below.
		server.addGroup("g-delta", "Delta", ann, bob);
		logIn(bob);
		TopActivity top = Robolectric.setupActivity(TopActivity.class);
		AbsListView groups = groups(top, 1);
		// Position 1 is Bob's only group, just below the search header.
		groups.performItemClick(null, 1, 0);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(top).getNextStartedActivity()).setup().get();
		chat.findViewById(R.id.ly_toolbar_menu_item).performClick();
		GroupDetailActivity d = detail(shadowOf(chat).getNextStartedActivity());
		// The grid ends with a manage cell whose name text is empty.
		assertArrayEquals(new String[] {"Ann", "Bob", ""}, names(grid(d), R.id.user_name)); // creator first, then the manage cell
		// Description and notice show the placeholder, the member's group card name defaults to
		// his nickname, and the owner row holds the member count.
		assertArrayEquals(new String[] {"Delta", "暂无", "暂无", "Bob", "2人"}, texts(d, R.id.group_name, R.id.group_desc,
				R.id.group_notice, R.id.show_name, R.id.group_owner));
		d.findViewById(R.id.layout_groupName).performClick();
		assertEquals("您不是群主,无操作权限", shadowOf(latestAlert()).getTitle());
		// Position 2 is the manage cell; for a non-creator it only raises the permission alert and
		// starts nothing.
		grid(d).performItemClick(null, 2, 0);
		assertEquals("您不是群主,无操作权限", shadowOf(latestAlert()).getTitle());
		assertNull(shadowOf(d).getNextStartedActivity());
		d.findViewById(R.id.delte_btn).performClick();
		assertEquals("是否退出群组", shadowOf(latestAlert()).getTitle());
		// Confirming the exit finishes the detail screen with update=delete.
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(d::isFinishing);
		assertEquals("delete", shadowOf(d).getResultIntent().getStringExtra("update"));
		groups(top, 0); // the groups tab follows the server, which lost Bob
	}

	@Test
	public void creatorEditsGroup() throws Exception {
		int ann = user("Ann"), bob = user("Bob");
		server.addGroup("g-eps", "Epsilon", ann, bob);
		logIn(ann);
		// The controller is kept so the groups tab can be destroyed later in the test.
		ActivityController<TopActivity> topC = Robolectric.buildActivity(TopActivity.class).setup();
		AbsListView groups = groups(topC.get(), 1);
		// The detail screen is opened straight from an intent carrying the group id, skipping the
		// chat screen.
		GroupDetailActivity d = detail(new Intent().putExtra("id", "g-eps"));
		// The creator gets no exit button.
		assertEquals(View.GONE, d.findViewById(R.id.delte_btn).getVisibility());
		assertEquals("请输入群名称", save(d, R.id.layout_groupName, "群名称", "Epsilon", ""));
		assertNull(save(d, R.id.layout_groupName, "群名称", "Epsilon", "Zeta"));
		assertEquals("Zeta", text(d, R.id.group_name));
		idleUntil(() -> Arrays.equals(new String[] {"Zeta"}, names(groups, R.id.username)));
		assertArrayEquals(new String[] {"Zeta"}, names(groups, R.id.username)); // renamed on the server
		// Nine characters exceed the 1-8 limit, so the edit screen stays open and shows its toast;
		// "Boss" has four and is saved.
		assertEquals("输入内容限于1-8个字符", save(d, R.id.layout_showName, "群名片", "Ann", "123456789"));
		assertNull(save(d, R.id.layout_showName, "群名片", "Ann", "Boss"));
		idleUntil(() -> Arrays.asList(names(grid(d), R.id.user_name)).contains("Boss"));
		assertArrayEquals(new String[] {"Boss", "Bob", ""}, names(grid(d), R.id.user_name)); // reloaded from the server
		topC.pause().stop().destroy();
		// Saving must still work once TopActivity, which hosts the groups tab, has been destroyed.
		assertNull(save(d, R.id.layout_groupName, "群名称", "Zeta", "Eta")); // with the groups tab gone
		d.onBackPressed();
		// Back returns the latest group name, Eta, not the first one.
		assertEquals("Eta", shadowOf(d).getResultIntent().getStringExtra("groupName"));
	}

	@Test
	public void creatorRemovesMember() throws Exception {
		int ann = user("Ann"), bob = user("Bob"), cy = user("Cy");
		String gid = server.addGroup("g-eta", "Eta", ann, bob, cy);
		logIn(ann);
		GroupDetailActivity d = detail(new Intent().putExtra("id", "g-eta"));
		assertEquals("3人", text(d, R.id.group_owner));
		// Positions 0-2 are Ann, Bob and Cy, so position 3 is the manage cell, which the creator
		// may open for a result.
		grid(d).performItemClick(null, 3, 0);
		IntentForResult list = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(gid, list.intent.getStringExtra("id"));
		UserListActivity u = Robolectric.buildActivity(UserListActivity.class, list.intent).setup().get();
		AbsListView members = (AbsListView) u.findViewById(R.id.search_listview);
		idleUntil(() -> members.getCount() == 2);
		assertEquals(Arrays.asList("Bob", "Cy"), Arrays.asList(names(members, R.id.user_name))); // all but yourself
		type(u, R.id.search_edt, "C");
		assertArrayEquals(new String[] {"Cy"}, names(members, R.id.user_name));
		// The remove button is on a row view built from the adapter; idle() then runs the queued
		// work that shows the confirm dialog.
		members.getAdapter().getView(0, null, members).findViewById(R.id.remove_btn).performClick();
		idle();
		assertEquals("是否要将此成员从本群中移除?", shadowOf(latestAlert()).getTitle());
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(u::isFinishing);
		// The member list's result is passed back so the detail screen reloads its members from
		// the server.
		shadowOf(d).receiveResult(list.intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
		idleUntil(() -> text(d, R.id.group_owner).equals("2人")); // the server's list lost Cy
		assertEquals("2人", text(d, R.id.group_owner));
		assertArrayEquals(new String[] {"Ann", "Bob", ""}, names(grid(d), R.id.user_name));
	}

	@Test
	public void friendProfile() throws Exception {
		int bob = user("Bob");
		logIn(bob);
		Application app = RuntimeEnvironment.getApplication();
		File pic = new File(app.getCacheDir(), "bob.png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A one-slot array lets the anonymous listener count replies; failures are ignored, so the
		// count reaches 2 only when both updates succeed.
		int[] saved = {0};
		LYOnResponseDataListener done = new LYOnResponseDataListener() {
			@Override public void responseData(Object data) { saved[0]++; }
			@Override public void onFailure(int statusCode) { }
		};
		MineHttpUtil.changeSignature(app, "Hello", done);
		MineHttpUtil.changeHeadPhoto(app, pic, done);
		idleUntil(() -> saved[0] == 2);
		int ann = user("Ann");
		server.addGroup("g-theta", "Theta", ann, bob);
		logIn(ann);
		GroupDetailActivity d = detail(new Intent().putExtra("id", "g-theta"));
		// Position 0 is the logged-in user herself and opens her own profile; position 1 is Bob
		// and opens his friend profile.
		grid(d).performItemClick(null, 0, 0);
		assertEquals(MineActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		grid(d).performItemClick(null, 1, 0);
		FriendDataActivity f = Robolectric.buildActivity(FriendDataActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		ImageView photo = (ImageView) f.findViewById(R.id.iv_photo);
		// Waiting for a 150-pixel-wide bitmap ensures the uploaded photo is shown, not some other
		// drawable.
		idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 150);
		assertArrayEquals(new String[] {"Bob", "Hello", "暂无"}, texts(f, R.id.tv_name, R.id.tv_signature, R.id.tv_city));
		photo.performClick();
		Intent show = shadowOf(f).getNextStartedActivity();
		assertEquals(ShowPictrueActivity.class.getName(), show.getComponent().getClassName());
		assertTrue(show.getStringExtra("path").startsWith("http://sso.example/photo/"));
		f.findViewById(R.id.btn_send_msg).performClick();
		Intent chat = shadowOf(f).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The default of true for isGroup makes a missing extra fail the check; for a one-to-one
		// chat, id and chatId both hold Bob's numeric id.
		assertEquals(Arrays.asList(false, "" + bob, "" + bob, "Bob"), Arrays.asList(chat.getBooleanExtra("isGroup", true),
				chat.getStringExtra("id"), chat.getStringExtra("chatId"), chat.getStringExtra("name")));
	}

	/**
	 * Registers a user with the fixed password that logIn(int) uses and records the generated
	 * phone, for example 13800010000 for the first entry.
	 */
	private static int user(String nick) {
		String phone = "138000" + (10000 + phones.size());
		int id = server.addUser(phone, "secret123", nick);
		phones.put(id, phone);
		return id;
	}

	/** Logs the user in through the login screen (server and chat login). */
	private static void logIn(int user) throws Exception {
		// The base class login returns the intent it ended with, which must open MainTopActivity.
		assertEquals(MainTopActivity.class.getName(), logIn(phones.get(user), "secret123").getComponent().getClassName());
	}

	/** The groups tab's list once it shows n groups (under its search header). */
	private static AbsListView groups(TopActivity top, int n) throws Exception {
		// The GroupFragment is found among the activity's fragments and its list view taken from
		// its root view.
		AbsListView list = null;
		for (Fragment f : top.getSupportFragmentManager().getFragments()) {
			if (f instanceof GroupFragment) list = (AbsListView) f.getView().findViewById(R.id.chat_listview);
		}
		// An effectively final copy is needed because the lambda below cannot capture list, which
		// the loop reassigns.
		AbsListView l = list;
		// The count includes the search header, so n groups show as n + 1 rows; the assertion
		// after the wait reports the actual count if it never matched.
		idleUntil(() -> l.getCount() == n + 1);
		assertEquals(n + 1, l.getCount());
		return l;
	}

	private static GroupDetailActivity detail(Intent intent) throws Exception {
		GroupDetailActivity d = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
		// The info layout becomes visible only once the group details have loaded, so callers can
		// read texts right away.
		idleUntil(() -> d.findViewById(R.id.layout_info).getVisibility() == View.VISIBLE);
		return d;
	}

	private static AbsListView grid(Activity d) {
		return (AbsListView) d.findViewById(R.id.group_gridview);
	}

	/** Taps a detail row, types value into the edit screen it opens and saves: the toast, or null when saved. */
	private static String save(GroupDetailActivity d, int row, String title, String old, String value) throws Exception {
		d.findViewById(row).performClick();
		IntentForResult edit = shadowOf(d).getNextStartedActivityForResult();
		UpdateGroupInfoActivity u = Robolectric.buildActivity(UpdateGroupInfoActivity.class, edit.intent).setup().get();
		assertArrayEquals(new String[] {title, old}, texts(u, R.id.group_tv, R.id.edit_value));
		type(u, R.id.edit_value, value);
		// Resetting first keeps an older toast from being read as this save's result.
		ShadowToast.reset();
		u.findViewById(R.id.ly_toolbar_menu_item).performClick();
		// Saving either finishes the edit screen or leaves it open with a toast; both paths stop
		// the wait.
		idleUntil(() -> u.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		if (!u.isFinishing()) return ShadowToast.getTextOfLatestToast();
		// On success the result is delivered to the detail screen, which updates its rows as
		// Android would on return.
		shadowOf(d).receiveResult(edit.intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
		return null;
	}

	private static void assertGroupChat(Intent chat, String id, String chatId, String name) {
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// Defaulting isGroup to false makes a missing extra fail the group-chat check.
		assertEquals(Arrays.asList(true, id, chatId, name), Arrays.asList(chat.getBooleanExtra("isGroup", false),
				chat.getStringExtra("id"), chat.getStringExtra("chatId"), chat.getStringExtra("name")));
	}

	/** The text of view id in each row the list shows (the rows as laid out when it has any, else as built). */
	private static String[] names(AbsListView list, int id) {
		// Header rows are skipped for a ListView, and a grid has none: a groups list with 3 rows
		// and 1 header yields 2 names from positions 1 and 2.
		int first = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
		String[] names = new String[list.getCount() - first];
		for (int i = 0; i < names.length; i++) {
			// Laid-out children are read only when every row is laid out; otherwise each row is
			// rebuilt from the adapter, with no view recycled.
			View row = list.getChildCount() == list.getCount() ? list.getChildAt(first + i) : list.getAdapter().getView(first + i, null, list);
			names[i] = ((TextView) row.findViewById(id)).getText().toString();
		}
		return names;
	}

	private static String[] texts(Activity a, int... ids) {
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++) texts[i] = text(a, ids[i]);
		return texts;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static AlertDialog latestAlert() {
		// The latest dialog is cast to AlertDialog so its buttons and title can be used.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void idle() {
		// Runs the main looper's pending tasks once without waiting for any condition.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
