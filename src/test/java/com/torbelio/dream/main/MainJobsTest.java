/*
 * Drives the logged-in home screens in Robolectric. It checks the tile grid of MainTopActivity and
 * the two-page pager of MainActivity. Each tile click is matched to a portal URL in PATHS, and the
 * recorded intent is then opened in a real WebActivity to confirm it loads the same URL.
 * assertButtons checks the chat red dot and the chat and settings buttons, using the peer that
 * logIn registers and a message relayed through the stub server. Log in first: homeGrid builds its
 * screen from the intent that logIn returns, and pagedHome logs in before building MainActivity.
 */
package com.torbelio.dream.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.torbelio.dream.JobsTestBase;
import com.torbelio.dream.R;
import com.torbelio.dream.chat.activity.TopActivity;
import com.torbelio.dream.chat.service.ChatService;
import com.torbelio.dream.mine.MineActivity;
import com.torbelio.dream.mine.WebActivity;
import com.torbelio.dream.user.model.Login;
import com.torbelio.dream.view.TopViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4-6: the home grid, the paged home and the portal page, logged in through the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest extends JobsTestBase {
	private static final String P = "http://portal.example/";
	/**
	 * Ordered like the grid tiles top_layout1 to top_layout8. pagedHome reuses them by index, so a
	 * reordering here changes both tests.
	 */
	private static final String[] PATHS = {P + "project/projectstore!initProjectStoreList",
			P + "company/servicecompany!initCompanyList?firstType=1&isFavorite=false", P + "cerificate/cerificate!list",
			P + "company/servicecompany!initCompanyList?firstType=2&isFavorite=false", P + "marketing/marketing!list",
			P + "monitor/monitor!monitorList", P + "analysis/dataanalysis!showlist",
			P + "businessreport/financemanage!gotoPage?target=financeManage"};
	/**
	 * users rises by two on each logIn (user and peer). peer holds the id the server gave the
	 * second account, which assertButtons uses as the sender.
	 */
	private static int users, peer;

	@Test
	public void homeGrid() throws Exception {
		MainTopActivity m = Robolectric.buildActivity(MainTopActivity.class, logIn()).setup().get();
		// The first service started during setup must be ChatService. It is read before any clicks
		// so no later start can come first.
		assertEquals(ChatService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		int[] tiles = {R.id.top_layout1, R.id.top_layout2, R.id.top_layout3, R.id.top_layout4, R.id.top_layout5,
				R.id.top_layout6, R.id.top_layout7, R.id.top_layout8};
		// Tile i must open PATHS[i]. Each intent is read right after its click, so every tile is
		// checked against its own URL.
		for (int i = 0; i < tiles.length; i++) assertOpensWeb(m, tiles[i], PATHS[i]);
		// The ninth tile has no page behind it: it only shows the toast and starts nothing.
		m.findViewById(R.id.top_layout9).performClick();
		assertEquals("尚未开通,敬请期待！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(m).getNextStartedActivity());
		assertButtons(m);
		// Back does not finish the home screen; it moves the task to the back, so the activity
		// stays alive.
		m.onBackPressed();
		assertTrue(shadowOf(m).isTaskMovedToBack());
		assertFalse(m.isFinishing());
	}

	@Test
	public void pagedHome() throws Exception {
		logIn();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		TopViewPager pager = (TopViewPager) m.findViewById(R.id.viewpager);
		// Two pages: the six tiles below are checked while page 0 is current, and Spread and
		// Monitor once page 1 is.
		assertEquals(2, pager.getAdapter().getCount());
		int[] tiles = {R.id.Financing, R.id.Decoration, R.id.License, R.id.Hardware, R.id.Program, R.id.Management};
		// The pager's first-page tiles map to grid paths 0, 1, 2, 3, 6 and 7; Spread and Monitor
		// take 4 and 5.
		String[] paths = {PATHS[0], PATHS[1], PATHS[2], PATHS[3], PATHS[6], PATHS[7]};
		for (int i = 0; i < tiles.length; i++) assertOpensWeb(m, tiles[i], paths[i]);
		// The current page's dot shows lun2 and the other shows lun. On page 0, roll is lun2;
		// setting page 1 swaps them, and going back restores them.
		assertDots(m, R.mipmap.lun2, R.mipmap.lun);
		pager.setCurrentItem(1);
		assertDots(m, R.mipmap.lun, R.mipmap.lun2);
		assertOpensWeb(m, R.id.Spread, PATHS[4]);
		assertOpensWeb(m, R.id.Monitor, PATHS[5]);
		pager.setCurrentItem(0);
		assertDots(m, R.mipmap.lun2, R.mipmap.lun);
		assertButtons(m);
	}

	/** The tile opens WebActivity with its portal URL, and that page loads it (job 6). */
	private static void assertOpensWeb(Activity a, int tile, String path) {
		a.findViewById(tile).performClick();
		// Reads the next recorded intent, so the click just made must be the only one not yet
		// read.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(path, intent.getStringExtra("path"));
		// Builds the web page from the very intent the tile sent, so the URL extra is what
		// WebActivity actually loads.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals(path, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	private static void assertDots(Activity a, int roll, int roll2) {
		// getCreatedFromResId names the resource the drawable was inflated from, which tells the
		// two dot images apart.
		assertEquals(roll, shadowOf(((ImageView) a.findViewById(R.id.roll)).getDrawable()).getCreatedFromResId());
		assertEquals(roll2, shadowOf(((ImageView) a.findViewById(R.id.roll2)).getDrawable()).getCreatedFromResId());
	}

	/** A chat message from the peer raises the red dot; chat opens TopActivity and hides it; settings opens MineActivity. */
	private static void assertButtons(Activity a) throws Exception {
		View dot = a.findViewById(R.id.new_img);
		assertEquals(View.GONE, dot.getVisibility());
		// The peer sends a single chat to the logged-in user's id. It arrives through the chat
		// poll, not at once, so the looper is idled until the dot shows.
		server.relaySend(peer, Login.getuId(), "single", "hi");
		idleUntil(() -> dot.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, dot.getVisibility());
		a.findViewById(R.id.chat_bt).performClick();
		assertEquals(TopActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Opening chat must clear the dot by the time the click returns.
		assertEquals(View.GONE, dot.getVisibility());
		a.findViewById(R.id.set_bt).performClick();
		assertEquals(MineActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Registers a user and a peer, logs the user in through the login screen; answers the intent it starts. */
	private static Intent logIn() throws Exception {
		// The first call gives 13900000110 for the user and 13800000111 for the peer, the next
		// 13900000112 and 13800000113. Distinct phones keep each addUser a new account.
		String phone = "139000001" + (10 + users++);
		server.addUser(phone, "secret123", "Ann");
		peer = server.addUser("138000001" + (10 + users++), "secret123", "Bob");
		return logIn(phone, "secret123");
	}
}
