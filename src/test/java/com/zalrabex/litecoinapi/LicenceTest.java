/*
 * Runs MainActivity with no licence granted and checks the ad area and the stored "licensed"
 * preference. Each test builds its activity against a LocalPool whose gate is never opened during
 * the test, so the fetch started on resume stays waiting while the checks run. The after-method
 * opens the gate. The last test drives LicenseReceiver by broadcast and idles the main looper
 * before reading the flag.
 */
package com.zalrabex.litecoinapi;

import static com.zalrabex.litecoinapi.LocalPool.created;
import static com.zalrabex.litecoinapi.LocalPool.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.LinearLayout;
import com.google.android.gms.ads.AdView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** No Pro package is installed here, so the app runs unlicensed and shows the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own server on a fresh port.
	 */
	private final LocalPool pool;

	public LicenceTest() throws Exception {
		pool = new LocalPool();
	}

	@After
	public void releasePool() {
		// Opening the gate lets a request still held by the server get its answer after the test.
		pool.release();
	}

	private static LinearLayout adLayout(MainActivity activity) {
		return (LinearLayout) activity.findViewById(R.id.adLayout);
	}

	@Test
	public void unlicensedShowsOneBannerAcrossChecks() throws Exception {
		ActivityController<MainActivity> controller = created("coinotron.com", "key");
		// This pool has no bodies, so any reply would be "Not Found", and the shut gate keeps even
		// that from arriving during the test.
		MainActivity activity = pool.resume(controller, "/1?k=", null);
		// A second pause and resume repeats the resume path; the layout must still hold one child,
		// so no second banner is added.
		controller.pause().resume();
		assertEquals(1, adLayout(activity).getChildCount());
		assertTrue(adLayout(activity).getChildAt(0) instanceof AdView);
	}

	@Test
	public void storedFlagIsClearedAndTheListenerBringsTheAdAreaBack() throws Exception {
		// A true flag stored before the activity starts must be cleared by it when no licence is
		// present.
		prefs().edit().putBoolean("licensed", true).commit();
		MainActivity activity = pool.resume(created("coinotron.com", "key"), "/1?k=", null);
		assertFalse(prefs().getBoolean("licensed", true));
		assertEquals(152, adLayout(activity).getLayoutParams().height);
		assertTrue(adLayout(activity).getChildAt(0) instanceof AdView);
	}

	@Test
	public void denyFromTheLicenceServiceRevokes() throws Exception {
		MainActivity activity = pool.resume(created("coinotron.com", "key"), "/1?k=", null);
		// Stored without the activity hearing of it: a stored true only to see it taken away
		prefs().unregisterOnSharedPreferenceChangeListener(activity);
		prefs().edit().putBoolean("licensed", true).commit();
		Intent intent = new Intent().setComponent(new ComponentName(activity, LicenseReceiver.class));

		// resultCode 0 with result "Deny" leaves the stored flag as it was.
		RuntimeEnvironment.getApplication().sendBroadcast(intent.putExtra("resultCode", 0).putExtra("result", "Deny"));
		// Broadcasts are delivered on the main looper, so it is idled before the flag is read.
		LocalPool.idle();
		assertTrue(prefs().getBoolean("licensed", false));

		// The same Intent is reused, so this broadcast still carries "Deny", now with resultCode
		// -1 (the value of Activity.RESULT_OK); that pair clears the flag.
		RuntimeEnvironment.getApplication().sendBroadcast(intent.putExtra("resultCode", -1));
		LocalPool.idle();
		assertFalse(prefs().getBoolean("licensed", true));
	}
}
