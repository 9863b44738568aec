/*
 * Keeps the pool-monitoring activity's settings in SharedPreferences and reacts when they change.
 * The fields pool and prefs are shared state: poolAddress reads the selected pool name and writes
 * two preference keys, pool_address and pool_address2, so both fields must be set before it runs.
 * onSharedPreferenceChanged watches only the licensed key, either recreating the activity or
 * bringing back the ad area. MySSLSocketFactory lets Apache HTTP client code get its TLS sockets
 * from a JSSE SSLContext that checks certificates against the platform store.
 */
package com.zalrabex.litecoinapi;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import com.google.android.gms.ads.AdView;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Silences lint's new-API warnings for the whole class, which covers calls such as recreate() and
 * the ActionBar.TabListener interface.
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements ActionBar.TabListener, SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Stays null until an ad view is assigned; the not-licensed branch of
	 * onSharedPreferenceChanged checks it to choose between resuming and creating.
	 */
	private AdView adView;
	/**
	 * Name of the selected pool, compared by poolAddress against fixed names; it must be non-null
	 * when poolAddress runs.
	 */
	String pool;
	/**
	 * Read and written by both poolAddress and onSharedPreferenceChanged, so it must be set before
	 * either is called.
	 */
	SharedPreferences prefs;
	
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
				apiEditor.putString("pool_address2", "http://gdc.nordicminers.eu/index.php?page=api&action=getusersworkers&api_key=");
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
