/*
 * Turns JSON account reports from three mining pools into two HTML pages, one for balances and
 * payments and one for worker hashrates, and hands them to AccountFragment and WorkerFragment.
 * Each of wafflepool, scryptguild and coinshift takes the raw response text and parses it with
 * org.json. Each one rebuilds the shared accountHTML and workerHTML fields by placing body markup
 * between the matching Top and Bottom strings, then calls setContent on both fragments and
 * loadedToast. Server text goes through TextUtils.htmlEncode before it is spliced into the markup.
 * An exception before the setContent calls prints a stack trace, calls errorMessage and leaves the
 * fragments unchanged.
 */
package com.zalrabex.litecoinapi;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.support.v4.app.FragmentActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint's NewApi check is silenced for the whole class, so uses of platform APIs above the minimum
 * SDK, such as the framework ActionBar, are not flagged.
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements
ActionBar.TabListener, SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * Each parser reassigns this from accountHTMLTop, so markup from an earlier call or another
	 * pool never carries over.
	 */
	String accountHTML;
	/**
	 * Reset from workerHTMLTop on each parse, the same way as accountHTML.
	 */
	String workerHTML;
	/**
	 * div_style draws the rounded dark panel that every section below is wrapped in.
	 */
	String accountHTMLTop = "<html><head><style>.div_style{width:100%;border-color:#252B30;border-style:solid;border-width:1px;border-radius:5px;background: linear-gradient(#252B30, black);}.div_left{width:40%;margin-left:2%;float:left;}.div_right{width:45%;float:left;clear:left;}</style></head><body>";
	String accountHTMLBottom = "</body></html>";
	/**
	 * Same stylesheet as the account header, except that div_left has no left margin.
	 */
	String workerHTMLTop = "<html><head><style>.div_style{width:100%;border-color:#252B30;border-style:solid;border-width:1px;border-radius:5px;background: linear-gradient(#252B30, black);}.div_left{width:40%;float:left;}.div_right{width:45%;float:left;clear:left;}</style></head><body>";
	String workerHTMLBottom = "</body></html>";

	/**
	 * Expects hash_rate_str, a balances object with sent, confirmed and unconverted, a
	 * recent_payments array and a worker_hashrates array; a missing key throws inside
	 * getJSONObject or getString and lands in the catch.
	 */
	@SuppressWarnings({ "all" })

	private void wafflepool(String content) {
		// All four lookups run before any HTML is written, so a response missing one of them fails
		// before accountHTML is touched.
		try {
			JSONObject apiNewContent = new JSONObject(content);
			JSONObject apiBalances = apiNewContent.getJSONObject("balances");
			JSONArray apiPayments = apiNewContent
					.getJSONArray("recent_payments");
			JSONArray apiWorkers = apiNewContent
					.getJSONArray("worker_hashrates");

				// Open accountHTML, iterate, then close
				accountHTML = accountHTMLTop;

				// Section: Hashrate
				accountHTML += "<div class=\"div_style\">"
						+ "<p style=\"margin:2%;\"><font style=\"color:grey\"><small>Hashrate:</small></font></br><font style=\"color:white\">"
						+ TextUtils.htmlEncode(apiNewContent.getString("hash_rate_str")) + "</font></br>";

				// Section: Balances
				accountHTML += "<font style=\"color:grey\"><small>Balance Sent:</small></font></br><font style=\"color:white\">"
						+ TextUtils.htmlEncode(apiBalances.getString("sent")) + " BTC</font></br>";
				accountHTML += "<font style=\"color:grey\"><small>Balance Confirmed:</small></font></br><font style=\"color:white\">"
						+ TextUtils.htmlEncode(apiBalances.getString("confirmed")) + " BTC</font></br>";
				// The value labelled Exchanged is read from the unconverted key; this entry also
				// closes the paragraph and panel opened for the hashrate.
				accountHTML += "<font style=\"color:grey\"><small>Balance Exchanged:</small></font></br><font style=\"color:white\">"
						+ TextUtils.htmlEncode(apiBalances.getString("unconverted"))
						+ " BTC</font></p></div></br>";

				// Recent Payments
				accountHTML += "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">Recent Payments</font></br></br>";
					// An empty array writes a single "No payments reported." line inside the panel
					// instead of entries.
					if (apiPayments.length() > 0) {
					for (int i = 0; i < apiPayments.length(); i++) {
						JSONObject balanceObj = apiPayments
								.getJSONObject(i);
						// The formatters are rebuilt for every payment; Locale.US keeps parsing
						// and digits fixed whatever the device language.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd kk:mm:ss", Locale.US);
						// A time in year-month-day hour:minute:second form is rewritten by sdf2 as
						// month-day-year with the same time; text that doesn't fit the pattern
						// throws ParseException and aborts the whole page.
						Date date = sdf.parse(balanceObj
								.getString("time"));
						SimpleDateFormat sdf2 = new SimpleDateFormat(
								"MM-dd-yyyy kk:mm:ss", Locale.US);

						accountHTML += "<font style=\"color:grey\"><small>Amount:</small></font></br><font style=\"color:white\">"
								+ TextUtils.htmlEncode(balanceObj.getString("amount"))
								+ " BTC</font></br>";
						// The date is not encoded because this formatter output holds only digits,
						// dashes, colons and a space.
						accountHTML += "<font style=\"color:grey\"><small>Date/Time:</small></font></br><font style=\"color:white\">"
								+ sdf2.format(date) + "</font></br></br>";
					}
				} else {
					accountHTML += "<font style=\"color:white\">No payments reported.</font>";
				}

				// Closes the Recent Payments paragraph and panel in both branches.
				accountHTML += "</p></div>";

				// Close
				accountHTML += accountHTMLBottom;

				// Begin workerHTML
				workerHTML = workerHTMLTop;

				// jSON loop from JSONArray "worker_hashrates"
					if (apiWorkers.length() > 0) {

					// All workers share one panel, each as its own paragraph.
					workerHTML += "<div class=\"div_style\">";

					for (int i = 0; i < apiWorkers.length(); i++) {

						JSONObject workersObj = apiWorkers
								.getJSONObject(i);
						// username and str are displayed, while hashrate is read only for the
						// inactive check below.
						workerHTML += "<p style=\"margin:2%;\"><font style=\"color:grey\"><small>"
								+ TextUtils.htmlEncode(workersObj.getString("username"))
								+ "</small></font></br>"
								+ "<font style=\"color:white\">"
								+ "Hashrate: "
								+ TextUtils.htmlEncode(workersObj.getString("str")) + " ";
					// matches needs the whole string to equal "0", so "0.0" would not mark the
					// worker inactive.
					if (workersObj.getString("hashrate").matches("0")) {
						workerHTML += "(Inactive)";
					}
					workerHTML += "</br><font style=\"color:white\">Stalerate: " 
					+ TextUtils.htmlEncode(workersObj.getString("stalerate"));

					workerHTML += "</p>";
					}

					workerHTML += "</div>";

				} else {
					// With no workers the page gets this message with no panel around it.
					workerHTML += "<p style=\"margin:2%;\"><font style=\"color:white\">No workers reported.</font></p>";
				}

				workerHTML += workerHTMLBottom;

				// Write fragments
				AccountFragment.setContent(accountHTML);
				// Both pages are pushed only after both strings are complete, account first;
				// loadedToast then signals success.
				WorkerFragment.setContent(workerHTML);

				loadedToast();

		} catch (Exception e) {
			// JSON, cast and date parse failures all end here; the fields may be left half built,
			// but the next call resets them from their Top strings.
			e.printStackTrace();
			errorMessage();
		}
	}

	/**
	 * Expects balances holding four objects, earnings, adjustments, payouts and conversions, each
	 * mapping a coin key to an amount, plus a worker_stats array. Each group is scanned twice:
	 * first to learn whether any value differs from "0", then again to render only the non-zero
	 * entries in their own panel.
	 */
	@SuppressWarnings({ "all" })

	private void scryptguild(String content) {
		try {
			JSONObject apiNewContent = new JSONObject(content);
			JSONObject apiBalances = apiNewContent.getJSONObject("balances");
			JSONObject apiBalancesEarnings = apiBalances
					.getJSONObject("earnings");
			JSONObject apiBalancesAdjustments = apiBalances
					.getJSONObject("adjustments");
			JSONObject apiBalancesPayouts = apiBalances
					.getJSONObject("payouts");
			JSONObject apiBalancesConversions = apiBalances
					.getJSONObject("conversions");
			JSONArray apiWorkers = apiNewContent.getJSONArray("worker_stats");


				accountHTML = accountHTMLTop;

				// Determine if any altcoins have a valid value
				Iterator<?> keysEarnings = apiBalancesEarnings.keys();
				// Turns true on the first value whose text is not exactly "0" and is never reset,
				// so one non-zero coin is enough.
				boolean earningsOK = false;
				String earningsKey;

				while (keysEarnings.hasNext()) {
					earningsKey = (String) keysEarnings.next();
					// The comparison is on text, so "0.00" counts as non-zero and would be listed.
					if (apiBalancesEarnings.getString(earningsKey).matches("0") == false) {
						earningsOK = true;
					}
				}



				// Section: Earnings

				// Earnings has valid altcoins
				if (earningsOK == true) {

					// The panel and its header are written only when at least one earning is
					// non-zero, so all-zero groups leave nothing on the page.
					accountHTML += "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">Earnings</font></br></br>";

					// jSON loop from JSONObject "earnings"
					Iterator<?> earningsArray = apiBalancesEarnings.keys();
					// A fresh iterator is needed because the first pass used up keysEarnings.
					earningsKey = null;

					while (earningsArray.hasNext()) {
						earningsKey = (String) earningsArray.next();

						// Verify value is not 0 (to skip over)
						if (apiBalancesEarnings.getString(earningsKey).matches("0") == false) {
							// A key "ltc" with value "1.5" renders a grey LTC label over "1.5
							// LTC"; Locale.ENGLISH keeps the upper-casing the same on every device
							// language.
							accountHTML += "<font style=\"color:grey\"><small>"
									+ TextUtils.htmlEncode(earningsKey.toUpperCase(Locale.ENGLISH))
									+ "</small></font></br>"
									+ "<font style=\"color:white\">"
									+ TextUtils.htmlEncode(apiBalancesEarnings.getString(earningsKey))
									+ " "
									+ TextUtils.htmlEncode(earningsKey.toUpperCase(Locale.ENGLISH))
									+ "</font></br>";
						}
					}

					// Close
					accountHTML += "</p></div></br>";

				}

				// Section: Payouts

				// Determine if any altcoins have a valid value
				Iterator<?> keysPayouts = apiBalancesPayouts.keys();
				// The same two-pass pattern as earnings; payouts are rendered before adjustments
				// even though adjustments were read first.
				boolean payoutsOK = false;
				String payoutsKey;

				while (keysPayouts.hasNext()) {
					payoutsKey = (String) keysPayouts.next();
					if (apiBalancesPayouts.getString(payoutsKey).matches("0") == false) {
						payoutsOK = true;
					}
				}

				// Payouts has valid altcoins
				if (payoutsOK == true) {

					accountHTML += "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">Payouts</font></br></br>";

					// jSON loop from JSONObject "payouts"
					Iterator<?> payoutsArray = apiBalancesPayouts.keys();
					payoutsKey = null;

					while (payoutsArray.hasNext()) {
						payoutsKey = (String) payoutsArray.next();

						// Verify value is not 0 (to skip over)
						if (apiBalancesPayouts.getString(payoutsKey).matches("0") == false) {
							accountHTML += "<font style=\"color:grey\"><small>"
									+ TextUtils.htmlEncode(payoutsKey.toUpperCase(Locale.ENGLISH))
									+ "</small></font></br>"
									+ "<font style=\"color:white\">"
									+ TextUtils.htmlEncode(apiBalancesPayouts.getString(payoutsKey))
									+ " "
									+ TextUtils.htmlEncode(payoutsKey.toUpperCase(Locale.ENGLISH))
									+ "</font></br>";
						}
					}

					// Close
					accountHTML += "</p></div></br>";

				}

				// Section: Adjustments

				// Determine if any altcoins have a valid value
				Iterator<?> keysAdjustments = apiBalancesAdjustments.keys();
				// The same check for adjustments, rendered third.
				boolean adjustmentsOK = false;
				String adjustmentsKey;

				while (keysAdjustments.hasNext()) {
					adjustmentsKey = (String) keysAdjustments.next();
					if (apiBalancesAdjustments.getString(adjustmentsKey).matches("0") == false) {
						adjustmentsOK = true;
					}
				}

				// Adjustments has valid altcoins
				if (adjustmentsOK == true) {

					accountHTML += "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">Adjustments</font></br></br>";

					// jSON loop from JSONObject "adjustments"
					Iterator<?> adjustmentsArray = apiBalancesAdjustments.keys();
					adjustmentsKey = null;

					while (adjustmentsArray.hasNext()) {
						adjustmentsKey = (String) adjustmentsArray.next();

						// Verify value is not 0 (to skip over)
						if (apiBalancesAdjustments.getString(adjustmentsKey).matches("0") == false) {
							accountHTML += "<font style=\"color:grey\"><small>"
									+ TextUtils.htmlEncode(adjustmentsKey.toUpperCase(Locale.ENGLISH))
									+ "</small></font></br>"
									+ "<font style=\"color:white\">"
									+ TextUtils.htmlEncode(apiBalancesAdjustments.getString(adjustmentsKey))
									+ " "
									+ TextUtils.htmlEncode(adjustmentsKey.toUpperCase(Locale.ENGLISH))
									+ "</font></br>";
						}
					}

					// Close
					accountHTML += "</p></div></br>";

				}

				// Section: Conversions

				// Determine if any altcoins have a valid value
				Iterator<?> keysConversions = apiBalancesConversions.keys();
				// The same check for conversions, rendered last.
				boolean conversionsOK = false;
				String conversionsKey;

				while (keysConversions.hasNext()) {
					conversionsKey = (String) keysConversions.next();
					if (apiBalancesConversions.getString(conversionsKey).matches("0") == false) {
						conversionsOK = true;
					}
				}

				// Conversions has valid altcoins
				if (conversionsOK == true) {

					accountHTML += "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">Conversions</font></br></br>";

					// jSON loop from JSONObject "conversions"
					Iterator<?> conversionsArray = apiBalancesConversions.keys();
					conversionsKey = null;

					while (conversionsArray.hasNext()) {
						conversionsKey = (String) conversionsArray.next();

						// Verify value is not 0 (to skip over)
						if (apiBalancesConversions.getString(conversionsKey).matches("0") == false) {
							accountHTML += "<font style=\"color:grey\"><small>"
									+ TextUtils.htmlEncode(conversionsKey.toUpperCase(Locale.ENGLISH))
									+ "</small></font></br>"
									+ "<font style=\"color:white\">"
									+ TextUtils.htmlEncode(apiBalancesConversions.getString(conversionsKey))
									+ " "
									+ TextUtils.htmlEncode(conversionsKey.toUpperCase(Locale.ENGLISH))
									+ "</font></br>";
						}
					}

					// Close
					accountHTML += "</p></div></br>";

				}

				// All earnings, payouts, adjustments and conversions are 0
				if (earningsOK == false && adjustmentsOK == false
						&& payoutsOK == false && conversionsOK == false) {
					// Shown only when every group is all "0" or empty, since an empty object
					// leaves its flag false.
					accountHTML += "<font style=\"color:white\">Nothing to report.</font>";
				}

				// Close
				accountHTML += accountHTMLBottom;

				// jSON loop from JSONArray "worker_stats"
				workerHTML = workerHTMLTop;

				// Same worker layout as wafflepool, except there is no stale rate line.
				if (apiWorkers.length() > 0) {

					workerHTML += "<div class=\"div_style\">";

					for (int i = 0; i < apiWorkers.length(); i++) {

						JSONObject workersObj = apiWorkers
								.getJSONObject(i);
						// speed always gets a fixed " Kh/s" suffix, whatever unit the value is in.
						workerHTML += "<p style=\"margin:2%;\"><font style=\"color:grey\"><small>"
								+ TextUtils.htmlEncode(workersObj.getString("worker_name"))
								+ "</small></font></br>"
								+ "<font style=\"color:white\">"
								+ "Hashrate: "
								+ TextUtils.htmlEncode(workersObj.getString("speed")) + " Kh/s";
					// Only a speed of exactly "0" adds the inactive marker.
					if (workersObj.getString("speed").matches("0")) {
						workerHTML += " (Inactive)";
					}
					workerHTML += "</p>";
					}

					workerHTML += "</div>";

				} else {
					workerHTML += "<p style=\"margin:2%;\"><font style=\"color:white\">No workers reported.</font></p>";
				}

				workerHTML += workerHTMLBottom;

				// Write fragments
				AccountFragment.setContent(accountHTML);
				WorkerFragment.setContent(workerHTML);

				loadedToast();

		} catch (Exception e) {
			e.printStackTrace();
			errorMessage();
		}
	}

	/**
	 * Expects exchanged_balance, unexchanged_balance, payout_sum, payout_coin, address and
	 * hashrate at the top level, plus a payouts array. The worker page always has exactly one
	 * entry, built from the top-level address and hashrate.
	 */
	@SuppressLint({ "SimpleDateFormat", "SetTextI18n" })
	@SuppressWarnings({ "all" })

	private void coinshift(String content) {
		try {
			JSONObject apiNewContent = new JSONObject(content);
			// payouts is read before any markup, so a response without it fails before accountHTML
			// changes.
			JSONArray apiPayouts = apiNewContent.getJSONArray("payouts");

				// Begin jSON processing on section "Balances"
				accountHTML = accountHTMLTop;

				// The balances panel is always written, even when every amount is zero.
				accountHTML += "<div class=\"div_style\"><p style=\"margin:2%;\">"
						+ "<font style=\"color:white\">Balances</font></br>" + "</br>";

				// Display each balance section individually
				accountHTML += "<font style=\"color:grey\"><small>Current Balance:</small></font></br><font style=\"color:white\">"
						+ TextUtils.htmlEncode(apiNewContent.getString("exchanged_balance"))
						+ " "
						+ TextUtils.htmlEncode(apiNewContent.getString("payout_coin")) + "</font></br>";
				accountHTML += "<font style=\"color:grey\"><small>Unexchanged Balance:</small></font></br><font style=\"color:white\">"
						+ TextUtils.htmlEncode(apiNewContent.getString("unexchanged_balance"))
						+ " "
						+ TextUtils.htmlEncode(apiNewContent.getString("payout_coin")) + "</font></br>";
				// Every amount, including each payout entry below, takes its coin suffix from the
				// single top-level payout_coin.
				accountHTML += "<font style=\"color:grey\"><small>Total Payout:</small></font></br><font style=\"color:white\">"
						+ TextUtils.htmlEncode(apiNewContent.getString("payout_sum"))
						+ " "
						+ TextUtils.htmlEncode(apiNewContent.getString("payout_coin"))
						+ "</font></p></div></br>";

				// Begin jSON processing on section "Payouts"
				// Add header if any payouts are returned
				if (apiPayouts.length() > 0) {

					// No panel or message is written when payouts is empty, so the page then ends
					// after the Balances panel.
					accountHTML += "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">Recent Payments</font>";

					for (int i = 0; i < apiPayouts.length(); i++) {

						JSONObject payoutsObj = apiPayouts
								.getJSONObject(i);
						// The trailing zzzzz parses a time zone after the seconds, so a timestamp
						// without one throws; sdf2 drops the zone and prints the time in the
						// device's default zone.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd kk:mm:sszzzzz", Locale.US);
						Date date = sdf.parse(payoutsObj
								.getString("timestamp"));
						SimpleDateFormat sdf2 = new SimpleDateFormat(
								"MM-dd-yyyy kk:mm:ss", Locale.US);

						// Each entry starts with two line breaks, which separate it from the
						// heading or from the previous entry.
						accountHTML += "</br></br><font style=\"color:grey\"><small>Amount:</small></font></br><font style=\"color:white\">"
								+ TextUtils.htmlEncode(payoutsObj.getString("value"))
								+ " "
								+ TextUtils.htmlEncode(apiNewContent.getString("payout_coin"))
								+ "</font></br>";
						accountHTML += "<font style=\"color:grey\"><small>Date/Time</small></font></br><font style=\"color:white\">"
								+ sdf2.format(date) + "</font>";

					}

					// Close
					accountHTML += "</p></div>";

				}

				// Close
				accountHTML += accountHTMLBottom;

				// Begin WorkerFragment

				workerHTML = workerHTMLTop; 

				// The account address is shown in the slot where the other pools show a worker
				// name.
				workerHTML += "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:grey\"><small>" 
				+ TextUtils.htmlEncode(apiNewContent.getString("address"))
						+ "</small></font></br>" 
				+ "<font style=\"color:white\">" 
				+ "Hashrate: "
						+ TextUtils.htmlEncode(apiNewContent.getString("hashrate")) + " Kh/s ";

				// Only a hashrate of the form "0.0" adds the inactive marker; a plain "0" does not
				// match the three-character pattern.
				if (apiNewContent.getString("hashrate").matches("0.0")) {
					workerHTML += " (Inactive)";
				}

				workerHTML += "</p></div>";

				// Close
				workerHTML += workerHTMLBottom;

				// Write fragments
				AccountFragment.setContent(accountHTML);
				// As in the other parsers, both fragments get new content only once both pages are
				// complete.
				WorkerFragment.setContent(workerHTML);

				loadedToast();

		} catch (Exception e) {
			e.printStackTrace();
			// The catch also covers getString calls on the top-level fields, so one missing field
			// discards both pages.
			errorMessage();
		}
	}
}
