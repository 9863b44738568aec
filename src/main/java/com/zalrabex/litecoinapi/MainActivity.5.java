/*
 * Turns mining-pool API responses, given as raw JSON text, into HTML strings for two pages: an
 * account page passed to AccountFragment.setContent and a worker page passed to
 * WorkerFragment.setContent. Each parser method resets the shared accountHTML and workerHTML
 * fields to a styled header, appends one bordered div block per currency or worker, and then
 * pushes the result to the fragments. Every value taken from the JSON goes through
 * TextUtils.htmlEncode before it is spliced into the markup. Any parsing exception sends control
 * to errorMessage. ltcrabbit is re-entrant: its first response stores a second request address in
 * the url fields and calls gethtml.
 */
package com.zalrabex.litecoinapi;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import java.util.Iterator;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity registers as an ActionBar tab listener and as a SharedPreferences change listener,
 * and it keeps the page-building state in instance fields.
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements
		ActionBar.TabListener, SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * url, apiString and addressString carry request details between calls; ltcrabbit sets all
	 * three right before it calls gethtml. workerHTML and accountHTML are string buffers that each
	 * parser resets to a header and then grows by concatenation.
	 */
	String url, apiString, addressString, workerHTML, accountHTML;
	/**
	 * ltcrabbit reads "pool_address2" and "api" from here, with an empty string as the default
	 * when a key is absent.
	 */
	SharedPreferences prefs;

	/**
	 * Expects a top-level "return" array with one object per currency. A missing or misnamed field
	 * makes getString throw, which drops through to errorMessage, so no page is pushed.
	 */
	private void miningpool(String resultFinal) {
		try {
			// Get the array of currencies from the response string, if it fails, show an error.
			JSONObject reader = new JSONObject(resultFinal);
			// getJSONArray throws if "return" is missing or is not an array, which ends parsing
			// before any HTML is built.
			JSONArray jsonMainNode = reader.getJSONArray("return");

			// Start the body of the page
			accountHTML = accountHTMLTop;
			
			// Loop through each currency from "return"
			for (int i = 0; i < jsonMainNode.length(); i++) {
				// getJSONObject(i) throws if an element is not an object, which aborts the whole
				// page rather than skipping that entry.
				JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
				
				// If the 'currency' doesn't have a balance, doesn't have hashrate, has no workers and no pending balance, then ignore it.
				// These checks will remove most of the pointless stats that some mining pools send.
				if (!jsonChildNode.getString("balance").matches("null") || !jsonChildNode.getString("hashrate").matches("null") || !jsonChildNode.getString("worker_count").matches("0") || !jsonChildNode.getString("pending_balance").matches("0")) {

					// Use the name of the 'currency' as the top of the column
					accountHTML = accountHTML
							+ ("<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">"
									+ TextUtils.htmlEncode(jsonChildNode.getString("name")) + "</font></br></br>");
					
				
					// Check if the hashrate is null, if it's null the default value is 0 otherwise it's the hashrate as Kh/s. Then add a new line.
					if (!jsonChildNode.getString("hashrate").matches("null")) {
						// getString turns a JSON null into the text "null", which is why these
						// checks use matches("null") and not a null test. matches tests the whole
						// string as a pattern, so "null" matches only exact text.
						accountHTML = accountHTML
								+ ("<font style=\"color:grey\"><small>Hashrate</small></font></br><font style=\"color:white\">"
										+ TextUtils.htmlEncode(jsonChildNode.getString("hashrate"))
										+ " Kh/s</font></br>");
					} else {
						// This is the zero default for a null hashrate. The currency passed the
						// filter above through some other field.
						accountHTML = accountHTML
								+ ("<font style=\"color:grey\"><small>Hashrate</small></font></br><font style=\"color:white\">"
										+ "0 Kh/s</font></br>");
					}

					// Get worker count for this currency
					accountHTML = accountHTML
							+ ("<font style=\"color:grey\"><small>Active Workers</small></font></br><font style=\"color:white\">"
									+ TextUtils.htmlEncode(jsonChildNode.getString("worker_count"))
									+ " Workers</font></br>");

					// Show the estimated reward only if it is not null, otherwise this part is skipped.
					if (!jsonChildNode.getString("estimate_raw").matches("null")) {
						// estimate_raw and short_code are both read inside this branch, so a
						// missing short_code throws here as well as in the pending and balance
						// rows below.
						accountHTML = accountHTML
								+ ("<font style=\"color:grey\"><small>Estimated Reward</small></font></br><font style=\"color:white\">"
										+ TextUtils.htmlEncode(jsonChildNode.getString("estimate_raw"))
										+ " "
										+ TextUtils.htmlEncode(jsonChildNode.getString("short_code")) + "</font></br>");
					}

					// Get the pending balance for this currency.
					accountHTML = accountHTML
							+ ("<font style=\"color:grey\"><small>Pending Balance</small></font></br><font style=\"color:white\">"
									+ TextUtils.htmlEncode(jsonChildNode.getString("pending_balance"))
									+ " "
									+ TextUtils.htmlEncode(jsonChildNode.getString("short_code")) + "</font></br>");

					// Show the balance if the field is not null, otherwise the default value is 0.
					if (!jsonChildNode.getString("balance").matches("null")) {
						// The balance row is always printed: with the real value when present,
						// otherwise "0" followed by the currency code.
						accountHTML = accountHTML
								+ ("<font style=\"color:grey\"><small>Balance</small></font></br><font style=\"color:white\">"
										+ TextUtils.htmlEncode(jsonChildNode.getString("balance"))
										+ " "
										+ TextUtils.htmlEncode(jsonChildNode.getString("short_code")) + "</font></br>");
					} else {
						// This branch runs for a null balance, which the filter allowed only
						// because hashrate, worker_count or pending_balance passed.
						accountHTML = accountHTML
								+ ("<font style=\"color:grey\"><small>Balance</small></font></br><font style=\"color:white\">"
										+ "0 "
										+ TextUtils.htmlEncode(jsonChildNode.getString("short_code")) + "</font></br>");
					}

					// If 'active' is 1 (online), display active. Otherwise display inactive. 0 or null. Either way display inactive.
					if (jsonChildNode.getString("active").matches("1")) {
						// matches("1") needs the exact text "1". Any other value, including "true"
						// or "1.0", is shown as Inactive.
						accountHTML = accountHTML
								+ ("<font style=\"color:grey\"><small>Pool</small></font></br><font style=\"color:white\">"
										+ "Active</font>");
					} else {
						// This also covers "0" and "null", since getString returns "null" for a
						// JSON null.
						accountHTML = accountHTML
								+ ("<font style=\"color:grey\"><small>Pool</small></font></br><font style=\"color:white\">"
										+ "Inactive</font>");
					}
					
					// Close the current column and add a new line as spacing between each 'column'.
					accountHTML = accountHTML
							+ ("</div></br>");
				}
			}
			
			// This pool's API does not provide worker stats, so show a basic message instead.
			workerHTML = "<html><body><font style=\"color:white\">This pool does not provide worker stats.</font></body></html>";
			// Both pages are pushed only after the loop finishes. A failure part way through
			// leaves the fragments unchanged and goes to errorMessage.
			AccountFragment.setContent(accountHTML);
			WorkerFragment.setContent(workerHTML);
			// This is reached only on success, because any exception above jumps to the catch
			// block first.
			loadedToast();

		} catch (Exception e) {
			// Every exception is caught here, JSON and otherwise.
			e.printStackTrace();
			errorMessage();
		}
	}
	
	// These variables are the HTML code used to more easily format every part.
	String accountHTMLTop = "<html><head><style>"
			+ ".div_style{width:100%;border-color:#252B30;border-style:solid;border-width:1px;border-radius:5px;background: linear-gradient(#252B30, black);}"
			+ ".div_left{width:40%;margin-left:2%;float:left;}"
			+ ".div_right{width:45%;float:left;clear:left;}"
			+ "</style></head><body>";
	/**
	 * Appended by megamultipool and ltcrabbit to close the body and html opened by accountHTMLTop.
	 */
	String accountHTMLBottom = "</body></html>";

	/**
	 * Matches accountHTMLTop except that div_left has no left margin. These are instance field
	 * initializers, so they are set when the object is constructed, before any parser method runs.
	 */
	String workerHTMLTop = "<html><head><style>"
			+ ".div_style{width:100%;border-color:#252B30;border-style:solid;border-width:1px;border-radius:5px;background: linear-gradient(#252B30, black);}"
			+ ".div_left{width:40%;float:left;}"
			+ ".div_right{width:45%;float:left;clear:left;}"
			+ "</style></head><body>";
	/**
	 * Closes the document opened by workerHTMLTop.
	 */
	String workerHTMLBottom = "</body></html>";

	/**
	 * Expects a "balance" object and, optionally, a "hashrates" object. Both are keyed by currency
	 * code, and inner keys are iterated in whatever order JSONObject.keys returns.
	 */
	private void megamultipool(String resultFinal) {
		try {
			JSONObject reader = new JSONObject(resultFinal);
			// This is read first, outside the inner try, so a missing "balance" fails the whole
			// method even if hashrates is fine.
			JSONObject balances = reader.getJSONObject("balance");

			// A JSONException confined to the worker section shows a fallback message and still
			// lets the account section build below.
			try {
				JSONObject hashrate = reader.getJSONObject("hashrates");
				Iterator<?> keys = hashrate.keys();
				workerHTML = workerHTMLTop;

				// Loop through the currencies
				while (keys.hasNext()) {
					String currency = (String) keys.next();
					// Non-object values under a currency key, such as numbers or strings, are
					// skipped for the header and workers.
					if (hashrate.get(currency) instanceof JSONObject) {
						JSONObject newHashRate = hashrate
								.getJSONObject(currency);
						workerHTML = workerHTML
								+ ("<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">"
										+ TextUtils.htmlEncode(currency.toUpperCase(Locale.ENGLISH))
										+ "</font></br>");
						// Each entry under the currency object is one worker name mapped to an
						// object holding "hashrate" and "difficulty".
						Iterator<?> workerKeys = newHashRate.keys();
						while (workerKeys.hasNext()) {
							String worker = (String) workerKeys.next();
							// Only object-valued entries are rendered, so scalar fields stored
							// alongside workers do not appear as workers.
							if (newHashRate.get(worker) instanceof JSONObject) {
								JSONObject newWorker = newHashRate
										.getJSONObject(worker);
								workerHTML = workerHTML
										+ ("</br><font style=\"color:white\">"
												+ TextUtils.htmlEncode(worker) + "</font></br>");
								workerHTML = workerHTML
										+ ("<font style=\"color:grey\"><small>Hashrate:</small></font></br>"
												+ "<font style=\"color:white\">"
												+ TextUtils.htmlEncode(newWorker
														.getString("hashrate"))
												+ "</font></br>");
								workerHTML = workerHTML
										+ ("<font style=\"color:grey\"><small>Worker Difficulty:</small></font></br>"
												+ "<font style=\"color:white\">"
												+ TextUtils.htmlEncode(newWorker
														.getString("difficulty"))
												+ "</font></br>");
							}
						}
					}
					// Runs once per currency key, after that currency's workers.
					workerHTML = workerHTML + ("</p></div></br>");
				}
				workerHTML = workerHTML + (workerHTMLBottom);
				// This is reached only if every getString in the loops succeeded. Otherwise the
				// catch block below sets the worker page instead.
				WorkerFragment.setContent(workerHTML);
			} catch (org.json.JSONException e) {
				e.printStackTrace();
				// The same message covers a missing "hashrates" key and a worker missing
				// "hashrate" or "difficulty".
				WorkerFragment
						.setContent("<html><body><font style=\"color:white\">You have no active workers.</font></body></html>");
			}
			
			// The account page is built after the worker page has been set, so worker failures
			// never block it.
			Iterator<?> accountKeys = balances.keys();
			accountHTML = accountHTMLTop;

			// Loop through all the currencies
			while (accountKeys.hasNext()) {
				String accountKey = (String) accountKeys.next();
				// Non-object balance entries are ignored entirely.
				if (balances.get(accountKey) instanceof JSONObject) {
					JSONObject newBalances = balances
							.getJSONObject(accountKey);

					// Only display coins that the user has, if the user has no
					// coins then display nothing at all.
					if (!newBalances.getString("in_trade").matches("0")
							|| !newBalances.getString("confirmed").matches(
									"0.00000000")
							|| !newBalances.getString("unconfirmed").matches(
									"0.00000000")) {
						// The currency key is upper-cased with a fixed English locale, so the
						// header does not depend on the device language.
						accountHTML = accountHTML
								+ ("<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">"
										+ TextUtils.htmlEncode(accountKey.toUpperCase(Locale.ENGLISH)) + "</font></br></br>");
						accountHTML = accountHTML
								+ ("<font style=\"color:grey\"><small>Unconfirmed Rewards</small></font></br><font style=\"color:white\">"
										+ TextUtils.htmlEncode(newBalances.getString("unconfirmed"))
										+ " "
										+ TextUtils.htmlEncode(accountKey.toUpperCase(Locale.ENGLISH))
										+ "</font></br>");
						accountHTML = accountHTML
								+ ("<font style=\"color:grey\"><small>Confirmed Rewards</small></font></br><font style=\"color:white\">"
										+ TextUtils.htmlEncode(newBalances.getString("confirmed"))
										+ " "
										+ TextUtils.htmlEncode(accountKey.toUpperCase(Locale.ENGLISH))
										+ "</font></br>");
						accountHTML = accountHTML
								+ ("<font style=\"color:grey\"><small>In Trade</small></font></br><font style=\"color:white\">"
										+ TextUtils.htmlEncode(newBalances.getString("in_trade"))
										+ " "
										+ TextUtils.htmlEncode(accountKey.toUpperCase(Locale.ENGLISH))
										+ "</font>");
						accountHTML = accountHTML
								+ ("</p></div></br>");
					}
				}
			}
			accountHTML = accountHTML + (accountHTMLBottom);
			// loadedToast follows directly, so it runs only when both balance parsing and
			// setContent succeed.
			AccountFragment.setContent(accountHTML);
			loadedToast();
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage();
		}
	}

	/**
	 * Handles two kinds of response, told apart by their leading text. A getuserstatus body builds
	 * the account page and queues a second request; a getuserworkers body builds the worker page.
	 */
	private void ltcrabbit(String resultFinal) {
		try {
			// Check if this is the one of the two main getdata calls and if it is correct (it's not html)
			if (resultFinal.startsWith("{\"getuserstatus")) {

				// The startsWith check above needs the body to begin exactly with that key and no
				// leading whitespace. Anything else, such as an HTML error page, falls to
				// errorMessage in the final else.
				JSONObject reader = new JSONObject(resultFinal);
				JSONObject userStats = reader.getJSONObject("getuserstatus");

				// Get stats for wallet
				accountHTML = accountHTMLTop;
				// The account block is a two-column table: username across the top, hashrate and
				// share rate side by side, then balance.
				accountHTML = accountHTML
						+ ("<div class=\"div_style\"><p style=\"margin:2%;\">"
								+ "<table border=\"0\" width=\"100%\">" + "<tr>"
								+ "<td><font style=\"color:white\">"
								+ TextUtils.htmlEncode(userStats.getString("username"))
								+ "</font></br></br></td></tr>");

				accountHTML = accountHTML
						+ ("<tr><td width=\"50%\"><font style=\"color:grey\"><small>Hashrate:</small></font></br>"
								+ "<font style=\"color:white\">"
								+ TextUtils.htmlEncode(userStats.getString("hashrate")) + " Kh/s</font></td>");
				accountHTML = accountHTML
						+ ("<td width=\"50%\"><font style=\"color:grey\"><small>Share Rate:</small></font></br>"
								+ "<font style=\"color:white\">"
								+ TextUtils.htmlEncode(userStats.getString("sharerate"))
								+ "</font></td></tr>");
				accountHTML = accountHTML
						+ ("<tr><td><font style=\"color:grey\"><small>Balance:</small></font></br>"
								+ "<font style=\"color:white\">"
								+ TextUtils.htmlEncode(userStats.getString("balance"))
								+ " LTC</font></td></tr></table>");
				accountHTML = accountHTML
						+ ("</p></div>" + (accountHTMLBottom));
				// The account page is set before the second request is issued, so it appears even
				// if the worker request later fails.
				AccountFragment.setContent(accountHTML);

				// Get additional information for the workers html, will send a second api query to get this data.
				addressString = prefs.getString("pool_address2", "");
				// The preference defaults to an empty string, and an empty value here means no
				// second address is configured.
				if (!addressString.matches("")) {
					apiString = prefs.getString("api", "");
					// The request address is the second pool address with the API key text
					// appended directly, with no separator added.
					url = addressString + apiString;
					// url, addressString and apiString are all written before this call and are
					// left holding these values afterwards.
					gethtml();
				// If no address was found, show a worker error.
				} else {
					// Without a second address the worker page is never requested, and control
					// goes to workerError.
					workerError();
				}
			} else if (resultFinal.startsWith("{\"getuserworkers")) {
			
				JSONObject inner = new JSONObject(resultFinal);
				JSONArray userWorkers = inner.getJSONArray("getuserworkers");
				workerHTML = workerHTMLTop;
				// An empty worker array gives a styled page with a "No workers reported."
				// paragraph instead of an empty div.
				if (userWorkers.length() > 0) {
					workerHTML = workerHTML + ("<div class=\"div_style\">");

					for (int i = 0; i < userWorkers.length(); i++) {
						JSONObject insider = userWorkers.getJSONObject(i);

						workerHTML = workerHTML
								+ ("<p style=\"margin:2%;\"><font style=\"color:grey\"><small>"
										+ TextUtils.htmlEncode(insider.getString("username")) + "</small></font></br>"
										+ "<font style=\"color:white\">Hashrate: "
										+ TextUtils.htmlEncode(insider.getString("hashrate")) + " Kh/s ");
						// A worker is marked inactive only when hashrate is exactly "0"; for
						// example "0.0" or "0.00" do not match.
						if (insider.getString("hashrate").matches("0")) {
							workerHTML = workerHTML + ("(Inactive)");
						}
						workerHTML = workerHTML + ("</p>");
					}
					workerHTML = workerHTML + ("</div>");
				} else {
					workerHTML = workerHTML
							+ "<p style=\"margin:2%;\"><font style=\"color:white\">No workers reported.</font></p>";
				}
				workerHTML = workerHTML + (workerHTMLBottom);
				WorkerFragment.setContent(workerHTML);
			} else {
				errorMessage();
			}
			// loadedToast is called after whichever branch ran, including the else branch that
			// called errorMessage.
			loadedToast();
		} catch (Exception e) {
			// A JSON error in either branch ends here, and loadedToast above is skipped.
			e.printStackTrace();
			errorMessage();
		}
	}
	
	// Reads the combined "getappdata" response from LTC Rabbit: user, pool, exchange rate and worker stats.
	private void newLTCRabbit(String resultFinal) {
		// All seven sections are fetched up front with throwing getters, so if any one is missing,
		// no page is set and errorMessage is shown.
		try {
			JSONObject reader = new JSONObject(resultFinal);
			JSONObject parent = reader.getJSONObject("getappdata");
			
			// Get the data for the stats parts
			JSONObject pool_stats = parent.getJSONObject("pool");
			JSONObject general_stats = parent.getJSONObject("general");
			JSONObject user_stats = parent.getJSONObject("user");
			JSONObject earnings = parent.getJSONObject("earnings");
			JSONArray worker_details = parent.getJSONArray("worker");
			JSONObject ltc_exchange = parent.getJSONObject("ltc_exchange_rates");
			JSONObject btc_exchange = parent.getJSONObject("btc_exchange_rates");

			// Account stats
			accountHTML = accountHTMLTop;
			// The account page has three blocks in order: user stats, pool info and conversion
			// rates.
			accountHTML = accountHTML
					+ ("<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">"
							+ TextUtils.htmlEncode(user_stats.getString("username")) + "</font></br></br>");
			accountHTML = accountHTML
					+ ("<font style=\"color:grey\"><small>Total Hashrate:</small></font></br>"
							+ "<font style=\"color:white\">"
							+ TextUtils.htmlEncode(user_stats.getString("hashrate")) + " Kh/s</font></br>");
			accountHTML = accountHTML
					+ ("<font style=\"color:grey\"><small>Balance:</small></font></br>"
							+ "<font style=\"color:white\">"
							+ TextUtils.htmlEncode(user_stats.getString("balance")) + " LTC</font></br>");
			accountHTML = accountHTML
					+ ("<font style=\"color:grey\"><small>Last 24 Hours:</small></font></br>"
							+ "<font style=\"color:white\">" + TextUtils.htmlEncode(earnings.getString("24h_total")) + " LTC</font>");
			accountHTML = accountHTML
					+ ("</p></div></br>");
			
			// Pool stats
			accountHTML = accountHTML
					+ ("<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">Pool Info</font></br></br>");
			accountHTML = accountHTML
					+ ("<font style=\"color:grey\"><small>Total Hashrate:</small></font></br>"
							+ "<font style=\"color:white\">"
							+ TextUtils.htmlEncode(pool_stats.getString("hashrate")) + " Kh/s</font></br>");
			accountHTML = accountHTML
					+ ("<font style=\"color:grey\"><small>Workers:</small></font></br>"
							+ "<font style=\"color:white\">"
							+ TextUtils.htmlEncode(pool_stats.getString("workers")) + " LTC</font>");
			// The pool message row is added only when "message" is non-empty. matches("") is true
			// only for an empty string.
			if (!general_stats.getString("message").matches("")) {
				accountHTML = accountHTML
						+ ("</br><font style=\"color:grey\"><small>Pool Message:</small></font></br>"
								+ "<font style=\"color:white\">"
								+ TextUtils.htmlEncode(general_stats.getString("message")) + "</font>");
			}
			accountHTML = accountHTML
					+ ("</p></div></br>");
			
			// Conversion rates
			accountHTML = accountHTML
					+ ("<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">Conversion Rates</font></br></br>");
			accountHTML = accountHTML
					+ ("<font style=\"color:grey\"><small>LTC:</small></font></br>"
							+"<font style=\"color:white\">"
							+ TextUtils.htmlEncode(ltc_exchange.getString("USD")) + " USD</br>"
							+ TextUtils.htmlEncode(ltc_exchange.getString("EUR")) + " EUR</font></br>");
			accountHTML = accountHTML
					+ ("<font style=\"color:grey\"><small>BTC:</small></font></br>"
							+"<font style=\"color:white\">"
							+ TextUtils.htmlEncode(btc_exchange.getString("USD")) + " USD</br>"
							+ TextUtils.htmlEncode(btc_exchange.getString("EUR")) + " EUR</font></br>");
			accountHTML = accountHTML
							+ ("</p></div>"+(accountHTMLBottom));

			// Workers
			workerHTML = workerHTMLTop;
			// With no workers, the page is a plain html document without the workerHTMLTop styles.
			if (worker_details.length() > 0) {
				workerHTML = workerHTML + ("<div class=\"div_style\">");

				for (int i = 0; i < worker_details.length(); i++) {
					JSONObject insider = worker_details.getJSONObject(i);

					workerHTML = workerHTML
							+ ("<p style=\"margin:2%;\"><font style=\"color:grey\"><small>"
									+ TextUtils.htmlEncode(insider.getString("name")) + "</small></font></br>"
									+ "<font style=\"color:white\">Hashrate: "
									+ TextUtils.htmlEncode(insider.getString("hashrate")) + " Kh/s ");
					// Here inactivity comes from the "active" field being exactly "0", not from
					// the hashrate as in ltcrabbit.
					if (insider.getString("active").matches("0")) {
						workerHTML = workerHTML + ("(Inactive)");
					}
					workerHTML = workerHTML + ("</p>");
				}
				workerHTML = workerHTML + ("</div>");
				// The footer is added inside this branch because the else branch builds a complete
				// document of its own.
				workerHTML = workerHTML + (workerHTMLBottom);
			} else {
				workerHTML = ("" +
						"<html><body>" +
						"<font style=\"color:white\">No workers reported.</font>" +
						"</body></html>");
			}

			// Both pages are set together only after every section has parsed, so a partial
			// failure leaves the earlier content in place.
			AccountFragment.setContent(accountHTML);
			WorkerFragment.setContent(workerHTML);
		
		} catch (Exception e) {
			// Exceptions from any section are handled the same way, with a stack trace and
			// errorMessage.
			e.printStackTrace();
			errorMessage();
		}
	}
}
