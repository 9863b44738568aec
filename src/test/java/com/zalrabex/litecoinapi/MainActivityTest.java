/*
 * Drives MainActivity through Robolectric against either a LocalPool or a PoolServer loaded from
 * an accounts file. It checks the action bar tabs, the two WebView pages, the menu items, the
 * first-run dialog and the analytics log. Tests that leave the pool gate shut look at the activity
 * before any reply arrives. Those that open it, or use PoolServer, wait for text on a page through
 * awaitPage. The after-method opens the gate of any LocalPool the test made.
 */
package com.zalrabex.litecoinapi;

import static com.zalrabex.litecoinapi.LocalPool.awaitPage;
import static com.zalrabex.litecoinapi.LocalPool.created;
import static com.zalrabex.litecoinapi.LocalPool.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import poolstub.PoolServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * One worker, u.1, reported alive with hashrate 120; the worker tab shows it once this reply
	 * is parsed.
	 */
	static final String COINOTRON = "{\"username\":\"u\",\"workers\":{\"u.1\":{\"hashrate\":\"120\",\"alive\":\"1\"}}}";
	/**
	 * Page text shown when a reply cannot be used; ParsersTest checks for it too.
	 */
	static final String ERROR_PAGE = "There is a problem with the pool or your API key.";

	/**
	 * Stays null in tests that use standInPool, hence the null check in releasePool.
	 */
	private LocalPool pool;

	@After
	public void releasePool() {
		if (pool != null)
			pool.release();
	}

	private MainActivity standInPool(String key) throws Exception {
		// Port 0 lets the system pick a free port.
		HttpServer standIn = PoolServer.start(0, "stubs/poolstub/accounts.txt");
		// With the pool set to "Custom Pool", the key setting holds the whole request address with
		// the key at its end, and the activity fetches from that address.
		String api = "http://127.0.0.1:" + standIn.getAddress().getPort() + "/index.php?page=api&action=getuserstatus&api_key=" + key;
		return created("Custom Pool", api).start().visible().resume().get();
	}

	@Test
	public void startShowsPoolTabsPairedWithPagerAndWaitingPages() throws Exception {
		pool = new LocalPool("/status", COINOTRON);
		// The gate stays shut, so both pages still show the waiting text when they are read.
		MainActivity activity = pool.resume(created("coinotron.com", "key"), "/status?k=", null);
		ActionBar bar = activity.getActionBar();
		assertEquals("coinotron.com", bar.getSubtitle());
		assertEquals("Account", bar.getTabAt(0).getText());
		assertEquals("Workers", bar.getTabAt(1).getText());
		assertTrue(page(activity, R.id.accountinfo).contains("Waiting for network..."));
		assertTrue(page(activity, R.id.workerinfo).contains("Waiting for network..."));

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Selecting a tab moves the pager, and moving the pager selects the tab; both directions
		// are checked.
		bar.selectTab(bar.getTabAt(1));
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, bar.getSelectedNavigationIndex());
	}

	@Test
	public void destroyedTabsLetTheirViewsGo() throws Exception {
		pool = new LocalPool();
		ActivityController<MainActivity> controller = created("coinotron.com", "key");
		pool.resume(controller, "/status?k=", null);
		// Destroying the activity must null the fragments' static WebView fields, or those statics
		// would keep the views alive after the activity is gone.
		controller.pause().stop().destroy();
		assertNull(AccountFragment.mWebView);
		assertNull(WorkerFragment.mWebView);
	}

	@Test
	public void customPoolShowsStatusThenWorkersFromThePool() throws Exception {
		MainActivity activity = standInPool("demokey123");
		// The expected figures are those the accounts file gives for this key.
		String account = awaitPage(activity, R.id.accountinfo, "demo");
		assertTrue(account, account.contains("335 Kh/s") && account.contains("1640") && account.contains("15"));
		String workers = awaitPage(activity, R.id.workerinfo, "demo.rig1");
		assertTrue(workers, workers.contains("demo.rig2</small></font></br><font style=\"color:white\">Hashrate: 95 Kh/s </p>"));
		assertTrue(workers, workers.contains("Hashrate: 0 Kh/s (Inactive)"));
	}

	@Test
	public void unknownKeyShowsTheErrorPageOnBothTabs() throws Exception {
		MainActivity activity = standInPool("wrongkey");
		// Only the account page is awaited; the worker page is read at once, so it must carry the
		// error by the time the account page does.
		awaitPage(activity, R.id.accountinfo, ERROR_PAGE);
		assertTrue(page(activity, R.id.workerinfo).contains(ERROR_PAGE));
	}

	@Test
	public void refreshShowsToastAndFetchesAgain() throws Exception {
		pool = new LocalPool("/status", COINOTRON);
		// Opened before resume so the first fetch is answered at once and recorded as request one.
		pool.open();
		MainActivity activity = pool.resume(created("coinotron.com", "key"), "/status?k=", null);
		awaitPage(activity, R.id.workerinfo, "u.1");

		// The refresh item shows a toast and makes a second request to the same address.
		shadowOf(activity).clickMenuItem(R.id.refresh);
		assertEquals("Refreshing", ShadowToast.getTextOfLatestToast());
		// await stops after ten seconds without failing, so the count is asserted afterwards.
		LocalPool.await(() -> pool.requests.size() == 2);
		assertEquals(2, pool.requests.size());
	}

	@Test
	public void settingsMenuOpensSettings() throws Exception {
		pool = new LocalPool();
		MainActivity activity = pool.resume(created("coinotron.com", "key"), "/status?k=", null);
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitMenuFinishes() throws Exception {
		pool = new LocalPool();
		MainActivity activity = pool.resume(created("coinotron.com", "key"), "/status?k=", null);
		shadowOf(activity).clickMenuItem(R.id.exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstRunAsksForSettingsAndOkOpensThem() throws Exception {
		pool = new LocalPool();
		// With the key "ab" the activity shows the prompt to go to settings when it resumes.
		MainActivity activity = pool.resume(created("coinotron.com", "ab"), "/status?k=", null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please go to settings to pick a pool and set your API.", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LocalPool.idle();
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void analyticsGetThePoolOnResumeAndTheStop() throws Exception {
		pool = new LocalPool();
		ActivityController<MainActivity> controller = created("coinotron.com", "key");
		pool.resume(controller, "/status?k=", null);
		controller.pause().stop();
		String log = "";
		// Joining the messages with newlines checks the exact order: the set with the pool name,
		// then activityStart, then activityStop.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker"))
			log += item.msg + "\n";
		assertEquals("set &cd1=coinotron.com\nactivityStart MainActivity\nactivityStop MainActivity\n", log);
	}
}
