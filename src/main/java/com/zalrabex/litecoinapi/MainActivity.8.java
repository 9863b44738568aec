/*
 * Turns a mining pool's JSON API replies into two styled HTML pages, one for the account and one
 * for the workers, and hands them to AccountFragment and WorkerFragment. Each pool has its own
 * parser method. It resets the shared accountHTML and workerHTML fields from fixed page heads,
 * appends HTML-escaped values, closes the pages and pushes them, or falls back to a common error
 * page when parsing fails. Preferences supply the pool address and API key, and also a licensed
 * flag that checkLicense reads to decide whether the ad banner is shown. The activity also keeps
 * the tabs and the pager in step and shows the first-run and license dialogs.
 */
package com.zalrabex.litecoinapi;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements
        ActionBar.TabListener, SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Static so the OK listener in onCreateDialog can start the settings screen; it must be
	 * assigned before that button is pressed.
	 */
	public static Activity thisActivity;
	private ViewPager viewPager;
	private AdView adView;

	/**
	 * Read for the pool address, the API key and the licensed flag.
	 */
	SharedPreferences prefs;
	/**
	 * Pool address plus API string, rebuilt just before gethtml() is called for a follow-up
	 * request.
	 */
	String url;
	String addressString;
	String apiString;

	/**
	 * Shared page head: div_style draws the rounded dark card, and div_left/div_right define a
	 * two-column layout.
	 */
	String accountHTMLTop = "<html><head>"
			+ "<style>"
			+ ".div_style{"
			+ "width:100%;" + "border-color:#252B30;" + "border-style:solid;"
			+ "border-width:1px;" + "border-radius:5px;"
			+ "background: linear-gradient(#252B30, black);" + "}"
			+ ".div_left{" + "width:40%;" + "margin-left:2%;" + "float:left;"
			+ "}" + ".div_right{" + "width:45%;" + "float:left;"
			+ "clear:left;" + "}" + "</style></head><body>";
	String accountHTMLBottom = "</body></html>";
	/**
	 * Built up across calls and not reset between them, so the NiceHash balance step can append to
	 * the page that the orders step began.
	 */
	String accountHTML;

	String workerHTMLTop = "<html><head>"
			+ "<style>"
			+ ".div_style{"
			+ "width:100%;"
			+ "border-color:#252B30;"
			+ "border-style:solid;"
			+ "border-width:1px;"
			+ "border-radius:5px;"
			+ "background: linear-gradient(#252B30, black);"
			+ "}"
			+ ".div_left{"
			+ "width:40%;"
			+ "float:left;"
			+ "}"
			+ ".div_right{" + "width:45%;" + "float:left;" + "clear:left;" + "}"
			+ "</style></head><body>";
	String workerHTMLBottom = "</body></html>";
	String workerHTML;

	// Parses the NiceHash responses: the order list first, then the balance
	// fetched from the second pool address.
	private void nicehash(String content) {
		// The same method handles both replies, and the "method" field chooses the branch.
		try {
			JSONObject apiNewContent = new JSONObject(content);
			String method = apiNewContent.getString("method");

			if (method.matches("orders.get")) {
				JSONArray apiOrders = apiNewContent.getJSONObject("result")
						.getJSONArray("orders");
				// The page is restarted only here, so the "balance" branch depends on this branch
				// having run first for the same refresh.
				accountHTML = accountHTMLTop;
				if (apiOrders.length() > 0) {
					accountHTML = accountHTML
							+ "<div class=\"div_style\">"
							+ "<p style=\"margin:2%;\">"
							+ "<font style=\"color:white\">Orders</font><br/><br/>";
				} else {
					accountHTML = accountHTML
							+ "<div class=\"div_style\">"
							+ "<p style=\"margin:2%;\">"
							+ "<font style=\"color:white\">No Open Orders</font><br/><br/>";
				}

				// The second request goes to pool_address2 with the same API key; an empty default
				// yields a url of just the key string.
				addressString = prefs.getString("pool_address2", "");
				apiString = prefs.getString("api", "");
				url = addressString + apiString;
				gethtml();
			}
			if (method.matches("balance")) {

				// A missing balance field does not discard the page: the balance lines are
				// replaced by a notice, and the page is still closed and shown.
				try {
					JSONObject apiResult = apiNewContent
							.getJSONObject("result");
					accountHTML = accountHTML
							+ "<font style=\"color:grey\"><small>Confirmed Balance:</small></font><br/><font style=\"color:white\">"
							+ TextUtils.htmlEncode(apiResult.getString("balance_confirmed"))
							+ " BTC</font></br>";
					accountHTML = accountHTML
							+ "<font style=\"color:grey\"><small>Pending Balance:</small></font><br/><font style=\"color:white\">"
							+ TextUtils.htmlEncode(apiResult.getString("balance_pending"))
							+ " BTC</font></br>";
				} catch (JSONException e1) {
					e1.printStackTrace();
					accountHTML = accountHTML
							+ "<font style=\"color:white\">No Balance Information</font>";
				}

				accountHTML = accountHTML + "</p></div>";
				accountHTML = accountHTML + accountHTMLBottom;

				workerHTML = workerHTMLTop;

				workerHTML = workerHTML
						+ "<p style=\"margin:2%;\"><font style=\"color:white\">This pool does not provide detailed worker stats.</font></p>";

				workerHTML = workerHTML + workerHTMLBottom;

				AccountFragment.setContent(accountHTML);
				WorkerFragment.setContent(workerHTML);
			}

			// Runs after either branch, so "Loaded" appears once after the orders reply and again
			// after the balance reply.
			loadedToast();
		} catch (JSONException e) {
			// A reply with no "method" or a malformed body lands here and replaces both pages with
			// the error text.
			e.printStackTrace();
			errorMessage();
		}
	}

	/**
	 * Expects data.user for the account totals and a top-level workers array; any missing key
	 * sends everything to errorMessage.
	 */
	private void eclipsemc(String content) {
		try {
			JSONObject apiNewContent = new JSONObject(content);
			JSONObject apiUser = apiNewContent.getJSONObject("data")
					.getJSONObject("user");
			JSONArray apiWorkers = apiNewContent.getJSONArray("workers");

			accountHTML = accountHTMLTop;
			accountHTML = accountHTML
					+ "<div class=\"div_style\">"
					+ "<p style=\"margin:2%;\">"
					+ "<font style=\"color:white\">Account</font><br/><br/>";
			accountHTML = accountHTML
					+ "<font style=\"color:grey\"><small>Confirmed Balance:</small></font><br/><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiUser.getString("confirmed_rewards"))
					+ " BTC</font></br>";
			accountHTML = accountHTML
					+ "<font style=\"color:grey\"><small>Unconfirmed Balance:</small></font><br/><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiUser.getString("unconfirmed_rewards"))
					+ " BTC</font></br>";
			accountHTML = accountHTML
					+ "<font style=\"color:grey\"><small>Estimated Rewards:</small></font><br/><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiUser.getString("estimated_rewards"))
					+ " BTC</font></br>";
			accountHTML = accountHTML
					+ "<font style=\"color:grey\"><small>Total Paid:</small></font><br/><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiUser.getString("total_payout"))
					+ " BTC</font></br>";
			accountHTML = accountHTML
					+ "<font style=\"color:grey\"><small>Blocks Found:</small></font><br/><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiUser.getString("blocks_found"))
					+ "</font></br>";
			accountHTML = accountHTML + "</p></div>";
			accountHTML = accountHTML + accountHTMLBottom;

			workerHTML = workerHTMLTop;
			// An empty workers array shows a single notice instead of cards.
			if (apiWorkers.length() > 0) {
				for (int i = 0; i < apiWorkers.length(); i++) {
					JSONObject apiWorker = apiWorkers.getJSONObject(i);
					Double workerHashrate = 0.0;
					// A blank hash rate means the worker reported nothing
					if (apiWorker.getString("hash_rate").matches(" ")) {
						workerHashrate = 0.0;
					} else {
						workerHashrate = apiWorker.getDouble("hash_rate");
					}
					workerHTML = workerHTML + "<div class=\"div_style\">";
					workerHTML = workerHTML
							+ "<p style=\"margin:2%;\"><font style=\"color:grey\"><small>"
							+ TextUtils.htmlEncode(apiWorker.getString("worker_name"))
							+ "</small></font></br><font style=\"color:white\">Hashrate: "
							+ workerHashrate + " Mh/s</p>";
				}
				workerHTML = workerHTML + "</div></br>";
			} else {
				workerHTML = workerHTML
						+ "<font style=\"color:white\">No workers reported.</font>";
			}
			workerHTML = workerHTML + workerHTMLBottom;

			AccountFragment.setContent(accountHTML);
			WorkerFragment.setContent(workerHTML);
		} catch (JSONException e) {
			e.printStackTrace();
			errorMessage();
		}
	}

	/**
	 * Reads a flat account object whose "workers" member maps each worker name to a details
	 * object.
	 */
	private void newliteguardian(String content) {
		try {
			JSONObject apiNewContent = new JSONObject(content);
			JSONObject apiWorkers = apiNewContent.getJSONObject("workers");

			accountHTML = accountHTMLTop;
			accountHTML = accountHTML
					+ "<div class=\"div_style\">"
					+ "<p style=\"margin:2%;\">"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("username")) + "</font></br></br>";
			accountHTML = accountHTML
					+ "<font style=\"color:grey\"><small>Active Workers:</small></font></br><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("active_workers")) + "</font></br>";
			accountHTML = accountHTML
					+ "<font style=\"color:grey\"><small>Hashrate:</small></font></br><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("hashrate")) + " Kh/s</font></br>";
			accountHTML = accountHTML
					+ "<font style=\"color:grey\"><small>Account Balance:</small></font></br><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("balance")) + " LTC</font></br>";
			accountHTML = accountHTML
					+ "<font style=\"color:grey\"><small>Past 24 Hours:</small></font></br><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("actual24")) + " LTC</font></br>";
			accountHTML = accountHTML
					+ "<font style=\"color:grey\"><small>Total Paid:</small></font></br><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("total_paid")) + " LTC</font></p></div>";
			accountHTML = accountHTML + accountHTMLBottom;

			// keys() gives worker names in whatever order the JSONObject stores them, so the card
			// order can differ from the server's order.
			Iterator<?> workersArray = apiWorkers.keys();
			workerHTML = workerHTMLTop + "<div class=\"div_style\">";
			while (workersArray.hasNext()) {
				String workerName = (String) workersArray.next();
				// Only entries holding an object describe a worker
				if (apiWorkers.get(workerName) instanceof JSONObject) {
					JSONObject apiWorker = apiWorkers.getJSONObject(workerName);
					workerHTML = workerHTML
							+ "<p style=\"margin:2%;\"><font style=\"color:grey\"><small>"
							+ TextUtils.htmlEncode(workerName)
							+ "</small></font></br><font style=\"color:white\">Hashrate: "
							+ TextUtils.htmlEncode(apiWorker.getString("hashrate")) + " Kh/s ";
					// Both conditions are needed: a worker with alive "false" but hashrate "3"
					// shows no tag, and only "false" together with "0" adds "(Inactive)".
					if (apiWorker.getString("alive").matches("false")
							&& apiWorker.getString("hashrate").matches("0")) {
						workerHTML = workerHTML + "(Inactive)</p>";
						// Skips the plain closing tag, because the inactive branch has already
						// closed the paragraph.
						continue;
					}
					workerHTML = workerHTML + "</p>";
				}
			}
			workerHTML = workerHTML + "</div>" + workerHTMLBottom;

			AccountFragment.setContent(accountHTML);
			WorkerFragment.setContent(workerHTML);
			loadedToast();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage();
		}
	}

	/**
	 * Also shown after an error, so "Loaded" means the request finished, not that it succeeded.
	 */
	private void loadedToast() {

		int duration = Toast.LENGTH_SHORT;
		Toast loaded = Toast.makeText(this, "Loaded", duration);
		loaded.show();
	}

	private void refreshToast() {

		int duration = Toast.LENGTH_SHORT;
		Toast refreshing = Toast.makeText(this, "Refreshing", duration);
		refreshing.show();
	}

	/**
	 * Overwrites both tabs at once; accountError and workerError below replace only one tab each.
	 */
	private void errorMessage() {

		AccountFragment
				.setContent("<html><body>"
						+ "<font style=\"color:white\">There is a problem with the pool or your API key.</br></br>"
						+ "Check your API key, touch refresh, or try again later.</font>" + "</body></html>");
		WorkerFragment
				.setContent("<html><body>"
						+ "<font style=\"color:white\">There is a problem with the pool or your API key.</br></br>"
						+ "Check your API key, touch refresh, or try again later.</font>" + "</body></html>");
		loadedToast();
	}

	/**
	 * Leaves the worker page as it is and swallows any exception thrown while setting the content.
	 */
	private void accountError() {
		try {
			AccountFragment
					.setContent("<html><body>"
							+ "<font style=\"color:white\">There is a problem with the pool or your API key.</br></br>"
							+ "Check your API key, touch refresh, or try again later.</font>" + "</body></html>");
			loadedToast();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void workerError() {
		try {
			WorkerFragment
					.setContent("<html><body>"
							+ "<font style=\"color:white\">There is a problem with the pool or your API key.</br></br>"
							+ "Check your API key, touch refresh, or try again later.</font>" + "</body></html>");
			loadedToast();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onCreateDialog() { // Takes first-time user to settings to pick a pool and enter
								// API key.

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"Please go to settings to pick a pool and set your API.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Uses thisActivity instead of the enclosing instance, so it depends on
						// that static field being set.
						Intent settings = new Intent(thisActivity,
								SettingsActivity.class);
						thisActivity.startActivity(settings);
					}
				});
		// Create the AlertDialog object and show it
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void onLicensedDialog() { // Tells the user the Pro license was found

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Pressing OK only closes the dialog, because the listener is empty.
		builder.setMessage("Thank you for purchasing the Pro license. Mining Pool Status will restart and remove the ad banner.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		// Create the AlertDialog object and show it
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Must run after the layout containing R.id.adLayout has been inflated, or the cast view is
	 * null and addView fails.
	 */
	public void createAdView() {
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	
	@Override
	public void onTabReselected(android.app.ActionBar.Tab arg0,
			android.app.FragmentTransaction arg1) {
		// Not Needed
	}

	@Override
	public void onTabSelected(android.app.ActionBar.Tab tab,
			android.app.FragmentTransaction arg1) {
		// Keeps the pager on the same page index as the tab the user picked.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(android.app.ActionBar.Tab arg0,
			android.app.FragmentTransaction arg1) {
		// Not Needed
	}

	/**
	 * Four cases: license package present and flag false starts its license service; present and
	 * flag true does nothing; absent and flag true clears the flag without showing an ad this
	 * time; absent and flag false shows the banner.
	 */
	private void checkLicense() { // Checks for Pro license

		PackageManager pm = getPackageManager();

		boolean licensed = prefs.getBoolean("licensed", false);

		try {
			// Used only as a presence test, because a package that is not installed throws
			// NameNotFoundException.
			pm.getPackageInfo("com.zalrabex.litecoinapipro", 1);

			if (licensed == false) {

				Intent licenseCheck = new Intent();
				licenseCheck.setClassName("com.zalrabex.litecoinapipro", "com.zalrabex.litecoinapipro.LicenseService");
				// An explicit component name, so this starts only that class in the other package.
				startService(licenseCheck);
			}
		} catch (PackageManager.NameNotFoundException e1) {

			if (licensed == true) {
				SharedPreferences.Editor unlicensedPrefs = prefs.edit();
				unlicensedPrefs.putBoolean("licensed", false);
				// commit() writes synchronously, so the cleared flag is in place before the method
				// returns.
				unlicensedPrefs.commit();
			} else {
				Log.i("Check Licensing", "Not Licensed");
				// Resumes an existing banner rather than adding a second AdView to the layout on a
				// repeat check.
				if (adView != null) {
					adView.resume();
				} else {
					createAdView();
				}
			}
		}

	}

	
}
