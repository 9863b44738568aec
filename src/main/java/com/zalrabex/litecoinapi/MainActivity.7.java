/*
 * Turns the JSON text returned by several mining-pool APIs into two HTML pages, one for account
 * stats and one for worker stats, and hands them to AccountFragment and WorkerFragment. Each pool
 * has its own parser that takes the raw page string and builds the pages by appending to the
 * shared accountHTML and workerHTML fields. Each page is wrapped in the matching Top and Bottom
 * strings. Every parser catches its failure, sets a local flag and calls errorMessage() once after
 * the try block. The Eligius parser is the only two-step one: after the user-stat response it sets
 * url from preferences and calls gethtml() so that a later hashrate response can fill the worker
 * page.
 */
package com.zalrabex.litecoinapi;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.support.v4.app.FragmentActivity;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds the shared preference handle and the HTML buffers the pool parsers write
 * into; parsers overwrite both buffers rather than reset them, so a page keeps its last value
 * until a parser assigns it again.
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements
		ActionBar.TabListener, SharedPreferences.OnSharedPreferenceChangeListener {

	// global variables
	SharedPreferences prefs;
	/**
	 * Shared state between the parsers and the fetch step: addressString plus apiString make url,
	 * and accountHTML and workerHTML hold the latest built pages.
	 */
	String addressString, apiString, url, accountHTML, workerHTML;
	
	// HTML formatting for the account and worker pages
	String accountHTMLTop = "<html><head><style>.div_style{width:100%;border-color:#252B30;border-style:solid;border-width:1px;border-radius:5px;background: linear-gradient(#252B30, black);}.div_left{width:40%;margin-left:2%;float:left;}.div_right{width:45%;float:left;clear:left;}</style></head><body>";	
	/**
	 * Closes the document opened by accountHTMLTop; every account page must end with it after all
	 * stat blocks are appended.
	 */
	String accountHTMLBottom = "</body></html>";
	/**
	 * Same styles as the account header except that div_left has no left margin.
	 */
	String workerHTMLTop = "<html><head><style>.div_style{width:100%;border-color:#252B30;border-style:solid;border-width:1px;border-radius:5px;background: linear-gradient(#252B30, black);}.div_left{width:40%;float:left;}.div_right{width:45%;float:left;clear:left;}</style></head><body>";
	String workerHTMLBottom = "</body></html>";
	
	
	// Pool parsers
	private void eligius(String page) {

		// Success flag; it is cleared only in the catch, so errorMessage() runs at most once and
		// only after a failure.
		Boolean eligius = true;

		try {
			// Checks the response prefix so one method can handle both Eligius commands; a page
			// matching neither prefix still reaches the setContent calls below.
			if (page.startsWith("{\"cmd\":\"getuserstat")) {
				JSONObject apiNewContent = new JSONObject(page);
				JSONObject apiOutput = apiNewContent.getJSONObject("output");

				// Balances arrive as integer base units and are scaled by 1e-08, so a bal of
				// 150000000 displays as 1.5 BTC.
				double dblBal = apiOutput.getLong("bal") * 1e-08;
				double dblLbal = apiOutput.getLong("lbal") * 1e-08;
				double dblEverpaid = apiOutput.getLong("everpaid")
						* 1e-08;

				// Build account stats HTML
				accountHTML = accountHTMLTop;
				accountHTML += "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">Balances</font></br></br>";
				accountHTML += "<font style=\"color:grey\"><small>Current Balance:</small></font></br><font style=\"color:white\">"
						+ dblBal + " BTC</font></br>";
				accountHTML += "<font style=\"color:grey\"><small>Last Block Balance:</small></font></br><font style=\"color:white\">"
						+ dblLbal + " BTC</font></br>";
				accountHTML += "<font style=\"color:grey\"><small>Total Paid:</small></font></br><font style=\"color:white\">"
						+ dblEverpaid + " BTC</font></br>";
				// The share count is passed through as text and HTML-encoded, like every string
				// taken from the response, so markup in the data cannot alter the page.
				accountHTML += "<font style=\"color:grey\"><small>Shares:</small></font></br><font style=\"color:white\">"
						+ TextUtils.htmlEncode(apiOutput.getString("ec")) + "</font></p></div>";
				accountHTML += accountHTMLBottom;

				// Set the worker URL and go to next step
				addressString = prefs.getString("pool_address2", "");
				// String.matches("") is a full-regex match, so it is true only for an empty
				// preference. When it is empty there is no second address to query and
				// workerError() runs instead of a fetch.
				if (!addressString.matches("")) {
					apiString = prefs.getString("api", "");
					// url must be set before gethtml() because the fetch reads this field rather
					// than taking a parameter.
					url = addressString + apiString;
					gethtml();
				} else
					workerError();
			}

			// The hashrate response carries three averaging windows under av43200, av10800 and
			// av128; they are shown as 12 Hour, 3 Hour and Now, and each is displayed by its
			// ready-formatted "pretty" string.
			if (page.startsWith("{\"cmd\":\"gethashrate")) {
				JSONObject apiNewContent = new JSONObject(page);
				JSONObject apiOutput = apiNewContent.getJSONObject("output");
				JSONObject api12Hours = apiOutput.getJSONObject("av43200");
				JSONObject api3Hours = apiOutput.getJSONObject("av10800");
				JSONObject apiNow = apiOutput.getJSONObject("av128");

				// Build worker stats HTML
				workerHTML = workerHTMLTop;
				workerHTML += "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">Hashrates</font></br>";
				workerHTML += "<font style=\"color:grey\"><small>"
						+ TextUtils.htmlEncode(apiOutput.getString("username"))
						+ "</small></font></br></br>";
				workerHTML += "<font style=\"color:grey\"><small>Now</small></font></br><font style=\"color:white\">"
						+ TextUtils.htmlEncode(apiNow.getString("pretty")) + "</font></br>";
				workerHTML += "<font style=\"color:grey\"><small>3 Hour</small></font></br><font style=\"color:white\">"
						+ TextUtils.htmlEncode(api3Hours.getString("pretty")) + "</font></br>";
				workerHTML += "<font style=\"color:grey\"><small>12 Hour</small></font></br><font style=\"color:white\">"
						+ TextUtils.htmlEncode(api12Hours.getString("pretty")) + "</font></p></div></br>";
				workerHTML += workerHTMLBottom;
			}
			// Runs after either response, so after the user-stat step the worker page receives
			// whatever workerHTML holds from an earlier call.
			AccountFragment.setContent(accountHTML);
			WorkerFragment.setContent(workerHTML);
			loadedToast();
		} catch (Exception e) {
			eligius = false;
			e.printStackTrace();
		}

		if (!eligius)
			errorMessage();
	}

	private void sudopool(String page) {

		Boolean sudopool = true;

		try {
			// A page that is not a JSON object, or lacks any of the four keys read below, throws
			// and ends in errorMessage() with neither fragment updated.
			JSONObject apiNewContent = new JSONObject(page);

			// Build account stats HTML
			accountHTML = accountHTMLTop;
			accountHTML += "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">Account</font></br></br>";
			accountHTML += "<font style=\"color:grey\"><small>Total Hashrate:</small></font></br><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("Hashrate"))
					+ " Kh/s</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Rejected Hashrate:</small></font></br><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("HashrateRejected"))
					+ " Kh/s</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Balance:</small></font></br><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("Balance")) + "</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Total Paid:</small></font></br><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("Paid")) + "</font></p></div></br>";
			accountHTML += accountHTMLBottom;
			
			// Fixed worker page, built without workerHTMLTop, since this pool's response has no
			// per-worker data.
			workerHTML = "<html><body><font style=\"color:white\">This pool does not provide worker stats.</font></body></html>";

			AccountFragment.setContent(accountHTML);
			WorkerFragment.setContent(workerHTML);

		} catch (Exception e) {
			sudopool = false;
			e.printStackTrace();
		}

		if (!sudopool)
			errorMessage();
	}

	private void nvckhore(String page) {

		Boolean nvckhore = true;

		try {
			JSONObject apiNewContent = new JSONObject(page);
			// Read before any HTML is built, so a response without a workers object fails before
			// accountHTML is changed.
			JSONObject apiWorkers = apiNewContent.getJSONObject("workers");

			// Build account stats HTML
			accountHTML = accountHTMLTop;
			accountHTML += "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("username")) + "</font></br></br>";
			accountHTML += "<font style=\"color:grey\"><small>Hashrate:</small></font></br><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("total_hashrate")) + " Kh/s</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Confirmed Rewards:</small></font></br><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("confirmed_rewards")) + " NVC</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Total Paid:</small></font></br><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("payout_history")) + " NVC</font></p></div>";
			accountHTML += accountHTMLBottom;

			// Build worker stats HTML
			@SuppressWarnings("rawtypes")
			Iterator workersArray = apiWorkers.keys();
			workerHTML = workerHTMLTop + "<div class=\"div_style\"><p style=\"margin:2%;\">";
			// Walks the keys of the workers object; order follows the JSON library's key iteration
			// and is not sorted.
			while (workersArray.hasNext()) {
				String workerName = (String) workersArray.next();

				// Entries whose value is not an object are skipped rather than allowed to throw,
				// so one odd entry does not fail the whole page.
				if (!(apiWorkers.get(workerName) instanceof JSONObject))
					continue;
				JSONObject apiWorker = apiWorkers.getJSONObject(workerName);
				workerHTML += "<p style=\"margin:2%;\"><font style=\"color:grey\"><small>" + TextUtils.htmlEncode(workerName) + "</small></font></br>";
				workerHTML += "<font style=\"color:white\">Hashrate: " + TextUtils.htmlEncode(apiWorker.getString("hashrate")) + " Kh/s ";

				// Marks a worker inactive only when both alive and hashrate are exactly the string
				// "0"; a hashrate of "0.0" or alive "1" with zero hashrate is not marked.
				if (apiWorker.getString("alive").matches("0")
						&& apiWorker.getString("hashrate").matches("0")) {
					workerHTML += "(Inactive)";
				}

				workerHTML += "</p>";
			}
			// Closes the outer div opened before the loop; with no object-valued workers the page
			// is just an empty styled box.
			workerHTML += "</div>" + workerHTMLBottom;

			AccountFragment.setContent(accountHTML);
			WorkerFragment.setContent(workerHTML);

		} catch (Exception e) {
			nvckhore = false;
			e.printStackTrace();
		}

		if (!nvckhore)
			errorMessage();
	}

	private void peercoinBlockmines(String page) {

		Boolean peercoinBlockmines = true;

		try {
			JSONObject apiNewContent = new JSONObject(page);
			// Fails the parse if the "pool" object is missing
			apiNewContent.getJSONObject("pool");
			JSONObject apiWallet = apiNewContent.getJSONObject("wallet");
			JSONObject apiAccount = apiNewContent.getJSONObject("live_workers");
			JSONArray apiWorkers = apiAccount.getJSONArray("UserWorker");

			// Build account stats HTML
			accountHTML = accountHTMLTop;
			accountHTML += "<div class=\"div_style\"><p style=\"margin:2%;\">";
			// currentHashrate is divided by 1000 before display, so 2500 shows as 2.5.
			Double totHashrate = apiAccount.getDouble("currentHashrate") / 1000;
			String rndShares = apiAccount.getString("roundShares");
			// A JSON null read with getString comes back as the text "null", so it is shown as 0
			// shares.
			if(rndShares.matches("null"))
				rndShares = "0";
			accountHTML += "<font style=\"color:grey\"><small>Hashrate:</small></font></br><font style=\"color:white\">"
					+ totHashrate + " Hh/s</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Confirmed Rewards:</small></font></br><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiWallet.getString("confirmed")) + " PPC</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Pending Rewards:</small></font></br><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiWallet.getString("pending")) + " PPC</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Estimated Payout:</small></font></br><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiWallet.getString("estimated")) + " PPC</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Round Shares:</small></font></br><font style=\"color:white\">"
					+ TextUtils.htmlEncode(rndShares) + "</font></p></div>";
			accountHTML += accountHTMLBottom;

			// Build worker stats HTML
			workerHTML = workerHTMLTop;
			int workerCount = 0;
			// An empty UserWorker array gives a plain message instead of an empty styled box.
			if (apiWorkers.length() > 0) {
				workerHTML += "<div class=\"div_style\">";
				while (workerCount < apiWorkers.length()) {
					JSONObject apiW = apiWorkers.getJSONObject(workerCount);
					JSONObject apiWorkerInfo = apiW.getJSONObject("pool_worker");
					// Each worker's speed is also divided by 1000, so a speed of 1500 shows as 1.5
					// Mh/s.
					Double workerHashrate = apiWorkerInfo.getDouble("speed") / 1000;
					workerHTML += "<p style=\"margin:2%;\"><font style=\"color:grey\"><small>" + TextUtils.htmlEncode(apiWorkerInfo.getString("username")) + "</small></font></br>";
					workerHTML += "<font style=\"color:white\">Hashrate: " + workerHashrate + " Mh/s</p>";
					workerCount++;
				}
				workerHTML += "</div>";
			} else
				workerHTML += "<font style=\"color:white\">No workers reported.</font>";
			workerHTML += workerHTMLBottom;

			AccountFragment.setContent(accountHTML);
			WorkerFragment.setContent(workerHTML);

		} catch (Exception e) {
			peercoinBlockmines = false;
			e.printStackTrace();
		}

		if (!peercoinBlockmines)
			errorMessage();
	}
	
	private void coinking(String page) {

		Boolean coinking = true;

		try {
			// Unlike the other parsers, this one catches only JSONException, so any other
			// exception thrown here propagates instead of showing errorMessage().
			JSONObject apiNewContent = new JSONObject(page);

			// Build account stats HTML
			accountHTML = accountHTMLTop;
			accountHTML += "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">User Stats</font><br/><br/>";
			// Hashrate values are shown with the unit string the response supplies in
			// hashModifier, rather than a fixed unit.
			accountHTML += "<font style=\"color:grey\"><small>Hashrate:</small></font><br/><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("userHashrate")) + " " + TextUtils.htmlEncode(apiNewContent.getString("hashModifier"))
					+ "</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Active Workers:</small></font><br/><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("userActiveWorkers"));
					// Singular label only when the count is exactly "1"; "0" and every other value
					// get the plural.
					if(apiNewContent.getString("userActiveWorkers").matches("1")){
						accountHTML += " Worker</font></br>";
					} else {
						accountHTML += " Workers</font></br>";
					}
			accountHTML += "<font style=\"color:grey\"><small>Sharerate:</small></font><br/><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("userSharerate"))
					+ "</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Valid Shares:</small></font><br/><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("userValidShares"))
					+ "</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Estimated Earnings:</small></font><br/><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("userEstimate"));
				// When currentCoinNickname is JSON null (read as "null"), the estimate is shown
				// without a coin name.
				if(apiNewContent.getString("currentCoinNickname").matches("null")){
					accountHTML += "</font></br>";
				} else {
					accountHTML += " " + TextUtils.htmlEncode(apiNewContent.getString("currentCoinNickname")) + "</font></br>";
				}
			accountHTML += "</p></div></br>";
			accountHTML += "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">Pool Stats</font><br/><br/>";
			accountHTML += "<font style=\"color:grey\"><small>Pool Hashrate:</small></font><br/><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("poolHashrate")) + " " + TextUtils.htmlEncode(apiNewContent.getString("poolModifier"))
					+ "</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Active Workers:</small></font><br/><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("poolActiveWorkers")) + " Workers</font></br>";
			// The Current Coin row is left out entirely when no coin nickname is reported.
			if(apiNewContent.getString("currentCoinNickname").matches("null")){
				//do nothing
			} else {
				accountHTML += "<font style=\"color:grey\"><small>Current Coin:</small></font><br/><font style=\"color:white\">"
						+ TextUtils.htmlEncode(apiNewContent.getString("currentCoinNickname")) + "</font></br>";
			}
			accountHTML += "<font style=\"color:grey\"><small>Network Hashrate:</small></font><br/><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("coinNetworkHashrate")) + " " + TextUtils.htmlEncode(apiNewContent.getString("networkModifier"))
					+ "</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Difficulty:</small></font><br/><font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("coinDifficulty")) + "</font></br>";
			accountHTML += "</p></div>";
			accountHTML += accountHTMLBottom;

			// Build worker stats HTML
			workerHTML = workerHTMLTop;
			// The worker page is still wrapped in the worker header and footer, so it uses the
			// same styling as the other pools' worker pages.
			workerHTML += "<p style=\"margin:2%;\"><font style=\"color:white\">This pool does not provide detailed worker stats.</font></p>";
			workerHTML += workerHTMLBottom;

			AccountFragment.setContent(accountHTML);
			WorkerFragment.setContent(workerHTML);

			// Only the Eligius and this parser show the loaded toast; the others update the
			// fragments silently.
			loadedToast();
			
		} catch (JSONException e) {
			coinking = false;
			e.printStackTrace();
		}

		if (!coinking)
			errorMessage();
	}
}
