/*
 * Android activity that shows a miner's account and worker statistics for one chosen mining pool
 * in two swipeable tabs. Shared preferences drive it: "pool" picks the parser, "pool_address" and
 * "api" form the request URL, and "licensed" decides whether the ad banner is created, paused,
 * resumed and destroyed. onResume calls getcontent, which builds url and calls gethtml. Results
 * come back as Messages to htmlHandler, whose "string" entry holds either a control word
 * ("refresh", "error") or the downloaded content. The top and bottom HTML strings wrap the markup
 * generated for the two tabs.
 */
package com.zalrabex.litecoinapi;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.android.gms.ads.AdView;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import android.os.SystemClock;
import android.text.TextUtils;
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
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import java.text.DecimalFormat;
import java.util.Locale;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONException;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.widget.Toast;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import android.view.ViewGroup.LayoutParams;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Acts as the action-bar tab listener, so tabs and ViewPager pages stay paired, and as the
 * shared-preference listener; lint's new-API check is suppressed for the whole class.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity implements
		ActionBar.TabListener, SharedPreferences.OnSharedPreferenceChangeListener {

	private ViewPager viewPager;
	private TabsPagerAdapter mAdapter;
	private ActionBar actionBar;
	// Tab titles
	private String[] tabs = { "Account", "Workers" };
	/**
	 * Assigned in onCreate to the newest instance, so code outside the class can reach the running
	 * activity statically.
	 */
	public static Activity thisActivity;
	/**
	 * Default shared preferences; fetched again in onStart, so later lifecycle methods read the
	 * same store.
	 */
	SharedPreferences prefs;
	/**
	 * Built by getcontent just before gethtml is called, so it always reflects the preferences as
	 * they were at the last refresh.
	 */
	String url;
	String pool;
	String addressString;
	String apiString;
	String valid;
	String invalid;
	String hashrate;
	String sharerate;
	String actual24;
	String activeWorkers;
	String balance;
	String html;
	String accountHTML;
	/**
	 * Stylesheet header for the Account tab: div_style draws a rounded, bordered panel with a dark
	 * gradient; div_left is 40% wide with a 2% left margin; div_right is 45% wide and floats with
	 * clear:left, which pushes each right block below earlier left floats. Generated markup goes
	 * between this and accountHTMLBottom.
	 */
	String accountHTMLTop = "<html><head><style>.div_style{"
			+ "width:100%;" + "border-color:#252B30;" + "border-style:solid;"
			+ "border-width:1px;" + "border-radius:5px;"
			+ "background: linear-gradient(#252B30, black);"
			+ "}" + ".div_left{"
			+ "width:40%;" + "margin-left:2%;" + "float:left;"
			+ "}" + ".div_right{" + "width:45%;"
			+ "float:left;" + "clear:left;"
			+ "}" + "</style></head><body>";
	String accountHTMLBottom = "</body></html>";
	String workerHTML;
	/**
	 * Same stylesheet as the Account tab, except div_left has no left margin.
	 */
	String workerHTMLTop = "<html><head><style>.div_style{"
			+ "width:100%;" + "border-color:#252B30;" + "border-style:solid;"
			+ "border-width:1px;" + "border-radius:5px;"
			+ "background: linear-gradient(#252B30, black);"
			+ "}" + ".div_left{"
			+ "width:40%;" + "float:left;"
			+ "}" + ".div_right{" + "width:45%;"
			+ "float:left;" + "clear:left;"
			+ "}" + "</style></head><body>";
	String workerHTMLBottom = "</body></html>";
	String totalPaid;
	int httpCall = 1;
	/**
	 * Only used while not licensed; the lifecycle methods null-check it because no ad view is
	 * created when the licensed branch hides the ad layout.
	 */
	private AdView adView;
	String username;

	// Hands the downloaded content to the parser of the selected pool
	Handler htmlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Senders must put a non-null value under "string"; a null here would throw at the
			// first matches call.
			String content = msg.getData().getString("string");
			// matches must match the whole string, so only content that is exactly "refresh" or
			// "error" is treated as a control word; anything else is passed on as payload.
			if (content.matches("refresh")) {
				gethtml();
			} else if (content.matches("error")) {
				errorMessage();
			} else {
				// Each pool name is used as a regular expression against the whole pool value. The
				// checks are separate ifs, not an else-if chain, so a pool value not listed here
				// is not parsed at all. Many pools share commonJSON; the rest have their own
				// parser.
				if (pool.matches("Custom Pool")) {
					commonJSON(content);
				}
				if (pool.matches("liteguardian.com")) {
					newliteguardian(content);
				}
				if (pool.matches("mine-litecoin.com")) {
					commonJSON(content);
				}
				if (pool.matches("gdc.nordicminers.eu")) {
					commonJSON(content);
				}
				if (pool.matches("coinotron.com")) {
					coinotron(content);
				}
				if (pool.matches("give-me-coins.com-BTC")) {
					givemecoinsbtc(content);
				}
				if (pool.matches("give-me-coins.com-FTC")) {
					givemecoinsftc(content);
				}
				if (pool.matches("give-me-coins.com-LTC")) {
					givemecoinsltc(content);
				}
				if (pool.matches("wemineall.com")) {
					wemineall(content);
				}
				if (pool.matches("wemineftc.com")) {
					wemineftc(content);
				}
				if (pool.matches("wemineltc.com")) {
					wemineltc(content);
				}
				if (pool.matches("multipool.us")) {
					multipool(content);
				}
				if (pool.matches("dogepool.net")) {
					commonJSON(content);
				}
				if (pool.matches("mining.bitcoin.cz")) {
					miningbitcoincz(content);
				}
				if (pool.matches("dogmine.pl")) {
					commonJSON(content);
				}
				if (pool.matches("doge.nut2pools.com")) {
					commonJSON(content);
				}
				if (pool.matches("suchcoins.com")) {
					commonJSON(content);
				}
				if (pool.matches("teamdoge.com")) {
					commonJSON(content);
				}
				if (pool.matches("pool.dogechain.info")) {
					commonJSON(content);
				}
				if (pool.matches("btcguild.com")) {
					btcguild(content);
				}
				if (pool.matches("ny.vertco.in")) {
					commonJSON(content);
				}
				if (pool.matches("miningpool.co")) {
					miningpool(content);
				}
				if (pool.matches("doge.rapidhash.net")) {
					commonJSON(content);
				}
				if (pool.matches("vtc.rapidhash.net")) {
					commonJSON(content);
				}
				if (pool.matches("doge.pool.pm")) {
					commonJSON(content);
				}
				if (pool.matches("dogepool.pw")) {
					commonJSON(content);
				}
				if (pool.matches("doge.miningwith.us")) {
					commonJSON(content);
				}
				if (pool.matches("megamultipool.com")) {
					megamultipool(content);
				}
				if (pool.matches("ltcpool.nl")) {
					commonJSON(content);
				}
				if (pool.matches("dogepolis.com")) {
					commonJSON(content);
				}
				if (pool.matches("captaindoge.com")) {
					commonJSON(content);
				}
				if (pool.matches("coins.arstechnica.com")) {
					commonJSON(content);
				}
				if (pool.matches("coinz.pw-DOGE")) {
					commonJSON(content);
				}
				if (pool.matches("coinz.pw-FST")) {
					commonJSON(content);
				}
				if (pool.matches("coinz.pw-WDC")) {
					commonJSON(content);
				}
				if (pool.matches("crypto-coin-pool.com")) {
					commonJSON(content);
				}
				if (pool.matches("dothedoge.com")) {
					commonJSON(content);
				}
				if (pool.matches("doge.poolerino.com")) {
					commonJSON(content);
				}
				if (pool.matches("coinshift.com")) {
					coinshift(content);
				}
				if (pool.matches("eligius.st")) {
					eligius(content);
				}
				if (pool.matches("scryptguild.com")) {
					scryptguild(content);
				}
				if (pool.matches("ltcrabbit.com")) {
					newLTCRabbit(content);
				}
				if (pool.matches("coinhuntr.com")) {
					commonJSON(content);
				}
				if (pool.matches("wafflepool.com")) {
					wafflepool(content);
				}
				if (pool.matches("dogemine.org")) {
					commonJSON(content);
				}
				if (pool.matches("morecoins.org-DGB")) {
					commonJSON(content);
				}
				if (pool.matches("tompool.org")) {
					// This pool also gets special treatment in getcontent, where the api string is
					// not appended to its address.
					testJSON(content);
				}
				if (pool.matches("sudopool.com")) {
					sudopool(content);
				}
				if (pool.matches("nvc.khore.org")) {
					nvckhore(content);
				}
				if (pool.matches("peercoin.blockmines.com")) {
					peercoinBlockmines(content);
				}
				if (pool.matches("awesomehash.com")) {
					commonJSON(content);
				}
				if (pool.matches("drkpool.com")) {
					testJSON(content);
				}
				if (pool.matches("nimuecrypto.com-DRK")) {
					commonJSON(content);
				}
				if (pool.matches("suchpool.pw-DRK")) {
					commonJSON(content);
				}
				if (pool.matches("suchpool.pw-ELIRA")) {
					commonJSON(content);
				}
				if (pool.matches("mupool.com-BTC")) {
					commonJSON(content);
				}
				if (pool.matches("mupool.com-DOGE")) {
					commonJSON(content);
				}
				if (pool.matches("mupool.com-FTC")) {
					commonJSON(content);
				}
				if (pool.matches("mupool.com-LTC")) {
					commonJSON(content);
				}
				if (pool.matches("dogehouse.org")) {
					commonJSON(content);
				}
				if (pool.matches("coinking.io")) {
					coinking(content);
				}
				if (pool.matches("nicehash.com-Scrypt")) {
					nicehash(content);
				}
				if (pool.matches("bitcoinaffiliatenetwork.com")) {
					commonJSON(content);
				}
				if (pool.matches("dem.coin-pool.org")) {
					commonJSON(content);
				}
				if (pool.matches("hamsterpool.com")) {
					commonJSON(content);
				}
				if (pool.matches("eclipsemc.com")) {
					eclipsemc(content);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MainActivity.thisActivity = this;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// With readAgain false, defaults from R.xml.preferences are written only on first run, so
		// values the user has already stored are never overwritten.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

		// onResume registers the same listener again, so preference changes also reach the
		// activity after it returns from the settings screen.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		pool = prefs.getString("pool", "liteguardian.com");
		// An empty "pool_address2" value routes into the poolAddress check below.
		String poolAddress2 = prefs.getString("pool_address2", "");
		if (poolAddress2.matches("")) {
			if (!pool.matches("Custom Pool")
					&& !pool.matches("liteguardian.com")
					&& !pool.matches("coinotron.com")
					&& !pool.matches("give-me-coins.com-BTC")
					&& !pool.matches("give-me-coins.com-FTC")
					&& !pool.matches("give-me-coins.com-LTC")
					&& !pool.matches("wemineall.com")
					&& !pool.matches("wemineftc.com")
					&& !pool.matches("wemineltc.com")
					&& !pool.matches("multipool.us")
					&& !pool.matches("mining.bitcoin.cz")
					&& !pool.matches("btcguild.com")
					&& !pool.matches("miningpool.co")
					&& !pool.matches("megamultipool.com")
					&& !pool.matches("coinshift.com")
					&& !pool.matches("scryptguild.com")
					&& !pool.matches("wafflepool.com")) {
				poolAddress();
			}
		}
		// For this pool poolAddress runs whether or not a "pool_address2" value is stored.
		if (pool.matches("ltcrabbit.com")) {
			poolAddress();
		}
		boolean licensed = prefs.getBoolean("licensed", false);
		// getPackageInfo throws NameNotFoundException when the Pro package is absent, and that
		// exception selects the catch branch.
		try {
			// Check if Pro version is installed
			getPackageManager().getPackageInfo("com.zalrabex.litecoinapipro", PackageManager.GET_ACTIVITIES);
			// if so, let its license service check the license
			Intent intent = new Intent();
			// An explicit intent naming the Pro package's service class; the licensed flag read
			// above reflects whatever that service stored earlier, not the result of this start.
			intent.setClassName("com.zalrabex.litecoinapipro", "com.zalrabex.litecoinapipro.LicenseService");
			startService(intent);
			if (licensed) {
				LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
				ViewGroup.LayoutParams params = adLayout.getLayoutParams();
				// Setting the height to 0 collapses the ad container rather than removing it.
				params.height = 0;
				Log.i("Licensing", "Licensed");
			} else {
				Log.i("Licensing", "Not Licensed");
				createAdView();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// When Pro is absent, a stored true flag is reset with a synchronous commit. Only the
			// flag changes here; createAdView runs on a later onCreate once the flag reads false.
			if (licensed) {
				SharedPreferences.Editor preferences = prefs.edit();
				preferences.putBoolean("licensed", false);
				preferences.commit();
			} else {
				Log.i("onCreate", "Not Licensed");
				createAdView();
			}
		}
		// Initialization
		actionBar = getActionBar();
		actionBar.setSubtitle(pool);
		viewPager = (ViewPager) findViewById(R.id.pager);

		mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Adding Tabs
		for (String tab_name : tabs) {
			actionBar.addTab(actionBar.newTab().setText(tab_name)
					.setTabListener(this));
		}

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// on changing the page
						// make respected tab selected
						actionBar.setSelectedNavigationItem(position);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A stored api shorter than 3 characters counts as missing; for example "" has length 0
		// and opens the dialog. If the address check below also fails, the dialog is requested
		// twice.
		if (prefs.getString("api", "").length() < 3) {
			onCreateDialog();
		}
		if (prefs.getString("pool_address", "https://www.liteguardian.com/api/")
				.length() < 3) {
			// Custom Pool is excluded because getcontent takes its whole URL from "api" and never
			// reads "pool_address".
			if (!prefs.getString("pool", "liteguardian.com").matches(
					"Custom Pool")) {
				onCreateDialog();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// register the preferenceChangeListener
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		// The pool is read again here because it may have changed in settings since onCreate, and
		// the subtitle and URL must follow it.
		pool = prefs.getString("pool", "liteguardian.com");
		actionBar = getActionBar();
		actionBar.setSubtitle(pool);
		// This starts a fresh download on every resume, including the first one after onCreate.
		getcontent();
		this.refreshToast();
		this.checkLicense();
		// The flag is read after checkLicense, so ad resumption uses the value stored at that
		// point.
		boolean licensed = prefs.getBoolean("licensed", false);
		if (licensed == false) {
			if (adView != null) {
				adView.resume();
			}
		}
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		// Custom dimension 1 carries the selected pool to analytics before the activity start is
		// reported.
		easyTracker.set(Fields.customDimension(1), pool);
		easyTracker.activityStart(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		boolean licensed = prefs.getBoolean("licensed", false);
		if (licensed == false) {
			if (adView != null) {
				adView.pause();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with activityStart in onResume.
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		boolean licensed = prefs.getBoolean("licensed", false);
		if (licensed == false) {
			if (adView != null) {
				adView.destroy();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:
			Intent i = new Intent(this, SettingsActivity.class);
			startActivity(i);
			break;
		case R.id.refresh:
			// The toast is shown before getcontent, which rebuilds url from the current
			// preferences before fetching.
			this.refreshToast();
			this.getcontent();
			break;
		case R.id.exit:
			this.finish();
			break;
		}
		// Returns true for every id, including unknown ones, so no other handler sees the menu
		// event.
		return true;
	}

	/**
	 * Joins pairs as name=value separated by "&", URL-encoding each side as UTF-8. For example
	 * [("a","1 2"),("b","x")] gives "a=1+2&b=x", and an empty list gives "".
	 */
	private String getQuery(List<NameValuePair> params)
			throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (NameValuePair pair : params) {
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));

		}

		return result.toString();
	}

	private void getcontent() {
		if (!pool.matches("Custom Pool")) {
			addressString = prefs.getString("pool_address",
					"https://www.liteguardian.com/api/");
			apiString = prefs.getString("api", "");
			if (!pool.matches("tompool.org")) {
				url = addressString + apiString;
			}
			else {
				url = addressString;
			}
		} else {
			url = prefs.getString("api", "");
		}
		Log.i("URL", "URL Made");
		gethtml();
	}

	/**
	 * Builds a new client on each call: HTTP/1.1 with a UTF-8 content charset, http on port 80 and
	 * https on port 443 using the default SSL socket factory, and a thread-safe connection manager
	 * so one client can be shared across threads.
	 */
	public HttpClient createHttpClient() {

		HttpClient client;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			client = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			client = new DefaultHttpClient();
		}
		return client;
	}

	/*
	 * Fetches a mining pool's API response on a background thread and turns the JSON into HTML pages
	 * for an account view and a worker view. gethtml reads the shared pool and url fields and chooses
	 * either HttpClient or URLConnection. It posts the body, or "error" or "refresh", to htmlHandler
	 * under the Bundle key "string". commonJSON, coinotron and givemecoinsbtc parse a body, rebuild
	 * accountHTML and workerHTML from their Top strings, and pass them to AccountFragment and
	 * WorkerFragment. commonJSON can set url and call gethtml again, so one refresh may chain two
	 * requests: user status first, then workers.
	 */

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
								con = address.openConnection();
								
								con.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) "); //fake user agent
								
								con.setRequestProperty("Accept","*/*"); //fake accept
								
								((HttpURLConnection) con).setRequestMethod("POST");
								
								con.setDoInput(true);
								
								con.setDoOutput(true);
								
								con.connect();
								
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("apiKey", apiString));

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
		AccountFragment.setContent("<html><body><font style=\"color:white\">"+ test + "</font></body></html>");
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
					url = apiString.replace("getuserstatus", "getuserworkers");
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
						workerHTML += "<p style=\"margin:2%;\"><font style=\"color:white\">No workers reported.</font></p>";
					}
				      
					workerHTML += workerHTMLBottom;
				    
					WorkerFragment.setContent(workerHTML);
				} else {
					WorkerFragment.setContent("<html><body><font style=\"color:white\">No workers reported.</font></body></html>");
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
			
			double totalHash=0;
			int aliveWorkers=0;
			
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
						// A value that is not a number, such as "null", throws, is logged, and adds
						// nothing to the total, but the worker is still listed below.
						totalHash = totalHash + Double.parseDouble(newObj.getString("hashrate"));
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
			// aliveWorkers and totalHash are numbers, so they are written without htmlEncode.
			accountHTML += "<font style=\"color:grey\"><small>Active Workers:</small></font></br><font style=\"color:white\">" + aliveWorkers + "</font></br>";
			accountHTML += "<font style=\"color:grey\"><small>Hashrate:</small></font></br><font style=\"color:white\">" + new DecimalFormat("#.##").format(totalHash) + " Kh/s</font></p></div>"; 
			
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
						workerHTML += "</p></div>";
						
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

	/*
	 * Turns a mining-pool API response (a JSON text) into two HTML pages: an account summary and a
	 * list of workers. Each parser method builds accountHTML and then workerHTML by string
	 * concatenation between the shared Top and Bottom style strings. It hands both pages to
	 * AccountFragment and WorkerFragment through their static setContent, then calls loadedToast. Any
	 * exception during parsing sends control to errorMessage before either setContent runs. The
	 * givemecoins methods give every worker its own bordered box, while the wemine methods put all
	 * workers in one box, make payout_history optional and pass throttle text straight through.
	 */

/**
 * Expects every top-level key it reads to be present, including payout_history, because getString
 * throws on a missing key and the whole call then ends in errorMessage; unlike the wemine methods
 * there is no throttle-text check.
 */
private void givemecoinsftc(String content)
{
	
	
    try 
    {
        JSONObject apiNewContent = new JSONObject(content);
    	// Read before any HTML is built, so a response without a workers object fails here and
    	// neither page is produced.
    	JSONObject apiWorkers = apiNewContent.getJSONObject("workers");  	
        accountHTML = accountHTMLTop;
        // Each server value goes through TextUtils.htmlEncode so characters such as < or & in a
        // username or number cannot break the markup; numeric JSON values come back from getString
        // as their text, e.g. 12.5 becomes "12.5 Kh/s".
        accountHTML = accountHTML + "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:grey\">" +
                        "<font style=\"color:white\">"  + TextUtils.htmlEncode(apiNewContent.getString("username")) + 
                        "</font>" + "</br>" + "</br>" + "<font style=\"color:grey\"><small>Hashrate:</small></font>" +
                        "</br>" + "<font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("total_hashrate")) + " Kh/s</font>" +
                        "</br>" + "<font style=\"color:grey\"><small>Confirmed Rewards:</small></font>" + "</br>" + 
                        "<font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("confirmed_rewards")) + " FTC" + "</font>" +
                        "</br>" + "<font style=\"color:grey\"><small>Total Paid:</small></font>" + 
                        "</br><font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("payout_history")) + " FTC</font>" +
                        "</br><font style=\"color:grey\"><small>Round Shares:</small></font></br>" + 
                        "<font style=\"color:white\">" +   TextUtils.htmlEncode(apiNewContent.getString("round_shares"))  + "</font></p></div>"; 

        accountHTML = accountHTML + accountHTMLBottom;
        // Worker rows appear in the order keys() yields them; nothing here sorts them.
        Iterator<?> workersArray = apiWorkers.keys();
        
        workerHTML = workerHTMLTop;
        while(workersArray.hasNext())
        {
                String workerName = (String)workersArray.next();
                // Entries under workers whose value is not a nested object, such as a plain number
                // or string, are skipped without output.
                if (apiWorkers.get(workerName) instanceof JSONObject) 
                {
                        JSONObject apiWorker = apiWorkers.getJSONObject(workerName);
                        // String.matches is a full regex match, so only the exact text null is
                        // replaced by 0; a value like "0.0" or "null " is shown as it stands.
                        if(apiWorker.getString("hashrate").matches("null"))
                        {
                                hashrate = "0";
                        }
                        else
                        {
                                hashrate = apiWorker.getString("hashrate");
                        }
                        // Every worker gets its own div_style box with its name in small grey text
                        // and its hashrate in white.
                        workerHTML = workerHTML + "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:grey\"><small>" + TextUtils.htmlEncode(workerName) + "</small></font></br>" +
                                                "<font style=\"color:white\">"+ "Hashrate: " + TextUtils.htmlEncode(hashrate) + " Kh/s ";
                        // Rereads the raw hashrate rather than the cleaned field, so a worker with
                        // alive "0" and hashrate "0" gets the (Inactive) tag, but one with a null
                        // hashrate is shown as 0 Kh/s without it; a missing alive key throws and
                        // aborts the whole call.
                        if(apiWorker.getString("alive").matches("0") && apiWorker.getString("hashrate").matches("0"))
                        {
                                workerHTML = workerHTML + "(Inactive)";
                        
                        }
                        workerHTML = workerHTML + "</p></div>";
                }
                
        }
        workerHTML = workerHTML + workerHTMLBottom;
        
        // Both pages are handed over only after all parsing has finished, so a failure part-way
        // never leaves one tab updated and the other stale.
        AccountFragment.setContent(accountHTML);
        
        WorkerFragment.setContent(workerHTML);
        // Only reached when both setContent calls have run.
        loadedToast();
    }
    catch (Exception e)
    {
        // Catches every exception, including JSONException from a missing key and a
        // ClassCastException from the key cast, so the caller never sees a parse failure.
        e.printStackTrace();
        errorMessage();
    }

}

/**
 * Same output as givemecoinsftc but with LTC as the unit suffix and with the response trimmed
 * before parsing.
 */
private void givemecoinsltc(String content)
{

        // Runs outside the try, so a null content throws out of this method instead of reaching
        // errorMessage.
        String trimmed = content.trim();
	
	
    try 
    {
        // The trimmed text is parsed, so surrounding whitespace or line breaks are removed before
        // the JSONObject constructor sees the response.
        JSONObject apiNewContent = new JSONObject(trimmed);
    	JSONObject apiWorkers = apiNewContent.getJSONObject("workers");  	
        accountHTML = accountHTMLTop;
        accountHTML = accountHTML + "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:grey\">" +
                        "<font style=\"color:white\">"  + TextUtils.htmlEncode(apiNewContent.getString("username")) + 
                        "</font>" + "</br>" + "</br>" + "<font style=\"color:grey\"><small>Hashrate:</small></font>" +
                        "</br>" + "<font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("total_hashrate")) + " Kh/s</font>" +
                        "</br>" + "<font style=\"color:grey\"><small>Confirmed Rewards:</small></font>" + "</br>" + 
                        "<font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("confirmed_rewards")) + " LTC" + "</font>" +
                        "</br>" + "<font style=\"color:grey\"><small>Total Paid:</small></font>" + 
                        "</br><font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("payout_history")) + " LTC</font>" +
                        "</br><font style=\"color:grey\"><small>Round Shares:</small></font></br>" + 
                        "<font style=\"color:white\">" +   TextUtils.htmlEncode(apiNewContent.getString("round_shares"))  + "</font></p></div>"; 

        accountHTML = accountHTML + accountHTMLBottom;
        Iterator<?> workersArray = apiWorkers.keys();
        
        workerHTML = workerHTMLTop;
        while(workersArray.hasNext())
        {
                String workerName = (String)workersArray.next();
                if (apiWorkers.get(workerName) instanceof JSONObject) 
                {
                        JSONObject apiWorker = apiWorkers.getJSONObject(workerName);
                        if(apiWorker.getString("hashrate").matches("null"))
                        {
                                hashrate = "0";
                        }
                        else
                        {
                                hashrate = apiWorker.getString("hashrate");
                        }
                        workerHTML = workerHTML + "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:grey\"><small>" + TextUtils.htmlEncode(workerName) + "</small></font></br>" +
                                                "<font style=\"color:white\">"+ "Hashrate: " + TextUtils.htmlEncode(hashrate) + " Kh/s ";
                        if(apiWorker.getString("alive").matches("0") && apiWorker.getString("hashrate").matches("0"))
                        {
                                workerHTML = workerHTML + "(Inactive)";
                        
                        }
                        workerHTML = workerHTML + "</p></div>";
                }
                
        }
        workerHTML = workerHTML + workerHTMLBottom;
        
        AccountFragment.setContent(accountHTML);
        
        WorkerFragment.setContent(workerHTML);
        loadedToast();
    }
    catch (Exception e)
    {
        e.printStackTrace();
        errorMessage();
    }
}

/**
 * Labels the rewards figures with no unit, unlike wemineftc and wemineltc, which are otherwise the
 * same.
 */
private void wemineall(String content)
{
	
	// A throttled response is plain text; it is shown as is on both tabs
	if(!content.startsWith("API Throttle In Effect"))
	{
        // Only responses that do not start with the throttle text are parsed; leading whitespace
        // before that text would send it here, where parsing fails and errorMessage is shown.
        try 
        {
            JSONObject apiNewContent = new JSONObject(content);
            
        	JSONObject apiWorkers = apiNewContent.getJSONObject("workers");  	
            accountHTML = accountHTMLTop;
            accountHTML = accountHTML + "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">" + 
                            TextUtils.htmlEncode(apiNewContent.getString("username")) + "</font></br></br>" + "<font style=\"color:grey\"><small>Hashrate:</small></font></br>" +
                            "<font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("total_hashrate")) + " Kh/s</font></br>" +
                            "<font style=\"color:grey\"><small>Confirmed Rewards:</small></font></br>" + 
                            "<font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("confirmed_rewards")) + " </font></br>";
            // payout_history is optional here: when the key is absent the Total Paid section is
            // left out instead of throwing.
            if(apiNewContent.has("payout_history"))
            {
                    accountHTML = accountHTML + "<font style=\"color:grey\"><small>Total Paid:</small></font></br>" +
                                    "<font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("payout_history")) + " </font></br>";
            }        
            // round_shares is still required; without it getString throws and the call ends in
            // errorMessage.
            accountHTML = accountHTML + "<font style=\"color:grey\"><small>Round Shares:</small></font></br>" + 
                            "<font style=\"color:white\">" +   TextUtils.htmlEncode(apiNewContent.getString("round_shares"))  + " </font></p>";
            accountHTML = accountHTML + accountHTMLBottom;
            Iterator<?> workersArray = apiWorkers.keys();
            // All workers share one div_style box opened here and closed after the loop, each
            // worker getting its own paragraph inside it.
            workerHTML = workerHTMLTop + "<div class=\"div_style\"><p style=\"margin:2%;\">";
            
            while(workersArray.hasNext())
            {
                    String workerName = (String)workersArray.next();
                    if (apiWorkers.get(workerName) instanceof JSONObject) 
                    {
                            JSONObject apiWorker = apiWorkers.getJSONObject(workerName);
                            // Same null-to-0 rule as the givemecoins methods, and the (Inactive)
                            // test below likewise rereads the raw hashrate.
                            if(apiWorker.getString("hashrate").matches("null"))
                            {
                                    hashrate = "0";
                            }
                            else
                            {
                                    hashrate = apiWorker.getString("hashrate");
                            }
                            workerHTML = workerHTML + "<p style=\"margin:2%;\"><font style=\"color:grey\"><small>" + TextUtils.htmlEncode(workerName) + "</small></font></br>" +
                                                    "<font style=\"color:white\">"+ "Hashrate: " + TextUtils.htmlEncode(hashrate) + " Kh/s ";
                            if(apiWorker.getString("alive").matches("0") && apiWorker.getString("hashrate").matches("0"))
                            {
                                    workerHTML = workerHTML + "(Inactive)";
                            
                            }
                            workerHTML = workerHTML + "</p>";
                    }
                    
            }
            // Closes the shared worker box before the page end.
            workerHTML = workerHTML + "</div>" + workerHTMLBottom;
            AccountFragment.setContent(accountHTML);
            WorkerFragment.setContent(workerHTML);
            loadedToast();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            errorMessage();
        }
	}
	else
	{
		// The throttle message is escaped and shown as it is; no toast or error is raised, and the
		// same page goes to both tabs.
		accountHTML = accountHTMLTop + "<font style=\"color:white\">" + TextUtils.htmlEncode(content) + "</font>" + accountHTMLBottom;
		AccountFragment.setContent(accountHTML);
		WorkerFragment.setContent(accountHTML);
	}
}

/**
 * Identical to wemineall except that rewards and payouts carry an FTC suffix.
 */
private void wemineftc(String content)
{
			
	// The prefix test is case-sensitive and exact, and calling startsWith on a null content throws
	// before any page is built.
	if(!content.startsWith("API Throttle In Effect"))
	{
        try 
        {
            JSONObject apiNewContent = new JSONObject(content);
            
        	JSONObject apiWorkers = apiNewContent.getJSONObject("workers");  	
            accountHTML = accountHTMLTop;
            accountHTML = accountHTML + "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">" + 
                            TextUtils.htmlEncode(apiNewContent.getString("username")) + "</font></br></br>" + "<font style=\"color:grey\"><small>Hashrate:</small></font></br>" +
                            "<font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("total_hashrate")) + " Kh/s</font></br>" +
                            "<font style=\"color:grey\"><small>Confirmed Rewards:</small></font></br>" + 
                            "<font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("confirmed_rewards")) + " FTC</font></br>";
            if(apiNewContent.has("payout_history"))
            {
                    accountHTML = accountHTML + "<font style=\"color:grey\"><small>Total Paid:</small></font></br>" +
                                    "<font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("payout_history")) + " FTC</font></br>";
            }        
            accountHTML = accountHTML + "<font style=\"color:grey\"><small>Round Shares:</small></font></br>" + 
                            "<font style=\"color:white\">" +   TextUtils.htmlEncode(apiNewContent.getString("round_shares"))  + " </font></p>";
            accountHTML = accountHTML + accountHTMLBottom;
            Iterator<?> workersArray = apiWorkers.keys();
            // Worker rows again go into a single shared box, closed after the loop.
            workerHTML = workerHTMLTop + "<div class=\"div_style\"><p style=\"margin:2%;\">";
            
            while(workersArray.hasNext())
            {
                    String workerName = (String)workersArray.next();
                    if (apiWorkers.get(workerName) instanceof JSONObject) 
                    {
                            JSONObject apiWorker = apiWorkers.getJSONObject(workerName);
                            // Only the exact text null is shown as 0.
                            if(apiWorker.getString("hashrate").matches("null"))
                            {
                                    hashrate = "0";
                            }
                            else
                            {
                                    hashrate = apiWorker.getString("hashrate");
                            }
                            workerHTML = workerHTML + "<p style=\"margin:2%;\"><font style=\"color:grey\"><small>" + TextUtils.htmlEncode(workerName) + "</small></font></br>" +
                                                    "<font style=\"color:white\">"+ "Hashrate: " + TextUtils.htmlEncode(hashrate) + " Kh/s ";
                            // Tags a worker only when both alive and the raw hashrate are exactly
                            // "0".
                            if(apiWorker.getString("alive").matches("0") && apiWorker.getString("hashrate").matches("0"))
                            {
                                    workerHTML = workerHTML + "(Inactive)";
                            
                            }
                            workerHTML = workerHTML + "</p>";
                    }
                    
            }
            // Closes the shared box before appending the page end.
            workerHTML = workerHTML + "</div>" + workerHTMLBottom;
            AccountFragment.setContent(accountHTML);
            WorkerFragment.setContent(workerHTML);
            loadedToast();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            errorMessage();
        }
	}
	else
	{
		// The throttle text is escaped before being wrapped in the account page markup.
		accountHTML = accountHTMLTop + "<font style=\"color:white\">" + TextUtils.htmlEncode(content) + "</font>" + accountHTMLBottom;

		AccountFragment.setContent(accountHTML);

		// The worker tab gets the same throttle page as the account tab.
		WorkerFragment.setContent(accountHTML);
	}
}

/**
 * Identical to wemineftc apart from the LTC suffix on rewards and payouts.
 */
private void wemineltc(String content)
{
			
	// Throttle text skips JSON parsing entirely and goes to the else branch.
	if(!content.startsWith("API Throttle In Effect"))
	{
        try 
        {
            JSONObject apiNewContent = new JSONObject(content);
            
        	JSONObject apiWorkers = apiNewContent.getJSONObject("workers");  	
            accountHTML = accountHTMLTop;
            accountHTML = accountHTML + "<div class=\"div_style\"><p style=\"margin:2%;\"><font style=\"color:white\">" + 
                            TextUtils.htmlEncode(apiNewContent.getString("username")) + "</font></br></br>" + "<font style=\"color:grey\"><small>Hashrate:</small></font></br>" +
                            "<font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("total_hashrate")) + " Kh/s</font></br>" +
                            "<font style=\"color:grey\"><small>Confirmed Rewards:</small></font></br>" + 
                            "<font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("confirmed_rewards")) + " LTC</font></br>";
            // Total Paid appears only when the response has a payout_history key.
            if(apiNewContent.has("payout_history"))
            {
                    accountHTML = accountHTML + "<font style=\"color:grey\"><small>Total Paid:</small></font></br>" +
                                    "<font style=\"color:white\">" + TextUtils.htmlEncode(apiNewContent.getString("payout_history")) + " LTC</font></br>";
            }        
            accountHTML = accountHTML + "<font style=\"color:grey\"><small>Round Shares:</small></font></br>" + 
                            "<font style=\"color:white\">" +   TextUtils.htmlEncode(apiNewContent.getString("round_shares"))  + " </font></p>";
            accountHTML = accountHTML + accountHTMLBottom;
            Iterator<?> workersArray = apiWorkers.keys();
            // Opens the one box that holds every worker row.
            workerHTML = workerHTMLTop + "<div class=\"div_style\"><p style=\"margin:2%;\">";
            
            while(workersArray.hasNext())
            {
                    String workerName = (String)workersArray.next();
                    if (apiWorkers.get(workerName) instanceof JSONObject) 
                    {
                            JSONObject apiWorker = apiWorkers.getJSONObject(workerName);
                            // A JSON null read as text is displayed as 0.
                            if(apiWorker.getString("hashrate").matches("null"))
                            {
                                    hashrate = "0";
                            }
                            else
                            {
                                    hashrate = apiWorker.getString("hashrate");
                            }
                            workerHTML = workerHTML + "<p style=\"margin:2%;\"><font style=\"color:grey\"><small>" + TextUtils.htmlEncode(workerName) + "</small></font></br>" +
                                                    "<font style=\"color:white\">"+ "Hashrate: " + TextUtils.htmlEncode(hashrate) + " Kh/s ";
                            // Example: alive "0" with hashrate "0" renders "Hashrate: 0 Kh/s
                            // (Inactive)", while alive "1" with hashrate "0" renders without the
                            // tag.
                            if(apiWorker.getString("alive").matches("0") && apiWorker.getString("hashrate").matches("0"))
                            {
                                    workerHTML = workerHTML + "(Inactive)";
                            
                            }
                            workerHTML = workerHTML + "</p>";
                    }
                    
            }
            // Closes the shared worker box and the page.
            workerHTML = workerHTML + "</div>" + workerHTMLBottom;
            AccountFragment.setContent(accountHTML);
            WorkerFragment.setContent(workerHTML);
            // Confirms a successful load only after both tabs have their new pages.
            loadedToast();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Reached on any parse failure; neither tab is updated in that case.
            errorMessage();
        }
	}
	else
	{
		// Same escaped throttle page as in wemineall, with no toast shown.
		accountHTML = accountHTMLTop + "<font style=\"color:white\">" + TextUtils.htmlEncode(content) + "</font>" + accountHTMLBottom;

		AccountFragment.setContent(accountHTML);

		WorkerFragment.setContent(accountHTML);
	}
}

	/*
	 * Turns JSON reports from three mining pool APIs into two HTML pages, one summarising the account
	 * and one listing workers. Each parser takes the raw response text and rebuilds accountHTML and
	 * workerHTML, starting from the shared top style strings and ending with the bottom strings. It
	 * then hands both pages to AccountFragment and WorkerFragment and calls loadedToast. The page
	 * fields are overwritten on every call, so whichever parser ran last owns them. Any exception,
	 * from a missing key to an unparsable number, is caught inside the parser, printed and reported
	 * through errorMessage.
	 */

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
				// Reset for each currency, so each one gets its own card header.
				boolean top = true;
				String workerCurrency = (String) workersArray.next();
				if (apiWorkers.get(workerCurrency) instanceof JSONObject) {
					JSONObject apiCurrencyWorkers = apiWorkers
							.getJSONObject(workerCurrency);
					// Workers are walked in the order keys() yields them.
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
							}
						}
					}
					// The card, if one was opened, is closed after the currency's last worker.
					if (!top)
						workerHTML += "</p>" + "</div></br>";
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
							+ TextUtils.htmlEncode(pool_stats.getString("workers")) + "</font>");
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
				// This entry also closes the paragraph and panel opened for the hashrate.
				accountHTML += "<font style=\"color:grey\"><small>Balance Unconverted:</small></font></br><font style=\"color:white\">"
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
								"MM-dd-yyyy HH:mm:ss", Locale.US);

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
								"MM-dd-yyyy HH:mm:ss", Locale.US);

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

	// Pool parsers
	private void eligius(String page) {

		// Success flag; it is cleared only in the catch, so errorMessage() runs at most once and
		// only after a failure.
		Boolean parsed = true;

		try {
			// Checks the response prefix so one method can handle both Eligius commands; a page
			// matching neither prefix ends in errorMessage.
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
			else if (page.startsWith("{\"cmd\":\"gethashrate")) {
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
			} else
				throw new JSONException("Unknown Input");
			// Runs after either response, so after the user-stat step the worker page receives
			// whatever workerHTML holds from an earlier call.
			AccountFragment.setContent(accountHTML);
			WorkerFragment.setContent(workerHTML);
			loadedToast();
		} catch (Exception e) {
			parsed = false;
			e.printStackTrace();
		}

		if (!parsed)
			errorMessage();
	}

	private void sudopool(String page) {

		Boolean parsed = true;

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
			parsed = false;
			e.printStackTrace();
		}

		if (!parsed)
			errorMessage();
	}

	private void nvckhore(String page) {

		Boolean parsed = true;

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
			parsed = false;
			e.printStackTrace();
		}

		if (!parsed)
			errorMessage();
	}

	private void peercoinBlockmines(String page) {

		Boolean parsed = true;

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
					+ totHashrate + " Mh/s</font></br>";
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
			parsed = false;
			e.printStackTrace();
		}

		if (!parsed)
			errorMessage();
	}
	
	private void coinking(String page) {

		Boolean parsed = true;

		try {
			// Like nicehash and eclipsemc, this parser catches only JSONException, so any other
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

			// Unlike sudopool, nvckhore and peercoinBlockmines, this parser shows the loaded
			// toast.
			loadedToast();
			
		} catch (JSONException e) {
			parsed = false;
			e.printStackTrace();
		}

		if (!parsed)
			errorMessage();
	}

	/*
	 * Turns a mining pool's JSON API replies into two styled HTML pages, one for the account and one
	 * for the workers, and hands them to AccountFragment and WorkerFragment. Each pool has its own
	 * parser method. It resets the shared accountHTML and workerHTML fields from fixed page heads,
	 * appends HTML-escaped values, closes the pages and pushes them, or falls back to a common error
	 * page when parsing fails. Preferences supply the pool address and API key, and also a licensed
	 * flag that checkLicense reads to decide whether the ad banner is shown. The activity also keeps
	 * the tabs and the pager in step and shows the first-run and license dialogs.
	 */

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
					workerHTML = workerHTML + "</div></br>";
				}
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

		Toast.makeText(this, "Loaded", Toast.LENGTH_SHORT).show();
	}

	private void refreshToast() {

		Toast.makeText(this, "Refreshing", Toast.LENGTH_SHORT).show();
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
	public void onTabReselected(android.app.ActionBar.Tab tab,
			android.app.FragmentTransaction ft) {
		// Not Needed
	}

	@Override
	public void onTabSelected(android.app.ActionBar.Tab tab,
			android.app.FragmentTransaction ft) {
		// Keeps the pager on the same page index as the tab the user picked.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(android.app.ActionBar.Tab tab,
			android.app.FragmentTransaction ft) {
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

	/*
	 * Keeps the pool-monitoring activity's settings in SharedPreferences and reacts when they change.
	 * The fields pool and prefs are shared state: poolAddress reads the selected pool name and writes
	 * two preference keys, pool_address and pool_address2, so both fields must be set before it runs.
	 * onSharedPreferenceChanged watches only the licensed key, either recreating the activity or
	 * bringing back the ad area. MySSLSocketFactory lets Apache HTTP client code get its TLS sockets
	 * from a JSSE SSLContext that checks certificates against the platform store.
	 */

	// Stores the API URLs of the selected pool in the preferences.
	private void poolAddress() {
		// Any exception, including a NullPointerException when pool or prefs is still null, is
		// caught below, so this method never throws and may simply write nothing.
		try {
			// One editor is shared by every branch. Each branch commits its own pair of values,
			// and every test below is run even after an earlier one has matched.
			SharedPreferences.Editor apiEditor = prefs.edit();
			
			// If no test matches, nothing is written and the URLs stored earlier stay in place.
			if (pool.matches("Custom Pool")) {
				// Both keys are blanked here, so a custom selection leaves no URL from a previous
				// pool behind.
				apiEditor.putString("pool_address", "");
				apiEditor.putString("pool_address2", "");
				apiEditor.commit();
			}
			if (pool.matches("liteguardian.com")) {
				apiEditor.putString("pool_address", "https://www.liteguardian.com/api/");
				apiEditor.putString("pool_address2", "");
				apiEditor.commit();
			}
			if (pool.matches("mine-litecoin.com")) {
				// Pools of this form get two URLs, one for user status and one for the worker
				// list. Both end with an empty key parameter so a key can be appended directly.
				apiEditor.putString("pool_address", "https://www.mine-litecoin.com/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "https://www.mine-litecoin.com/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("gdc.nordicminers.eu")) {
				apiEditor.putString("pool_address", "http://gdc.nordicminers.eu/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "http://gdc.nordicminers.eu/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			// Pools with a single endpoint still write an empty pool_address2, so a worker URL
			// from the previously selected pool is cleared.
			if (pool.matches("coinotron.com")) {
				apiEditor.putString("pool_address", "https://coinotron.com/coinotron/AccountServlet?action=api&api_key=");
				apiEditor.putString("pool_address2", "");
				apiEditor.commit();
			}
			if (pool.matches("give-me-coins.com-BTC")) {
				apiEditor.putString("pool_address", "https://give-me-coins.com/pool/api-btc?api_key=");
				apiEditor.putString("pool_address2", "");
				apiEditor.commit();
			}
			if (pool.matches("give-me-coins.com-FTC")) {
				apiEditor.putString("pool_address", "https://give-me-coins.com/pool/api-ftc?api_key=");
				apiEditor.putString("pool_address2", "");
				apiEditor.commit();
			}
			if (pool.matches("give-me-coins.com-LTC")) {
				apiEditor.putString("pool_address", "https://give-me-coins.com/pool/api-ltc?api_key=");
				apiEditor.putString("pool_address2", "");
				apiEditor.commit();
			}
			if (pool.matches("wemineall.com")) {
				apiEditor.putString("pool_address", "https://www.wemineall.com/api?api_key=");
				apiEditor.putString("pool_address2", "");
				apiEditor.commit();
			}
			if (pool.matches("wemineftc.com")) {
				apiEditor.putString("pool_address", "https://www.wemineftc.com/api?api_key=");
				apiEditor.putString("pool_address2", "");
				apiEditor.commit();
			}
			if (pool.matches("wemineltc.com")) {
				apiEditor.putString("pool_address", "https://www.wemineltc.com/api?api_key=");
				apiEditor.putString("pool_address2", "");
				apiEditor.commit();
			}
			if (pool.matches("multipool.us")) {
				apiEditor.putString("pool_address", "http://api.multipool.us/api.php?api_key=");
				apiEditor.putString("pool_address2", "");
				apiEditor.commit();
			}
			if (pool.matches("dogepool.net")) {
				apiEditor.putString("pool_address", "https://www.dogepool.net/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "https://www.dogepool.net/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("mining.bitcoin.cz")) {
				// This URL ends in a path separator, not a query parameter, so whatever is
				// appended becomes part of the path.
				apiEditor.putString("pool_address", "https://mining.bitcoin.cz/accounts/profile/json/");
				apiEditor.putString("pool_address2", "");
				apiEditor.commit();
			}
			if (pool.matches("dogmine.pl")) {
				apiEditor.putString("pool_address", "http://www.dogmine.pl/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "http://www.dogmine.pl/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("doge.nut2pools.com")) {
				apiEditor.putString("pool_address", "https://doge.nut2pools.com/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "https://doge.nut2pools.com/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("suchcoins.com")) {
				apiEditor.putString("pool_address", "https://www.suchcoins.com/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "https://www.suchcoins.com/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("teamdoge.com")) {
				prefs.getString("api_teamdoge", "");
				apiEditor.putString("pool_address", "https://teamdoge.com/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "https://teamdoge.com/index.php?page=api&action=getuserworkers&api_key=");	
				apiEditor.commit();
			}
			if (pool.matches("pool.dogechain.info")) {
				apiEditor.putString("pool_address", "https://pool.dogechain.info/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "https://pool.dogechain.info/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("btcguild.com")) {
				apiEditor.putString("pool_address", "https://www.btcguild.com/api.php?api_key=");
				apiEditor.putString("pool_address2", "");
				apiEditor.commit();
			}
			if (pool.matches("ny.vertco.in")) {
				apiEditor.putString("pool_address", "http://ny.vertco.in/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "http://ny.vertco.in/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("miningpool.co")) {
				apiEditor.putString("pool_address", "https://www.miningpool.co/api/balances?key=");
				apiEditor.putString("pool_address2", "");
				apiEditor.commit();
			}
			if (pool.matches("doge.rapidhash.net")) {
				apiEditor.putString("pool_address", "https://doge.rapidhash.net/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "https://doge.rapidhash.net/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("doge.pool.pm")) {
				apiEditor.putString("pool_address", "https://doge.pool.pm/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "https://doge.pool.pm/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("dogepool.pw")) {
				apiEditor.putString("pool_address", "http://dogepool.pw/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "http://dogepool.pw/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("doge.miningwith.us")) {
				apiEditor.putString("pool_address", "http://doge.miningwith.us/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "http://doge.miningwith.us/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("megamultipool.com")) {
				apiEditor.putString("pool_address", "https://www.megamultipool.com/api/?apikey=");
				apiEditor.putString("pool_address2", "");
				apiEditor.commit();
			}
			if (pool.matches("ltcpool.nl")) {
				apiEditor.putString("pool_address", "http://ltcpool.nl/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "http://ltcpool.nl/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("dogepolis.com")) {
				apiEditor.putString("pool_address", "http://dogepolis.com/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "http://dogepolis.com/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("captaindoge.com")) {
				apiEditor.putString("pool_address", "https://captaindoge.com/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "https://captaindoge.com/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("coins.arstechnica.com")) {
				apiEditor.putString("pool_address", "https://coins.arstechnica.com/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "https://coins.arstechnica.com/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("coinz.pw-DOGE")) {
				apiEditor.putString("pool_address", "http://doge.coinz.pw/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "http://doge.coinz.pw/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("coinz.pw-FST")) {
				apiEditor.putString("pool_address", "http://fst.coinz.pw/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "http://fst.coinz.pw/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("coinz.pw-WDC")) {
				apiEditor.putString("pool_address", "http://wdc.coinz.pw/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "http://wdc.coinz.pw/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("crypto-coin-pool.com")) {
				apiEditor.putString("pool_address", "https://crypto-coin-pool.com/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "https://crypto-coin-pool.com/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("dothedoge.com")) {
				apiEditor.putString("pool_address", "http://dothedoge.com/MPOS/public/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "http://dothedoge.com/MPOS/public/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("doge.poolerino.com")) {
				apiEditor.putString("pool_address", "http://doge.poolerino.com/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "http://doge.poolerino.com/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("coinshift.com")) {
				// Like the entry above, the value appended to this URL becomes a path segment, not
				// a query parameter.
				apiEditor.putString("pool_address", "http://coinshift.com/api/stats/address/");
				apiEditor.putString("pool_address2", "");
				apiEditor.commit();
			}
			if (pool.matches("eligius.st")) {
				// These two URLs end in a username parameter instead of an API key, and the second
				// one asks for hash rate instead of a worker list.
				apiEditor.putString("pool_address", "http://eligius.st/~wizkid057/newstats/api.php?cmd=getuserstat&username=");
				apiEditor.putString("pool_address2", "http://eligius.st/~wizkid057/newstats/api.php?cmd=gethashrate&username=");
				apiEditor.commit();
			}
			if (pool.matches("scryptguild.com")) {
				apiEditor.putString("pool_address", "http://www.scryptguild.com/api.php?balances=all&workers=all&api_key=");
				apiEditor.putString("pool_address2", "");
				apiEditor.commit();
			}
			if (pool.matches("ltcrabbit.com")) {
				apiEditor.putString("pool_address", "https://www.ltcrabbit.com/index.php?page=api&action=getappdata&appname=MiningPoolStatus&api_key=");
				apiEditor.putString("pool_address2", "");
				apiEditor.commit();
			}
			if (pool.matches("coinhuntr.com")) {
				apiEditor.putString("pool_address", "https://www.coinhuntr.com/index.php?page=api&action=getuserstatus&api_key=");
				apiEditor.putString("pool_address2", "https://www.coinhuntr.com/index.php?page=api&action=getuserworkers&api_key=");
				apiEditor.commit();
			}
			if (pool.matches("wafflepool.com")) {
				apiEditor.putString("pool_address", "http://wafflepool.com/tmp_api?address=");
				apiEditor.putString("pool_address2", "");
				apiEditor.commit();
			}
			
			
		} catch (Exception e) {
			// Failures are only printed to the stack trace; the caller gets no signal and some
			// commits may already have been applied.
			e.printStackTrace();
		}
		
	}

	/**
	 * Called for every key written to the preferences this listener is registered on, including
	 * the pool_address keys that poolAddress writes; every key except licensed is only logged.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) {
	  Log.i("Pref Changed", key);
		
		// The pattern holds no regex metacharacters, so this acts as an exact comparison with the
		// key name.
		if (key.matches("licensed")) {
			// Reads through the prefs field rather than the sharedPreferences argument, and treats
			// a missing value as not licensed.
			boolean licensed = prefs.getBoolean("licensed", false);
			if (licensed) {
				onLicensedDialog();
				Log.i("Licensing","Licensed, Restarting...");
				// recreate() destroys this instance and builds a fresh one, so nothing after this
				// call should rely on the current views.
				recreate();
			} else {
				// Assumes the current layout contains a LinearLayout with this id; if it is
				// missing, layout is null and the next line throws.
				LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
				LayoutParams lp = layout.getLayoutParams();
				// LayoutParams.height is in raw pixels, so the same value covers a different
				// physical size on screens of different density.
				lp.height = 152;
				layout.setLayoutParams(lp);
				
				Log.i("Licensing", "Not Licensed");
				// A retained ad view is resumed instead of rebuilt, so repeated changes to the
				// licensed value do not create a second ad view each time.
				if (adView != null) {
					adView.resume();
				} else {
					createAdView();
				}
			}
		}
	}

	 /**
	  * Inner rather than static, so each instance holds a reference to its enclosing MainActivity.
	  * The truststore only reaches the superclass constructor; the sockets returned below come
	  * from sslContext, so certificates are checked against the platform store, not against
	  * truststore.
	  */
	 public class MySSLSocketFactory extends SSLSocketFactory {
		  /**
		   * Field initializers run after super(truststore) returns and before the constructor
		   * body. A NoSuchAlgorithmException thrown here comes out of the constructor, which is
		   * why it is declared.
		   */
		  SSLContext sslContext = SSLContext.getInstance("TLS");

		  public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
		          KeyStoreException, UnrecoverableKeyException {
		      super(truststore);

		      // Verify server certificates against the platform's trusted CAs.
		      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		      tmf.init((KeyStore) null);

		      // No key managers means no client certificate is offered, and the null SecureRandom
		      // leaves the provider to choose its default source.
		      sslContext.init(null, tmf.getTrustManagers(), null);
		  }

		  /**
		   * Layered form: wraps a socket that is already connected, for example through a proxy.
		   * Host and port describe the TLS peer rather than opening a new connection, and with
		   * autoClose true, closing the TLS socket also closes the wrapped one.
		   */
		  @Override
		  public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
		          UnknownHostException {
		      // A new socket factory is fetched from the context on every call; all of them share
		      // the trust managers set up in the constructor.
		      return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		  }

		  /**
		   * Returns an unconnected TLS socket; the caller must connect it before the handshake can
		   * take place.
		   */
		  @Override
		  public Socket createSocket() throws IOException {
		      return sslContext.getSocketFactory().createSocket();
		  }
	 }
}
