/*
 * Turns JSON reports from three mining pool APIs into two HTML pages, one summarising the account
 * and one listing workers. Each parser takes the raw response text and rebuilds accountHTML and
 * workerHTML, starting from the shared top style strings and ending with the bottom strings. It
 * then hands both pages to AccountFragment and WorkerFragment and calls loadedToast. The page
 * fields are overwritten on every call, so whichever parser ran last owns them. Any exception,
 * from a missing key to an unparsable number, is caught inside the parser, printed and reported
 * through errorMessage.
 */
package com.zalrabex.litecoinapi;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Locale;
import org.json.JSONObject;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity implements
		ActionBar.TabListener, SharedPreferences.OnSharedPreferenceChangeListener {
	// Inner HTML Strings for Fragments

	String accountHTML;
	/**
	 * Scratch value used only by multipool: it is written for each shown currency just before
	 * being appended, so a value left from an earlier currency never reaches the page.
	 */
	String hashrate;
	/**
	 * Holds the worker page from the latest parser; after a failed parse it may hold partial HTML,
	 * but only a fully built string is ever passed to WorkerFragment.
	 */
	String workerHTML;

	/**
	 * Opening markup for every account page; div_style is the bordered card that wraps each
	 * section. It differs from workerHTMLTop only by the 2% left margin on div_left.
	 */
	String accountHTMLTop = "<html><head><style>" + ".div_style{width:100%;"
			+ "border-color:#252B30;"
			+ "border-style:solid;"
			+ "border-width:1px;"
			+ "border-radius:5px;"
			+ "background: linear-gradient(#252B30, black);"
			+ "}" + ".div_left{width:40%;"
			+ "margin-left:2%;"
			+ "float:left;" + "}"
			+ ".div_right{width:45%;" + "float:left;"
			+ "clear:left;" + "}"
			+ "</style></head><body>";
	/**
	 * Appended once after all cards, so every parser must start from accountHTMLTop and finish
	 * with this to produce a complete document.
	 */
	String accountHTMLBottom = "</body></html>";

	String workerHTMLTop = "<html><head><style>" + ".div_style{width:100%;"
			+ "border-color:#252B30;"
			+ "border-style:solid;"
			+ "border-width:1px;"
			+ "border-radius:5px;"
			+ "background: linear-gradient(#252B30, black);"
			+ "}" + ".div_left{width:40%;"
			+ "float:left;" + "}"
			+ ".div_right{width:45%;" + "float:left;"
			+ "clear:left;" + "}"
			+ "</style></head><body>";
	String workerHTMLBottom = "</body></html>";

	/**
	 * Parses a multi-currency report: a currency object keyed by coin name, and a workers object
	 * keyed by coin name and then by worker name. Both must be objects or getJSONObject throws and
	 * the error path runs.
	 */
	private void multipool(String content) {
		try {

			JSONObject apiNewContent = new JSONObject(content);

			JSONObject apiCurrencies = apiNewContent.getJSONObject("currency");
			JSONObject apiWorkers = apiNewContent.getJSONObject("workers");

			// Account Section
			Iterator<?> currenciesArray = apiCurrencies.keys();
			// Assigning rather than appending discards the previous page, so repeated refreshes do
			// not stack output.
			accountHTML = accountHTMLTop;
			while (currenciesArray.hasNext()) {
				String currencyName = (String) currenciesArray.next();
				// Entries whose value is not an object are skipped rather than failing the whole
				// parse.
				if (apiCurrencies.get(currencyName) instanceof JSONObject) {
					// String.matches tests the whole string against a regular expression. The
					// rewards test therefore needs that exact length, with each dot accepting any
					// character, and the other two tests need exactly "0". A currency is hidden
					// only when all three hold; a payout of "0.5", for example, keeps it visible.
					JSONObject apiCurrency = apiCurrencies
							.getJSONObject(currencyName);
					// Skip currencies without any rewards, payouts or hashrate
					if (apiCurrency.getString("confirmed_rewards").matches(
							"0.0000000000000000")
							&& apiCurrency.getString("payout_history").matches(
									"0")
							&& apiCurrency.getString("hashrate").matches("0")) {

					} else {
						accountHTML += "<div class=\"div_style\">"
								+ "<p style=\"margin:2%;\">"
								+ "<font style=\"color:white\">"
								+ TextUtils.htmlEncode(currencyName.toUpperCase(Locale.ENGLISH))
								+ "</font></br></br>"

								+ "<font style=\"color:grey\">"
								+ "<small>Hashrate</small></font></br>"
								+ "<font style=\"color:white\">"
								+ TextUtils.htmlEncode(apiCurrency.getString("hashrate"));

						// Coins in this list get their hashrate labelled Kh/s; any other name gets
						// Mh/s. Names are compared exactly and case-sensitively against the API
						// key, before it is uppercased.
						if (currencyName.matches("arg")
								|| currencyName.matches("cap")
								|| currencyName.matches("cgb")
								|| currencyName.matches("dgc")
								|| currencyName.matches("dmd")
								|| currencyName.matches("doge")
								|| currencyName.matches("ftc")
								|| currencyName.matches("lky")
								|| currencyName.matches("ltc")
								|| currencyName.matches("mec")
								|| currencyName.matches("mnc")
								|| currencyName.matches("nvc")
								|| currencyName.matches("pxc")
								|| currencyName.matches("tag")
								|| currencyName.matches("wdc")
								|| currencyName.matches("tips")
								|| currencyName.matches("gdc")
								|| currencyName.matches("moon")
								|| currencyName.matches("eac")
								|| currencyName.matches("lot"))
							accountHTML += " Kh/s</font></br>";

						else
							accountHTML += " Mh/s</font></br>";

						// The text false is shown as 0 Kh/s; any other text must parse as a
						// number, or NumberFormatException abandons the whole update.
						if (!apiCurrency.getString("pool_hashrate").matches(
								"false")) {
							double dblHashrate = Double.parseDouble(apiCurrency
									.getString("pool_hashrate"));

							// The raw value is treated as Kh/s and scaled to the largest unit
							// whose threshold it exceeds. For example, 2500000 becomes about 2.5
							// Gh/s, 4500 about 4.5 Mh/s, and 800 stays 800.0 Kh/s. The double is
							// printed with its default toString, unrounded, so scaled values can
							// show long fractions.
							if (dblHashrate > 1e6) {
								dblHashrate = dblHashrate * 1e-6;

								hashrate = dblHashrate + " Gh/s";
							} else if (dblHashrate > 1000) {
								dblHashrate = dblHashrate * 0.001;

								hashrate = dblHashrate + " Mh/s";
							} else
								hashrate = dblHashrate + " Kh/s";
						} else
							hashrate = "0 Kh/s";

						// Text from the API goes through htmlEncode, so characters such as < and &
						// appear as text instead of markup; hashrate is built locally from a
						// parsed number and is not encoded.
						accountHTML += "<font style=\"color:grey\">"
								+ "<small>Estimated Rewards</small></font></br>"
								+ "<font style=\"color:white\">"
								+ TextUtils.htmlEncode(apiCurrency.getString("estimated_rewards"))
								+ " " + TextUtils.htmlEncode(currencyName.toUpperCase(Locale.ENGLISH))
								+ "</font></br>"

								+ "<font style=\"color:grey\">"
								+ "<small>Confirmed Rewards</small></font></br>"
								+ "<font style=\"color:white\">"
								+ TextUtils.htmlEncode(apiCurrency.getString("confirmed_rewards"))
								+ " " + TextUtils.htmlEncode(currencyName.toUpperCase(Locale.ENGLISH))
								+ "</font></br>"

								+ "<font style=\"color:grey\">"
								+ "<small>Total Payout</small></font></br>"
								+ "<font style=\"color:white\">"
								+ TextUtils.htmlEncode(apiCurrency.getString("payout_history"))
								+ " " + TextUtils.htmlEncode(currencyName.toUpperCase(Locale.ENGLISH))
								+ "</font></br>"

								+ "<font style=\"color:grey\">"
								+ "<small>Pool Hashrate</small></font></br>"
								+ "<font style=\"color:white\">"
								+ hashrate
								+ "</font>"
								+ "</p>"
								+ "</div></br>";
					}
				}
			}
			// Closed even when every currency was skipped, which yields an empty but complete
			// page.
			accountHTML += accountHTMLBottom;

			// Worker Section
			Iterator<?> workersArray = apiWorkers.keys();
			workerHTML = workerHTMLTop;
			while (workersArray.hasNext()) {
				// Reset for each currency, so each one gets its own card header and its own worker
				// count.
				int intCounter = 0;
				boolean top = true;
				String workerCurrency = (String) workersArray.next();
				if (apiWorkers.get(workerCurrency) instanceof JSONObject) {
					JSONObject apiCurrencyWorkers = apiWorkers
							.getJSONObject(workerCurrency);
					// Workers are walked in the order keys() yields them, and that order decides
					// which worker counts as the last one below.
					Iterator<?> workerNameArray = apiCurrencyWorkers.keys();
					while (workerNameArray.hasNext()) {
						String workerName = (String) workerNameArray.next();
						if (apiCurrencyWorkers.get(workerName) instanceof JSONObject) {
							JSONObject apiWorker = apiCurrencyWorkers
									.getJSONObject(workerName);
							// Workers reporting exactly "0" are left out. The card header is
							// written only at the first worker that is not, so a currency whose
							// workers all report 0 gets no card at all.
							if (!apiWorker.getString("hashrate").matches("0")){
								if (top) {
								workerHTML += "<div class=\"div_style\">"
										+ "<p style=\"margin:2%;\">"
										+ "<font style=\"color:white\">"
										+ TextUtils.htmlEncode(workerCurrency.toUpperCase(Locale.ENGLISH))
										+ "</font></br></br>";
								top = false;
								}
							workerHTML += "<font style=\"color:grey\">"
									+ "<small>" + TextUtils.htmlEncode(workerName) + "</small></font></br>"
									+ "<font style=\"color:white\">" + "Hashrate: "
									+ TextUtils.htmlEncode(apiWorker.getString("hashrate")) + " Kh/s</font></br>";

									// intCounter counts every object-valued worker, shown or
									// hidden, so this compares the current worker's position with
									// the key count; the card's closing tags are added only while
									// writing the worker at the final position.
									if (intCounter == apiCurrencyWorkers.length() - 1)
										workerHTML += "</p>" + "</div></br>";
							}
							// Incremented outside the hashrate test so that hidden workers still
							// advance the position.
							intCounter++;
						}
					}
				}
			}
			workerHTML += workerHTMLBottom;

			// Set contents
			AccountFragment.setContent(accountHTML);
			WorkerFragment.setContent(workerHTML);

			// Reached only when parsing and both setContent calls completed; any earlier exception
			// jumps to the catch, and the fragments keep their previous content.
			loadedToast();
		} catch (Exception e) {
			e.printStackTrace();
			// The failure is only logged and reported, and the method then returns normally to its
			// caller.
			errorMessage();
		}
	}

	/**
	 * Parses a single-account report whose top-level fields describe the account and whose workers
	 * object maps worker names to stats. Every field read here is required; a missing one throws
	 * JSONException and the whole update is abandoned.
	 */
	private void miningbitcoincz(String content) {
		try {

			JSONObject apiNewContent = new JSONObject(content);

			JSONObject apiWorkers = apiNewContent.getJSONObject("workers");

			// Account Section
			accountHTML = accountHTMLTop;
			// Hashrate is labelled Mh/s and rewards BTC, with values shown exactly as the API sent
			// them. Unlike the cards in the other parsers, this card is not followed by a line
			// break.
			accountHTML += "<div class=\"div_style\">" + "<p style=\"margin:2%;\">"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("username")) + "</font></br></br>"

					+ "<font style=\"color:grey\">" + "<small>Hashrate:</small></font></br>"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("hashrate")) + " Mh/s</font></br>"

					+ "<font style=\"color:grey\">" + "<small>Rating:</small></font></br>"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("rating")) + "</font></br>"
					
					+ "<font style=\"color:grey\">" + "<small>Estimated Reward:</small></font></br>"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("estimated_reward")) + " BTC</font></br>"

					+ "<font style=\"color:grey\">" + "<small>Unconfirmed Reward:</small></font></br>"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("unconfirmed_reward")) + " BTC</font></br>"

					+ "<font style=\"color:grey\">" + "<small>Confirmed Reward:</small></font></br>"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("confirmed_reward")) + " BTC</font></br>"

					+ "<font style=\"color:grey\">" + "<small>Payout Threshold:</small></font></br>"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("send_threshold")) + " BTC</font></br>"

					+ "<font style=\"color:grey\">" + "<small>Payout Address:</small></font></br>"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiNewContent.getString("wallet")) + "</font>"
					+ "</p>" + "</div>";
			accountHTML += accountHTMLBottom;

			// Worker Section
			Iterator<?> workersArray = apiWorkers.keys();
			workerHTML = workerHTMLTop;
			while (workersArray.hasNext()) {
				String workerName = (String) workersArray.next();
				if (apiWorkers.get(workerName) instanceof JSONObject) {
					JSONObject apiWorker = apiWorkers
							.getJSONObject(workerName);
					// One card per object-valued worker, titled by its key rather than by a field.
					workerHTML += "<div class=\"div_style\">" + "<p style=\"margin:2%;\">"
							+ "<font style=\"color:grey\">" + "<small>" + TextUtils.htmlEncode(workerName)
							+ "</small></font></br>" + "<font style=\"color:white\">"
							+ "Hashrate: "
							+ TextUtils.htmlEncode(apiWorker.getString("hashrate")) + " Mh/s ";
					// Marked inactive only when alive is "false" and hashrate is "0" together; a
					// dead worker still reporting a rate, or a live one at 0, shows no marker.
					if (apiWorker.getString("alive").matches("false")
							&& apiWorker.getString("hashrate").matches("0"))
								workerHTML += "(Inactive)</br>";
					else
								workerHTML += "</br>";

					workerHTML += "<font style=\"color:grey\">"
							+ "<small>Score</small></font></br>"
							+ "<font style=\"color:white\">"
							+ TextUtils.htmlEncode(apiWorker.getString("score"))+ "</br>"
									
							+ "<font style=\"color:grey\">"
							+ "<small>Last Share</small></font></br>"
							+ "<font style=\"color:white\">"
							+ TextUtils.htmlEncode(apiWorker.getString("last_share"))+ "</br>"
									
							+ "<font style=\"color:grey\">"
							+ "<small>Shares</small></font></br>"
							+ "<font style=\"color:white\">"
							+ TextUtils.htmlEncode(apiWorker.getString("shares"));
							
							workerHTML += "</p>" + "</div></br>";
				}
			}
			workerHTML += workerHTMLBottom;

			// Set contents
			AccountFragment.setContent(accountHTML);
			WorkerFragment.setContent(workerHTML);

			loadedToast();
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage();
		}
	}

	/**
	 * Parses a report with user, pool and workers objects, all required. One account card lists
	 * BTC and then NMC figures side by side, followed by pool data.
	 */
	private void btcguild(String content) {
		try {

			JSONObject apiNewContent = new JSONObject(content);

			JSONObject apiUser = apiNewContent.getJSONObject("user");
			JSONObject apiPool = apiNewContent.getJSONObject("pool");
			JSONObject apiWorkers = apiNewContent.getJSONObject("workers");

			// Account Section
			accountHTML = accountHTMLTop;
			accountHTML += "<div class=\"div_style\">"
					+ "<p style=\"margin:2%;\">"
					+ "<font style=\"color:white\">BTC:</font></br>";
			accountHTML += "<font style=\"color:grey\">" + "<small>Unpaid Rewards:</small></font></br>"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiUser.getString("unpaid_rewards")) + " BTC</font></br>"

					+ "<font style=\"color:grey\">" + "<small>Rewards (Past 24hrs):</small></font></br>"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiUser.getString("past_24h_rewards")) + " BTC</font></br>"

					+ "<font style=\"color:grey\">" + "<small>Total Rewards:</small></font></br>"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiUser.getString("total_rewards")) + " BTC</font></br>"

					+ "<font style=\"color:grey\">" + "<small>Paid Rewards:</small></font></br>"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiUser.getString("paid_rewards")) + " BTC</font></p></br>";
			accountHTML += "<p style=\"margin:2%;\">"
					+ "<font style=\"color:white\">NMC:</font></br>";
			accountHTML += "<font style=\"color:grey\">" + "<small>Unpaid Rewards:</small></font></br>"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiUser.getString("unpaid_rewards_nmc")) + " NMC</font></br>"

					+ "<font style=\"color:grey\">" + "<small>Rewards (Past 24hrs):</small></font></br>"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiUser.getString("past_24h_rewards_nmc")) + " NMC</font></br>"

					+ "<font style=\"color:grey\">" + "<small>Total Rewards:</small></font></br>"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiUser.getString("total_rewards_nmc")) + " NMC</font></br>"

					+ "<font style=\"color:grey\">" + "<small>Paid Rewards:</small></font></br>"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiUser.getString("paid_rewards_nmc")) + " NMC</font></p></br>";
			accountHTML += "<p style=\"margin:2%;\">"
					+ "<font style=\"color:white\">Pool Info:</font></br>";

			// pool_speed is divided by 1000, labelled Gh/s and formatted to at most two decimals:
			// 123456 becomes 123.456 and prints as 123.46, while 2000 prints as 2. DecimalFormat
			// follows the device's default locale, so the separator can be a comma. A non-numeric
			// value throws and the update is abandoned.
			double dblHashrate = Double.parseDouble(apiPool
					.getString("pool_speed"));
			DecimalFormat dec = new DecimalFormat("#.##");
			dblHashrate = dblHashrate / 1000;

			accountHTML += "<font style=\"color:grey\">"
					+ "<small>Pool Speed:</small></font></br>"
					+ "<font style=\"color:white\">"
					+ dec.format(dblHashrate) + " Gh/s</font></br>"

					+ "<font style=\"color:grey\">"
					+ "<small>BTC Difficulty:</small></font></br>"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiPool.getString("difficulty")) + "</font></br>"

					+ "<font style=\"color:grey\">"
					+ "<small>NMC Difficulty:</small></font></br>"
					+ "<font style=\"color:white\">"
					+ TextUtils.htmlEncode(apiPool.getString("difficulty_nmc")) + "</font></p>"
					+ "</div>";

			accountHTML += accountHTMLBottom;

			// Worker Section
			Iterator<?> workersArray = apiWorkers.keys();
			workerHTML = workerHTMLTop;
			while (workersArray.hasNext()) {
				String workerName = (String) workersArray.next();
				// Non-object entries are skipped; the card title comes from the worker_name field,
				// not the key, so that field must be present.
				if (apiWorkers.get(workerName) instanceof JSONObject) {
					JSONObject apiWorker = apiWorkers
							.getJSONObject(workerName);
					workerHTML += "<div class=\"div_style\">"
							+ "<p style=\"margin:2%;\">"
							+ "<font style=\"color:white\">"
							+ TextUtils.htmlEncode(apiWorker.getString("worker_name")) + "</font></br>"

							+ "<font style=\"color:grey\">"
							+ "<small>Hashrate:</small></font></br>"
							+ "<font style=\"color:white\">"
							+ TextUtils.htmlEncode(apiWorker.getString("hash_rate")) + " Mh/s ";
					// Inactive here means a hash_rate of exactly "0".
					if (apiWorker.getString("hash_rate").matches("0"))
								workerHTML += "(Inactive)</p></br>";
					else
								workerHTML += "</p></br>";

					// Each worker card lists BTC and then NMC share counts in separate paragraphs;
					// all five share fields are required.
					workerHTML += "<p style=\"margin:2%;\">"
							+ "<font style=\"color:white\">BTC:</font></br>"

							+ "<font style=\"color:grey\">"
							+ "<small>Valid Shares:</small></font></br>"
							+ "<font style=\"color:white\">"
							+ TextUtils.htmlEncode(apiWorker.getString("valid_shares")) + "</br>"

							+ "<font style=\"color:grey\">"
							+ "<small>Stale Shares:</small></font></br>"
							+ "<font style=\"color:white\">"
							+ TextUtils.htmlEncode(apiWorker.getString("stale_shares")) + "</br>"
							+ "<font style=\"color:grey\">"
							+ "<small>Last Share:</small></font></br>"
							+ "<font style=\"color:white\">"
							+ TextUtils.htmlEncode(apiWorker.getString("last_share")) + "</p></br>"
							+ "<p style=\"margin:2%;\">"
							+ "<font style=\"color:white\">NMC:</font></br>"
							+ "<font style=\"color:grey\">"
							+ "<small>Valid Shares:</small></font></br>"
							+ "<font style=\"color:white\">"
							+ TextUtils.htmlEncode(apiWorker.getString("valid_shares_nmc")) + "</br>"

							+ "<font style=\"color:grey\">"
							+ "<small>Stale Shares:</small></font></br>"
							+ "<font style=\"color:white\">"
							+ TextUtils.htmlEncode(apiWorker.getString("stale_shares_nmc")) + "</p>"
							+ "</div></br>";
				}
			}
			workerHTML += workerHTMLBottom;

			// Set contents
			AccountFragment.setContent(accountHTML);
			WorkerFragment.setContent(workerHTML);

			loadedToast();
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage();
		}
	}
}
