/*
 * Builds SettingsActivity, APIActivity and AboutActivity through Robolectric and checks what each
 * leaves in the default shared preferences or shows in its dialog. A pool is picked by setting the
 * ListPreference value. The checks that follow rely on the settings screen reacting to that stored
 * change by writing the pool's addresses and key. Dialogs are answered by typing into their
 * EditText and clicking a button, then idling the main looper so the click's effects are applied
 * before the asserts.
 */
package com.zalrabex.litecoinapi;

import static com.zalrabex.litecoinapi.LocalPool.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen, the API key dialog it opens and the about dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static ListPreference choosePool(SettingsActivity settings, String pool) {
		ListPreference list = (ListPreference) settings.findPreference("pool");
		list.setValue(pool);
		return list;
	}

	/** Types into the latest dialog's text field and presses a button. */
	private static void answer(String text, int button) {
		// Assumes the latest dialog's view is a bare EditText.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(button).performClick();
		LocalPool.idle();
	}

	@Test
	public void choosingAPoolSetsItsAddressesAndItsOwnKey() {
		// A key saved under the pool's own name is copied into api when that pool is chosen.
		prefs().edit().putString("api_coinotron", "coinotron-key").commit();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListPreference list = choosePool(settings, "coinotron.com");
		// The list holds 66 pools.
		assertEquals(66, list.getEntries().length);
		assertEquals("Current pool: coinotron.com", list.getSummary());
		assertEquals("https://coinotron.com/coinotron/AccountServlet?action=api&api_key=", prefs().getString("pool_address", null));
		assertEquals("", prefs().getString("pool_address2", null));
		assertEquals("coinotron-key", prefs().getString("api", null));

		// This pool fills pool_address2 as well. With no saved key of its own, api becomes empty.
		choosePool(settings, "gdc.nordicminers.eu");
		assertEquals("http://gdc.nordicminers.eu/index.php?page=api&action=getuserworkers&api_key=", prefs().getString("pool_address2", null));
		assertEquals("", prefs().getString("api", null));
	}

	@Test
	public void aChangedKeyIsKeptForItsPool() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		choosePool(settings, "btcguild.com");
		// Writing api directly is copied to the chosen pool's own key and shown in the summary, so
		// the screen reacts to preference changes.
		prefs().edit().putString("api", "guild-key").commit();
		assertEquals("guild-key", prefs().getString("api_btcguild", null));
		assertEquals("guild-key", settings.findPreference("api").getSummary());
		assertEquals(APIActivity.class.getName(), settings.findPreference("api").getIntent().getComponent().getClassName());
	}

	@Test
	public void apiDialogStoresTypedKeyAndNothingWhenEmpty() {
		prefs().edit().putString("pool", "coinotron.com").putString("api", "old").commit();
		Activity api = Robolectric.buildActivity(APIActivity.class).setup().get();
		// The dialog opens with the current key filled in.
		assertEquals("old", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
		// Surrounding spaces are trimmed before the key is stored, and the activity then finishes.
		answer("  new-key ", DialogInterface.BUTTON_POSITIVE);
		assertEquals("new-key", prefs().getString("api", null));
		assertTrue(api.isFinishing());

		Activity again = Robolectric.buildActivity(APIActivity.class).setup().get();
		// An empty answer keeps the stored key, and the activity still finishes.
		answer("", DialogInterface.BUTTON_POSITIVE);
		assertEquals("new-key", prefs().getString("api", null));
		assertTrue(again.isFinishing());
	}

	@Test
	public void nicehashApiIdReachesItsAddresses() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		choosePool(settings, "nicehash.com-Scrypt");
		Activity api = Robolectric.buildActivity(APIActivity.class).setup().get();
		// For this pool two dialogs follow in turn: first the key, then an id.
		answer("hash-key", DialogInterface.BUTTON_POSITIVE);
		answer("77", DialogInterface.BUTTON_POSITIVE);
		assertTrue(api.isFinishing());
		// The id 77 is written into both addresses, while the key goes to api alone.
		assertEquals("https://www.nicehash.com/api?method=orders.get&my&algo=0&id=77&key=", prefs().getString("pool_address", null));
		assertEquals("https://www.nicehash.com/api?method=balance&id=77&key=", prefs().getString("pool_address2", null));
		assertEquals("hash-key", prefs().getString("api", null));
	}

	@Test
	public void aboutShowsVersionAndDonationsAndOkCloses() {
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// The message holds the version and the two donation addresses, one per line; OK then
		// finishes the activity.
		assertTrue(message, message.contains("Version: 1.0"));
		assertTrue(message, message.contains(about.getString(R.string.BTC_address) + "\n" + about.getString(R.string.LTC_address)));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LocalPool.idle();
		assertTrue(about.isFinishing());
	}
}
