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

/**
 * Acts as the action-bar tab listener, so tabs and ViewPager pages stay paired, and as the
 * shared-preference listener; lint's new-API check is suppressed for the whole class.
 */
@SuppressLint("NewApi")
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
		// A local that shadows the username field; an empty "pool_address2" value routes into the
		// poolAddress check below.
		String username = prefs.getString("pool_address2", "");
		if (username.matches("")) {
			if (!pool.matches("Custom Pool")
					|| !pool.matches("liteguardian.com")
					|| !pool.matches("coinotron.com")
					|| !pool.matches("give-me-coins.com-BTC")
					|| !pool.matches("give-me-coins.com-FTC")
					|| !pool.matches("give-me-coins.com-LTC")
					|| !pool.matches("wemineall.com")
					|| !pool.matches("wemineftc.com")
					|| !pool.matches("wemineltc.com")
					|| !pool.matches("multipool.us")
					|| !pool.matches("mining.bitcoin.cz")
					|| !pool.matches("btcguild.com")
					|| !pool.matches("miningpool.co")
					|| !pool.matches("megamultipool.com")
					|| !pool.matches("coinshift.com")
					|| !pool.matches("scryptguild.com")
					|| !pool.matches("wafflepool.com")) {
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
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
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


}
