package com.zalrabex.litecoinapi;

import static com.zalrabex.litecoinapi.LocalPool.await;
import static com.zalrabex.litecoinapi.LocalPool.page;
import static com.zalrabex.litecoinapi.LocalPool.prefs;

import android.app.ActionBar;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import poolstub.PoolServer;

/**
 * The start (not part of the test run): mvn -q test -Dtest=StartApp. It starts the pool stand-in,
 * stores the app's settings as a user would (pool "Custom Pool", api = the stand-in's
 * getuserstatus URL with a key from stubs/poolstub/accounts.txt), launches MainActivity under
 * Robolectric, waits for both requests and prints what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		HttpServer server = PoolServer.start(0, "stubs/poolstub/accounts.txt");
		prefs().edit().putString("pool", "Custom Pool").putString("api", "http://127.0.0.1:" + server.getAddress().getPort()
				+ "/index.php?page=api&action=getuserstatus&api_key=demokey123").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().visible().resume().get();
		await(() -> !page(activity, R.id.accountinfo).contains("Waiting for network")
				&& !page(activity, R.id.workerinfo).contains("Waiting for network"));

		ActionBar bar = activity.getActionBar();
		System.out.println("Subtitle: " + bar.getSubtitle());
		System.out.println("Tabs: " + bar.getTabAt(0).getText() + " | " + bar.getTabAt(1).getText());
		System.out.println("Account page:\n" + page(activity, R.id.accountinfo));
		System.out.println("Workers page:\n" + page(activity, R.id.workerinfo));
		server.stop(0);
	}
}
