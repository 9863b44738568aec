/*
 * Fetches a mining pool's API response on a background thread and turns the JSON into HTML pages
 * for an account view and a worker view. gethtml reads the shared pool and url fields and chooses
 * either HttpClient or URLConnection. It posts the body, or "error" or "refresh", to htmlHandler
 * under the Bundle key "string". commonJSON, coinotron and givemecoinsbtc parse a body, rebuild
 * accountHTML and workerHTML from their Top strings, and pass them to AccountFragment and
 * WorkerFragment. commonJSON can set url and call gethtml again, so one refresh may chain two
 * requests: user status first, then workers.
 */
package com.zalrabex.litecoinapi;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements ActionBar.TabListener, SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * These fields are shared between the fetch thread and the parsers. accountHTML and workerHTML
	 * are reset to their Top string at the start of every parse, so output from an earlier parse
	 * never carries over.
	 */
	String accountHTML, workerHTML, pool, addressString, apiString, activeWorkers;

	/**
	 * This is the same stylesheet as workerHTMLTop, except that div_left here also gets a 2% left
	 * margin.
	 */
	String accountHTMLTop = "<html><head><style>.div_style{width:100%;border-color:#252B30;border-style:solid;border-width:1px;border-radius:5px;background: linear-gradient(#252B30, black);}.div_left{width:40%;margin-left:2%;float:left;}.div_right{width:45%;float:left;clear:left;}</style></head><body>";
	String accountHTMLBottom = "</body></html>";
	String workerHTMLTop = "<html><head><style>.div_style{width:100%;border-color:#252B30;border-style:solid;border-width:1px;border-radius:5px;background: linear-gradient(#252B30, black);}.div_left{width:40%;float:left;}.div_right{width:45%;float:left;clear:left;}</style></head><body>";
	String workerHTMLBottom = "</body></html>";

	/**
	 * url must hold the full request address before gethtml runs. html is overwritten by every
	 * fetch.
	 */
	String url, html, hashrate;
	
	/**
	 * The fields read from prefs here are "pool_address2", the base address, and "api", the query
	 * appended to it or used whole for Custom Pool.
	 */
	SharedPreferences prefs;

	/**
	 * Each call starts a new thread that is never joined or cancelled. pool must be non-null,
	 * because matches is called on it first.
	 */
	private void gethtml() {
		
		Runnable runnable = new Runnable(){
			public void run() {
				// String.matches is a whole-string regex match, so pool must equal one of these
				// names for the HttpClient branch to be used.
				if (pool.matches("teamdoge.com") || pool.matches("dogepool.net") || pool.matches("ny.vertco.in") || pool.matches("dogepool.pw") || pool.matches("doge.miningwith.us") || pool.matches("mine-litecoin.com") || pool.matches("wemineftc.com") || pool.matches("dogehouse.org") || pool.matches("Custom Pool")) { //HttpClient
					html = ""; //Clears variable
					StringBuilder str = new StringBuilder();
					
					HttpGet httpGet = new HttpGet(url);
			
					try {
						HttpClient client = createHttpClient();
		
						HttpResponse response = client.execute(httpGet);
						        
						InputStream in = response.getEntity().getContent();

						BufferedReader reader = new BufferedReader(new InputStreamReader(in));
						
						String line = null;
						
						// readLine drops line terminators, so the body is joined into one line
						// with no newlines. That is enough for the JSON parsers.
						while((line = reader.readLine()) != null){
							str.append(line); //Stores each line in variable
							}
						in.close();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						 
						// Try again in 3 seconds
						try {
							// The retry sleeps on this background thread and then calls
							// getcontent. Afterwards control still falls through to the length
							// check below. Because str is still empty there, a "refresh" message
							// also follows 3 seconds later.
							Thread.sleep(3000);
							getcontent();
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
						// Try again in 3 seconds
						try {
							Thread.sleep(3000);
							getcontent();
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					} catch (Exception e) {
						// Any other failure posts "error". It then also falls through with an
						// empty str, so "refresh" is posted about 3 seconds after the error.
						e.printStackTrace();
						Log.i("HTTPClient", "See Log");
						Message msg = htmlHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("string", "error");
						msg.setData(bundle);
						htmlHandler.sendMessage(msg);
					}
						        
					html = str.toString();
					
					// A non-empty body goes to htmlHandler unchanged. Only a completely empty body
					// counts as a failed read.
					if (html.length() > 0) {
						Message msg = htmlHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("string", html);
						msg.setData(bundle);
						htmlHandler.sendMessage(msg);        
					} else { 
						// SystemClock.sleep does not throw InterruptedException, so this 3 second
						// delay always runs before "refresh" is sent.
						SystemClock.sleep(3000);
						Message msg = htmlHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("string", "refresh");
						msg.setData(bundle);
						htmlHandler.sendMessage(msg);
					}
				} else {
					// When url is empty, nothing is fetched and no message is posted, so
					// htmlHandler hears nothing for this call.
					if (!url.matches("")) { //HttpURLConnection
						html = "";
						try
				        {
							final URL address = new URL(url);

							URLConnection con;
							
							OutputStream os;
							
							// Only tompool.org sends a POST with a form body. Every other pool in
							// this branch uses a plain GET request.
							if (pool.matches("tompool.org")) {
								con =  (HttpURLConnection)address.openConnection();
								
								((HttpURLConnection) con).setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) "); //fake user agent
								
								((HttpURLConnection) con).setRequestProperty("Accept","*/*"); //fake accept
								
								((HttpURLConnection) con).setRequestMethod("POST");
								
								con.setDoInput(true);
								
								con.setDoOutput(true);
								
								con.connect();
								
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("apiKey", ""));

								os = con.getOutputStream();
						        
						        BufferedWriter writer = new BufferedWriter(
						                new OutputStreamWriter(os, "UTF-8"));
						        // The body that getQuery builds from params is written as UTF-8.
						        // The writer is flushed and closed before the response is read, so
						        // the request is complete.
						        writer.write(getQuery(params));
						        writer.flush();
						        writer.close();
						        os.close();
						        
						        // The response goes through readStream, which does the same
						        // empty-body handling as the HttpClient branch.
						        readStream(con.getInputStream());
							} else {
								// With doOutput false the connection stays a GET, and the headers
								// are set before connect as the API requires.
								con = address.openConnection();
								con.setDoOutput(false);
								con.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) "); //fake user agent
								con.setRequestProperty("Accept","*/*"); //fake accept
								con.connect();
								readStream(con.getInputStream());
							}
				    	}catch (Exception e){
							e.printStackTrace();
							Log.i("HttpURLConnection", "See Log");
							Message msg = htmlHandler.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putString("string", "error");
							msg.setData(bundle);
							htmlHandler.sendMessage(msg);
				        }
					}
				}
			}
		};
		    
		Thread newThread = new Thread(runnable);
		newThread.start();
	}

	// Reads the whole response and hands it (or a refresh request when empty) to htmlHandler
	private void readStream(InputStream in) {
		StringBuilder str = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));

			String line = null;

			while((line = reader.readLine()) != null)
			{
				str.append(line); //Stores each line in variable
			}
			reader.close();
		} catch (ClientProtocolException e) {
			e.printStackTrace();

			// Try again in 3 seconds
			try {
				Thread.sleep(3000);
				// As in gethtml, execution falls through after the retry. An empty str then leads
				// to a "refresh" message after another 3 seconds.
				getcontent();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();

			// Try again in 3 seconds
			try {
				Thread.sleep(3000);
				getcontent();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

		html = str.toString();

		if (html.length() > 0) {
			Message msg = htmlHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("string", html);
			msg.setData(bundle);
			htmlHandler.sendMessage(msg);
		} else { 
			SystemClock.sleep(3000);
			Message msg = htmlHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("string", "refresh");
			msg.setData(bundle);
			htmlHandler.sendMessage(msg);
		}
	}

	/**
	 * The text is inserted as is, without htmlEncode, in white on the account page.
	 */
	private void testJSON(String test) {
		String testhtml = ("<html><body><font style=\"color:white\">"+ test + "</font></body></html>");
		AccountFragment.setContent(testhtml);
	}
	                           
	/**
	 * Chooses a parser by the exact leading characters of the raw body. A body with leading
	 * whitespace, or one whose first key is something else, goes to the unknown-input branch.
	 */
	private void commonJSON(String str) {

		//new JSON API
		try {
			
			if (str.startsWith("{\"getuserstatus")) {
				JSONObject collectionsObj = new JSONObject(str);
				// getJSONObject throws when a key is missing. The outer catch then calls
				// errorMessage, and nothing on that path calls setContent.
				JSONObject apiBlock = collectionsObj.getJSONObject("getuserstatus");
				JSONObject apiGetuserstatus = apiBlock.getJSONObject("data");
				JSONObject apiShares = apiGetuserstatus.getJSONObject("shares");
				
				accountHTML = accountHTMLTop;

				// apiGetuserstatus.getString("username") = User Name: apiGetuserstatus.getString("hashrate") = User Hashrate (Kh/s): apiGetuserstatus.getString("sharerate") = Sharerate (shares per seconds): apiShares.getString("valid") = Valid Shares: apiShares.getString("invalid") = Invalid Shares: apiShares.getString("donate_percent") = Donation (%)

				accountHTML += "<div class=\"div_style\"><p style=\"margin:2%;\"><table border=\"0\" width=\"100%\"><tr><td><font style=\"color:white\">" + TextUtils.htmlEncode(apiGetuserstatus.getString("username")) + "</font></br></br></td></tr>";
				// Every value from the pool is passed through htmlEncode before it goes into the
				// markup, so the page stays well-formed even when names contain "<" or "&".
				accountHTML += "<tr><td width=\"50%\"><font style=\"color:grey\"><small>Hashrate:</small></font></br><font style=\"color:white\">" + TextUtils.htmlEncode(apiGetuserstatus.getString("hashrate")) + " Kh/s</font></td></tr>";
				accountHTML += "<tr><td width=\"50%\"><font style=\"color:grey\"><small>Valid Shares:</small></font></br><font style=\"color:white\">"+ TextUtils.htmlEncode(apiShares.getString("valid")) + "</font></td>";
				accountHTML += "<td><font style=\"color:grey\"><small>Invalid Shares:</small></font></br><font style=\"color:white\">"+ TextUtils.htmlEncode(apiShares.getString("invalid")) + "</font></td></tr>";
				accountHTML += "<tr><td width=\"50%\"><font style=\"color:grey\"><small>Share Rate:</small></font></br><font style=\"color:white\">" + TextUtils.htmlEncode(apiGetuserstatus.getString("sharerate")) + "</font></td>";
				// If donation set - show donation
				if (apiShares.has("donate_percent")) {
					accountHTML += "<td><font style=\"color:grey\"><small>Donation:</small></font></br><font style=\"color:white\">"+ TextUtils.htmlEncode(apiShares.getString("donate_percent")) + "%</font></td></tr></table>";    
				} else {
					accountHTML += "</td></tr></table>";
				}
				
				accountHTML += "</p></div>";

				accountHTML += accountHTMLBottom;

				AccountFragment.setContent(accountHTML);

				addressString = prefs.getString("pool_address2", "");
				
				// After the account page is shown, a second request is queued for the worker list.
				// Its response is expected to start with "{\"getuserworkers" so that it comes back
				// into this method's second branch.
				if (!pool.matches("Custom Pool")) {
					if (!addressString.matches("")) {        
						apiString = prefs.getString("api", "");
				
						// For a listed pool, the request address is the base address followed by
						// the api query.
						url = addressString + apiString;
						gethtml();
					} else {
						// When no base address is set, no worker request is made; poolAddress and
						// workerError are called instead.
						poolAddress();
						workerError();
					}
				} else {
					apiString = prefs.getString("api", "");
					// replace swaps every occurrence, so a Custom Pool api string that requests
					// getuserstatus becomes the matching getuserworkers request on the same
					// address.
					String workerapiString = apiString.replace("getuserstatus", "getuserworkers");
					url = workerapiString;
					gethtml();
				}
			//JSON API
			} else if (str.startsWith("{\"getuserworkers")) {
				
				JSONObject collectionsObj = new JSONObject(str);
				JSONObject apiGetworkerstatus = collectionsObj.getJSONObject("getuserworkers");
				
				// A JSON null in data is returned by getString as the text "null". That case shows
				// "No workers reported." instead of calling getJSONArray.
				if (!"null".equals(apiGetworkerstatus.getString("data"))) {
					
					JSONArray apiGetdata = apiGetworkerstatus.getJSONArray("data");
					
					workerHTML = workerHTMLTop;

					if (apiGetdata.length() > 0) {
						workerHTML += "<div class=\"div_style\">";

						for (int i=0; i< apiGetdata.length(); i++){ //foreach workers
							JSONObject apiWorkers = apiGetdata.getJSONObject(i);
							// worker = apiWorkers.getString("username") name and worker = apiWorkers.getString("hashrate") hashrate
							workerHTML += "<p style=\"margin:2%;\"><font style=\"color:grey\"><small>" + TextUtils.htmlEncode(apiWorkers.getString("username")) + "</small></font></br><font style=\"color:white\">Hashrate: " + TextUtils.htmlEncode(apiWorkers.getString("hashrate")) +" Kh/s ";   
							// Only the exact text "0" marks a worker inactive. For example, a
							// hashrate of "0" gets "(Inactive)", while "0.0" or "0.5" does not.
							if (apiWorkers.getString("hashrate").matches("0")) { //If worker hashrate is 0 mark as inactive
								workerHTML += "(Inactive)";
							}
							workerHTML += "</p>";

						}

						workerHTML += "</div>";

					} else {
						String test = "No workers reported.";

						workerHTML += "<p style=\"margin:2%;\"><font style=\"color:white\">"+ test + "</font></p>";
					}
				      
					workerHTML += workerHTMLBottom;
				    
					WorkerFragment.setContent(workerHTML);
				} else {
					String test = "No workers reported.";

					String testhtml = ("<html><body><font style=\"color:white\">"+ test + "</font></body></html>");
					
					WorkerFragment.setContent(testhtml);
				}
				
				Log.i("commonJSON","Done");
			} else {
				Log.w("commonJSON", "Unknown Input");
				errorMessage();
			}
			// The unknown-input branch calls errorMessage and then still reaches loadedToast.
			loadedToast();
		} catch (Exception e) {
			e.printStackTrace();
			Log.w("commonJSON", "See Log");
			errorMessage();
		}
	}	

	/**
	 * Parses a response that keeps workers as an object keyed by worker name. It sums their
	 * hashrates into the account total and counts active workers while it builds both pages in one
	 * pass.
	 */
	private void coinotron(String str) {
		
		try {
			
			int totalHash=0, aliveWorkers=0;
			
			JSONObject apiNewContent = new JSONObject(str);
			
			JSONObject apiWorkers = apiNewContent.getJSONObject("workers");
			
			Iterator workersArray = apiWorkers.keys();
			
			workerHTML = workerHTMLTop; //Set the HMTL code to the top of on the page
			
			workerHTML += "<div class=\"div_style\">";
			
			while(workersArray.hasNext()){
				String objKey = (String)workersArray.next();
				
				// Entries in workers that are not JSON objects are skipped. They are neither
				// listed nor counted.
				if(apiWorkers.get(objKey) instanceof JSONObject){
					JSONObject newObj = apiWorkers.getJSONObject(objKey);
				
					try {
						// The total uses Integer.parseInt. A value such as "12.5" throws, is
						// logged, and adds nothing to the total, but the worker is still listed
						// below with "12.5" shown.
						totalHash = totalHash + Integer.parseInt(newObj.getString("hashrate"));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
					workerHTML += "<p style=\"margin:2%;\"><font style=\"color:grey\"><small>" + TextUtils.htmlEncode(objKey) + "</small></font></br><font style=\"color:white\">Hashrate: " + TextUtils.htmlEncode(newObj.getString("hashrate")) +" Kh/s ";
					// A worker is inactive only when alive and hashrate are both "0". For example,
					// alive "0" with hashrate "5" is still counted as active.
					if ((newObj.getString("alive").matches("0")) && (newObj.getString("hashrate").matches("0"))) { //If worker alive is 0 mark as inactive when hashrate is 0
						workerHTML += "(Inactive)";
					} else {
						aliveWorkers = aliveWorkers + 1; // Adds to total active workers
					}
					workerHTML += "</p>";
					
				 }
			}
			
			workerHTML += "</div>" + workerHTMLBottom; //Sets the HTML code to the bottom
			
		// Fill account page
			
			accountHTML = accountHTMLTop; //Set the HMTL code to the top of on the page
			
			// A missing username throws at this point, after the worker page is already built.
			// Neither page is shown, because setContent runs only after both are complete.
			accountHTML += "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("username")) + "</font></br></br>";
			// aliveWorkers and totalHash are plain ints, so they are written without htmlEncode.
			accountHTML += "<font style=\"color:grey\"><small>Active Workers:</small></font></br><font style=\"color:white\">" + aliveWorkers + "</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Hashrate:</small></font></br><font style=\"color:white\">" + totalHash + " Kh/s</font></p></div>"; 
			
			accountHTML += accountHTMLBottom; //Sets the HTML code to the bottom
			
			AccountFragment.setContent(accountHTML);
			
	        WorkerFragment.setContent(workerHTML);
			
			loadedToast();
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage(); 
		}		
	}
	
	/**
	 * Parses a response whose rates are in Mh/s and whose rewards are in BTC. The account page is
	 * built first from top-level fields, then one boxed entry per worker from the workers object.
	 */
	private void givemecoinsbtc(String str) {
		
		try {
			
			JSONObject apiNewContent = new JSONObject(str);
			
			JSONObject apiWorkers = apiNewContent.getJSONObject("workers");  
			
			// apiNewContent.getString("username") = User Name: apiNewContent.getString("total_hashrate") = User Hashrate (Mh/s): apiNewContent.getString("confirmed_rewards") = Confirmed Rewards: apiNewContent.getString("payout_history") = Total Paid: apiNewContent.getString("round_shares") = Round Shares

			accountHTML = accountHTMLTop;
		   
			accountHTML += "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:grey\"><font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("username")) + "</font></br></br>";
			accountHTML += "<font style=\"color:grey\"><small>Hashrate:</small></font></br><font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("total_hashrate")) + " Mh/s</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Confirmed Rewards:</small></font></br><font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("confirmed_rewards")) + " BTC</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Total Paid:</small></font></br><font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("payout_history")) + " BTC</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Round Shares:</small></font></br><font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("round_shares")) + "</font>";
			
			accountHTML += "</p></div>";
			
			accountHTML += accountHTMLBottom;
				
			Iterator workersArray = apiWorkers.keys();
			
			workerHTML = workerHTMLTop; //Set the HMTL code to the top of on the page
			
			while(workersArray.hasNext()){
				String objKey = (String)workersArray.next();
				
				if(apiWorkers.get(objKey) instanceof JSONObject) {
						JSONObject newObj = apiWorkers.getJSONObject(objKey);
						
						// A "null" hashrate is shown as 0. The inactive test below still reads the
						// raw value, so a "null" hashrate is never marked "(Inactive)".
						if (newObj.getString("hashrate").matches("null")) { //Change \"null\" from PHP to 0
							hashrate = "0";
						} else {
							hashrate = newObj.getString("hashrate");
						}
						// The hashrate field is shared and is overwritten for each worker, so
						// after the loop it holds the last worker's displayed rate.
						workerHTML += "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:grey\"><small>" + TextUtils.htmlEncode(objKey) + "</small></font></br><font style=\"color:white\">Hashrate: " + TextUtils.htmlEncode(hashrate) +" Mh/s ";
						if ((newObj.getString("alive").matches("0")) && (newObj.getString("hashrate").matches("0"))) { //If worker alive is 0 mark as inactive when hashrate is 0
							workerHTML += "(Inactive)";
						}
						workerHTML += "</p>";
						
				 }
			}
			
			workerHTML += workerHTMLBottom; //Sets the HTML code to the bottom
			
			// Both pages are handed over only after both parsed without error. Any JSON failure
			// leaves the previous content in place and calls errorMessage.
			AccountFragment.setContent(accountHTML);
	        WorkerFragment.setContent(workerHTML);
			
			loadedToast();
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage(); 
		}	
	}
}
