/*
 * Keeps each mining pool's key and request addresses consistent while the user edits a preference
 * screen built from the preferences XML. When the pool or the id changes,
 * onSharedPreferenceChanged finds the chosen pool by name, writes its addresses to pool_address
 * and pool_address2, and copies that pool's saved key into api. When api changes, it copies the
 * new key back into the saved key for the current pool. All state lives in the default
 * SharedPreferences, so each pool keeps its own key and switching pools brings that key back. The
 * change listener is registered in onResume and removed only in onDestroy, and a static context
 * field points at the screen between onPostCreate and onDestroy.
 */
package com.zalrabex.litecoinapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Implements two listener interfaces; the SharedPreferences one, registered in onResume, carries
 * all the work, and every setting the screen touches lives in the default SharedPreferences rather
 * than in fields.
 */
public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener
{
	private static final boolean ALWAYS_SIMPLE_PREFS = false;
	/**
	 * Reassigned to the default store at the start of every change callback and read only there,
	 * so it stays null until the first change arrives.
	 */
	SharedPreferences prefs;

	/**
	 * Builds the screen in onPostCreate, which runs after onStart and before onResume, so the
	 * change listener is not yet registered and the default values written here never reach
	 * onSharedPreferenceChanged.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		
		// Inflates the XML into this screen; it must come before the findPreference calls below,
		// which find nothing until the entries exist.
		addPreferencesFromResource(R.xml.preferences);
		// With readAgain false, the XML defaults go into the default SharedPreferences only the
		// first time for the app; later calls leave values the user has set as they are.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		// The same store that onSharedPreferenceChanged edits; read here only to fill the two
		// summaries.
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Publishes this screen through the static field; onDestroy resets it to null.
		SettingsActivity.context=this;

		// The cast requires the pool entry in the XML to be a ListPreference, otherwise it throws
		// ClassCastException; if the entry is absent, findPreference gives null and the next line
		// throws NullPointerException.
		ListPreference pool = (ListPreference) findPreference("pool");
		// The fallback pool name here is the same one used in both branches of
		// onSharedPreferenceChanged, so summary, addresses and saved keys agree when no pool is
		// stored yet.
		pool.setSummary("Current pool: "+mPrefs.getString("pool", "liteguardian.com"));
		
		Preference apiPreference = findPreference("api");
		// Shows the key itself as the summary, an empty string when none is stored; the api branch
		// of the change handler keeps it current afterwards.
		apiPreference.setSummary(mPrefs.getString("api", ""));
	}

	/**
	 * Static, so it is shared by every instance of this screen; whichever instance last ran
	 * onPostCreate or onDestroy decides its value.
	 */
	public static Context context=null;

	/**
	 * finish() ends the screen; the system then runs onPause and onDestroy, and onDestroy
	 * unregisters the listener and clears context.
	 */
	public void closeThisActivity()
	{
		finish();
	}

	public boolean onPreferenceChange(Preference pref, Object newValue)	{
		return false;			
	}

	/**
	 * Registers this screen for changes to the default SharedPreferences each time it comes to the
	 * front.
	 */
	@Override
	public void onResume()	{
		super.onResume();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Repeated resumes do not add more callbacks, since the platform's SharedPreferences keeps
		// a given listener only once.
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// The listener stays while paused, as the API key dialog writes the key over this screen
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the registration made in onResume; after this, changes to pool, id or api no
		// longer update the addresses or the per-pool keys.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		// Pairs with the assignment in onPostCreate so the static field does not keep pointing at
		// a finished screen.
		SettingsActivity.context=null;
	}

	/**
	 * Runs on every committed change to the default store, including the changes this method
	 * commits itself. It has two independent parts: a change to pool or id restores addresses and
	 * key, and a change to api saves the key; any other key, such as pool_address or a per-pool
	 * key, matches neither and does nothing. String.matches tests the whole string as a regular
	 * expression, so the dots in pool names match any character, yet each listed pool name still
	 * matches only its own test.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// Re-reads the default store, the same one this screen registered with, into the field
		// used by both parts below.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Null for keys with no entry on the screen, such as pool_address or api_custom; only the
		// api part uses it, where the entry exists.
		Preference prefSum = findPreference(key);

		// Pool changed: restore the key stored for that pool and set its API addresses
		// (a new API ID sets them again, as the nicehash addresses carry it)
		if(key.matches("pool") || key.matches("id"))
		{
			// The new pool is committed before this callback runs, so this read already sees it;
			// with nothing stored, the same fallback as in onPostCreate applies.
			String pool = prefs.getString("pool","liteguardian.com");
			// Looks up the pool entry by name instead of using prefSum, because this part also
			// runs for id, where prefSum would be the id entry.
			findPreference("pool").setSummary("Current pool: " + pool);			
			// One editor serves the whole chain of tests; each matching branch puts three values
			// and commits them itself. A change to id alone also passes through here and
			// re-applies the current pool's addresses and key.
			SharedPreferences.Editor prefEditor = prefs.edit();
			// Custom Pool clears both addresses, leaving them empty, and restores the key saved
			// under api_custom.
			if(pool.matches("Custom Pool"))
			{
				String api = prefs.getString("api_custom","");
				prefEditor.putString("pool_address", "");
				prefEditor.putString("pool_address2", "");
				// Writing api here makes commit call this method again with key api whenever the
				// restored key differs from the current one; that call saves the same value back
				// under the current pool's key and updates the api summary, so the round trip
				// changes no saved key.
				prefEditor.putString("api", api);
				// On the main thread, commit writes synchronously and notifies listeners before it
				// returns, so the nested api callback completes before the next pool test runs.
				prefEditor.commit();
			}
			// Example: choosing the default pool while its saved key holds k1 and api holds k2
			// sets pool_address to its API address, pool_address2 to empty and api to k1; the
			// nested callback then stores k1 into api_liteguardian again.
			if(pool.matches("liteguardian.com"))
			{
				String api = prefs.getString("api_liteguardian","");
				prefEditor.putString("pool_address", "https://www.liteguardian.com/api/");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();
			}
			// From here on, pools with two addresses mostly use a pair that differs only in the
			// action parameter, getuserstatus for pool_address and getuserworkers for
			// pool_address2. Pools with one address write an empty pool_address2, so a value left
			// from the previous pool does not remain.
			if(pool.matches("mine-litecoin.com"))
			{
				String api = prefs.getString("api_mine-litecoin","");
				// Each address ends in an empty query value such as api_key=, or in a path slash;
				// the key is stored separately under api and is not placed into the address here.
				prefEditor.putString("pool_address", "https://www.mine-litecoin.com/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://www.mine-litecoin.com/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();
			}
			if(pool.matches("gdc.nordicminers.eu"))
			{
				String api = prefs.getString("api_nordicgold","");
				prefEditor.putString("pool_address", "http://gdc.nordicminers.eu/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "http://gdc.nordicminers.eu/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();
			}
			if(pool.matches("coinotron.com"))
			{
				String api = prefs.getString("api_coinotron","");
				prefEditor.putString("pool_address", "https://coinotron.com/coinotron/AccountServlet?action=api&api_key=");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();
			}
			// The three coin variants of this pool read the same saved key, api_givemecoins, and
			// differ only in the address path, so a key entered under one variant comes back after
			// switching to another.
			if(pool.matches("give-me-coins.com-BTC"))
			{
				String api = prefs.getString("api_givemecoins","");
				prefEditor.putString("pool_address", "https://give-me-coins.com/pool/api-btc?api_key=");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();
			}
			if(pool.matches("give-me-coins.com-FTC"))
			{
				String api = prefs.getString("api_givemecoins","");
				prefEditor.putString("pool_address", "https://give-me-coins.com/pool/api-ftc?api_key=");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("give-me-coins.com-LTC"))
			{
				String api = prefs.getString("api_givemecoins","");
				prefEditor.putString("pool_address", "https://give-me-coins.com/pool/api-ltc?api_key=");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("wemineall.com"))
			{
				String api = prefs.getString("api_wemineall","");
				prefEditor.putString("pool_address", "https://www.wemineall.com/api?api_key=");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("wemineftc.com"))
			{
				String api = prefs.getString("api_wemineftc","");
				prefEditor.putString("pool_address", "https://www.wemineftc.com/api?api_key=");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("wemineltc.com"))
			{
				String api = prefs.getString("api_wemineltc","");
				prefEditor.putString("pool_address", "https://www.wemineltc.com/api?api_key=");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("multipool.us"))
			{
				String api = prefs.getString("api_multipool","");
				prefEditor.putString("pool_address", "http://api.multipool.us/api.php?api_key=");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("dogepool.net"))
			{
				String api = prefs.getString("api_dogepool","");
				prefEditor.putString("pool_address", "https://www.dogepool.net/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://www.dogepool.net/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("mining.bitcoin.cz"))
			{
				String api = prefs.getString("api_miningbitcoincz","");
				prefEditor.putString("pool_address", "https://mining.bitcoin.cz/accounts/profile/json/");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("dogmine.pl"))
			{
				String api = prefs.getString("api_dogmine","");
				prefEditor.putString("pool_address", "http://www.dogmine.pl/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "http://www.dogmine.pl/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("doge.nut2pools.com"))
			{
				String api = prefs.getString("api_dogenut2pools","");
				prefEditor.putString("pool_address", "https://doge.nut2pools.com/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://doge.nut2pools.com/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("suchcoins.com"))
			{
				String api = prefs.getString("api_suchcoins","");
				prefEditor.putString("pool_address", "https://www.suchcoins.com/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://www.suchcoins.com/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("teamdoge.com"))
			{
				String api = prefs.getString("api_teamdoge","");
				prefEditor.putString("pool_address", "https://teamdoge.com/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://teamdoge.com/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("pool.dogechain.info"))
			{
				String api = prefs.getString("api_dogechain","");
				prefEditor.putString("pool_address", "https://pool.dogechain.info/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://pool.dogechain.info/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("btcguild.com"))
			{
				String api = prefs.getString("api_btcguild","");
				prefEditor.putString("pool_address", "https://www.btcguild.com/api.php?api_key=");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("ny.vertco.in"))
			{
				String api = prefs.getString("api_nyvertco","");
				prefEditor.putString("pool_address", "http://ny.vertco.in/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "http://ny.vertco.in/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("miningpool.co"))
			{
				String api = prefs.getString("api_miningpool","");
				// Passes the key through a key= parameter instead of api_key=.
				prefEditor.putString("pool_address", "https://www.miningpool.co/api/balances?key=");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("doge.rapidhash.net"))
			{
				String api = prefs.getString("api_dogerapidhash","");
				prefEditor.putString("pool_address", "https://doge.rapidhash.net/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://doge.rapidhash.net/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("vtc.rapidhash.net"))
			{
				String api = prefs.getString("api_vtcrapidhash","");
				prefEditor.putString("pool_address", "https://vtc.rapidhash.net/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://vtc.rapidhash.net/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("doge.pool.pm"))
			{
				String api = prefs.getString("api_dogepoolpm","");
				prefEditor.putString("pool_address", "https://doge.pool.pm/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://doge.pool.pm/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("dogepool.pw"))
			{
				String api = prefs.getString("api_dogepoolpw","");
				prefEditor.putString("pool_address", "http://dogepool.pw/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "http://dogepool.pw/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("doge.miningwith.us"))
			{
				String api = prefs.getString("api_dogeminingwithus","");
				prefEditor.putString("pool_address", "http://doge.miningwith.us/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "http://doge.miningwith.us/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("megamultipool.com"))
			{
				String api = prefs.getString("api_megamultipool","");
				// Uses an apikey= parameter with no underscore.
				prefEditor.putString("pool_address", "https://www.megamultipool.com/api/?apikey=");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("ltcpool.nl"))
			{
				String api = prefs.getString("api_ltcpoolnl","");
				prefEditor.putString("pool_address", "http://ltcpool.nl/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "http://ltcpool.nl/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("dogepolis.com"))
			{
				String api = prefs.getString("api_dogepolis","");
				prefEditor.putString("pool_address", "http://dogepolis.com/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "http://dogepolis.com/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("captaindoge.com"))
			{
				String api = prefs.getString("api_captaindoge","");
				prefEditor.putString("pool_address", "https://captaindoge.com/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://captaindoge.com/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("coins.arstechnica.com"))
			{
				String api = prefs.getString("api_arstechnica","");
				prefEditor.putString("pool_address", "https://coins.arstechnica.com/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://coins.arstechnica.com/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("coinz.pw-DOGE"))
			{
				String api = prefs.getString("api_dogecoinz","");
				prefEditor.putString("pool_address", "http://doge.coinz.pw/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "http://doge.coinz.pw/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("coinz.pw-FST"))
			{
				String api = prefs.getString("api_fstcoinz","");
				prefEditor.putString("pool_address", "http://fst.coinz.pw/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "http://fst.coinz.pw/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("coinz.pw-WDC"))
			{
				String api = prefs.getString("api_wdccoinz","");
				prefEditor.putString("pool_address", "http://wdc.coinz.pw/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "http://wdc.coinz.pw/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}	
			if(pool.matches("crypto-coin-pool.com"))
			{
				String api = prefs.getString("api_cryptocoinpool","");
				prefEditor.putString("pool_address", "https://crypto-coin-pool.com/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://crypto-coin-pool.com/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("dothedoge.com"))
			{
				String api = prefs.getString("api_dothedoge","");
				prefEditor.putString("pool_address", "http://dothedoge.com/MPOS/public/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "http://dothedoge.com/MPOS/public/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("doge.poolerino.com"))
			{
				String api = prefs.getString("api_dogepoolerino","");
				prefEditor.putString("pool_address", "http://doge.poolerino.com/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "http://doge.poolerino.com/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			// The address ends in a path slash rather than a query parameter.
			if(pool.matches("coinshift.com"))
			{
				String api = prefs.getString("api_coinshift","");
				prefEditor.putString("pool_address", "http://coinshift.com/api/stats/address/");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			// Both addresses end in a username parameter and differ in cmd, one asking for user
			// stats and the other for hash rate.
			if(pool.matches("eligius.st"))
			{
				String api = prefs.getString("api_eligius","");
				prefEditor.putString("pool_address", "http://eligius.st/~wizkid057/newstats/api.php?cmd=getuserstat&username=");
				prefEditor.putString("pool_address2", "http://eligius.st/~wizkid057/newstats/api.php?cmd=gethashrate&username=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("scryptguild.com"))
			{
				String api = prefs.getString("api_scryptguild","");
				// A single request asks for balances and workers together, so pool_address2 is
				// left empty.
				prefEditor.putString("pool_address", "http://www.scryptguild.com/api.php?balances=all&workers=all&api_key=");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("ltcrabbit.com"))
			{
				String api = prefs.getString("api_ltcrabbit","");
				prefEditor.putString("pool_address", "https://www.ltcrabbit.com/index.php?page=api&action=getappdata&appname=MiningPoolStatus&api_key=");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("coinhuntr.com"))
			{
				String api = prefs.getString("api_coinhuntr","");
				prefEditor.putString("pool_address", "https://www.coinhuntr.com/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://www.coinhuntr.com/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("wafflepool.com"))
			{
				String api = prefs.getString("api_wafflepool","");
				// The single address ends in an address parameter rather than a key parameter.
				prefEditor.putString("pool_address", "http://wafflepool.com/tmp_api?address=");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("dogemine.org"))
			{
				String api = prefs.getString("api_dogemine","");
				prefEditor.putString("pool_address", "https://dogemine.org/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://dogemine.org/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("morecoins.org-DGB"))
			{
				String api = prefs.getString("api_morecoinsdgb","");
				prefEditor.putString("pool_address", "http://digi.morecoins.org/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "http://digi.morecoins.org/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("tompool.org"))
			{
				String api = prefs.getString("api_tompool","");
				prefEditor.putString("pool_address", "http://tompool.org/ws/account/balance/");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			// Both addresses end in a path segment, one for the miner and one for payments,
			// instead of the status and workers pair used elsewhere.
			if(pool.matches("sudopool.com"))
			{
				String api = prefs.getString("api_sudopool","");
				prefEditor.putString("pool_address", "http://sudopool.com/api/Miner/");
				prefEditor.putString("pool_address2", "http://sudopool.com/api/Payments/");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("nvc.khore.org"))
			{
				String api = prefs.getString("api_nvckhore","");
				prefEditor.putString("pool_address", "https://nvc.khore.org/api?api_key=");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("peercoin.blockmines.com"))
			{
				String api = prefs.getString("api_peercoinblockmines","");
				prefEditor.putString("pool_address", "https://peercoin.blockmines.com/api?key=");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("awesomehash.com"))
			{
				String api = prefs.getString("api_awesomehash","");
				prefEditor.putString("pool_address", "https://awesomehash.com/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://awesomehash.com/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("drkpool.com"))
			{
				String api = prefs.getString("api_drkpool","");
				prefEditor.putString("pool_address", "http://drkpool.com/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "http://drkpool.com/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("nimuecrypto.com-DRK"))
			{
				String api = prefs.getString("api_drknimue","");
				prefEditor.putString("pool_address", "http://darkpool.nimuecrypto.com/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "http://darkpool.nimuecrypto.com/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("suchpool.pw-DRK"))
			{
				String api = prefs.getString("api_suchpooldrk","");
				prefEditor.putString("pool_address", "http://suchpool.pw/drk/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "http://suchpool.pw/drk/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("suchpool.pw-ELIRA"))
			{
				String api = prefs.getString("api_suchpoolelira","");
				prefEditor.putString("pool_address", "http://elira.suchpool.pw/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "http://elira.suchpool.pw/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			// The four coin variants share api_mupool and carry the coin as a parameter; for the
			// DOGE entry both addresses contain coin=DOGE.
			if(pool.matches("mupool.com-BTC"))
			{
				String api = prefs.getString("api_mupool","");
				prefEditor.putString("pool_address", "https://mupool.com/index.php?page=api&coin=BTC&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://mupool.com/index.php?page=api&coin=BTC&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("mupool.com-DOGE"))
			{
				String api = prefs.getString("api_mupool","");
				prefEditor.putString("pool_address", "https://mupool.com/index.php?page=api&coin=DOGE&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://mupool.com/index.php?page=api&coin=DOGE&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("mupool.com-FTC"))
			{
				String api = prefs.getString("api_mupool","");
				prefEditor.putString("pool_address", "https://mupool.com/index.php?page=api&coin=FTC&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://mupool.com/index.php?page=api&coin=FTC&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("mupool.com-LTC"))
			{
				String api = prefs.getString("api_mupool","");
				prefEditor.putString("pool_address", "https://mupool.com/index.php?page=api&coin=LTC&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://mupool.com/index.php?page=api&coin=LTC&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			// This pool has one entry, yet both addresses still carry coin=LTC.
			if(pool.matches("dogehouse.org"))
			{
				String api = prefs.getString("api_dogehouse","");
				prefEditor.putString("pool_address", "https://www.dogehouse.org/index.php?page=api&coin=LTC&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://www.dogehouse.org/index.php?page=api&coin=LTC&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("coinking.io"))
			{
				String api = prefs.getString("api_coinking","");
				// The single address asks for the user's info with output=json and ends in a key=
				// parameter.
				prefEditor.putString("pool_address", "https://coinking.io/api.php?type=myinfo&output=json&key=");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			// The only branch that reads a second setting: the stored id goes into both addresses,
			// which is why this part also runs when id changes. Example: with id 42 and a saved
			// key k, pool_address ends in &id=42&key=, pool_address2 ends in balance&id=42&key=,
			// and api becomes k.
			if(pool.matches("nicehash.com-Scrypt"))
			{
				String api = prefs.getString("api_nicehash","");
				// Read fresh on each pass; with no id stored, both addresses carry id= with an
				// empty value.
				String id = prefs.getString("id","");
				prefEditor.putString("pool_address", "https://www.nicehash.com/api?method=orders.get&my&algo=0&id="+id+"&key=");
				prefEditor.putString("pool_address2", "https://www.nicehash.com/api?method=balance&id="+id+"&key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("bitcoinaffiliatenetwork.com"))
			{
				String api = prefs.getString("api_bitcoinaffiliate","");
				prefEditor.putString("pool_address", "https://mining.bitcoinaffiliatenetwork.com/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://mining.bitcoinaffiliatenetwork.com/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("dem.coin-pool.org"))
			{
				String api = prefs.getString("api_demcoinpool","");
				prefEditor.putString("pool_address", "http://dem.coin-pool.org/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "http://dem.coin-pool.org/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			if(pool.matches("hamsterpool.com"))
			{
				String api = prefs.getString("api_hamsterpool","");
				prefEditor.putString("pool_address", "https://hamsterpool.com/index.php?page=api&action=getuserstatus&api_key=");
				prefEditor.putString("pool_address2", "https://hamsterpool.com/index.php?page=api&action=getuserworkers&api_key=");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
			// Last branch; a pool name with no branch here leaves pool_address, pool_address2 and
			// api as the previously chosen pool set them.
			if(pool.matches("eclipsemc.com"))
			{
				String api = prefs.getString("api_eclipsemc","");
				prefEditor.putString("pool_address", "https://eclipsemc.com/api.php?action=userstats&key=");
				prefEditor.putString("pool_address2", "");
				prefEditor.putString("api", api);
				prefEditor.commit();			
			}
		}

		// Key changed: remember it under the current pool's own key
		if(key.matches("api"))
		{
			// Read from the store rather than from the preference, since the listener fires after
			// the value is committed.
			String api = prefs.getString(key, "");
			// Keeps the summary in step with the key, including after a pool switch, when the pool
			// part's write of api leads here through the nested callback.
			prefSum.setSummary(api);
			
			// Uses the same fallback as the pool part, so a key entered before any pool is stored
			// goes to the default pool's slot.
			String pool = prefs.getString("pool", "liteguardian.com");
			// Each matching branch commits one write of a per-pool key; that key is not pool, id
			// or api, so any callback its commit causes matches neither part.
			SharedPreferences.Editor prefEditor = prefs.edit();
			// Saving walks the same pool names as restoring and writes the same per-pool key
			// names, so what is written here is what the pool part reads back; api2 holds the same
			// value as api above.
			if(pool.matches("Custom Pool"))
			{
				String api2 = prefs.getString("api", "");
				// Custom Pool keeps its key under api_custom, the name the restore branch reads
				// for Custom Pool.
				prefEditor.putString( "api_custom", api2);
				prefEditor.commit();
			}
			if(pool.matches("liteguardian.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_liteguardian", api2);
				prefEditor.commit();
			}
			if(pool.matches("mine-litecoin.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_mine-litecoin", api2);
				prefEditor.commit();
			}
			if(pool.matches("gdc.nordicminers.eu"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_nordicgold", api2);
				prefEditor.commit();
			}
			if(pool.matches("coinotron.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_coinotron", api2);
				prefEditor.commit();
			}
			// The three variants write to one shared key, so the last key entered under any of
			// them is the one each variant restores.
			if(pool.matches("give-me-coins.com-BTC"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_givemecoins", api2);
				prefEditor.commit();
			}
			if(pool.matches("give-me-coins.com-FTC"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_givemecoins", api2);
				prefEditor.commit();
			}
			if(pool.matches("give-me-coins.com-LTC"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_givemecoins", api2);
				prefEditor.commit();
			}
			if(pool.matches("wemineall.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_wemineall", api2);
				prefEditor.commit();
			}
			if(pool.matches("wemineftc.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_wemineftc", api2);
				prefEditor.commit();
			}
			if(pool.matches("wemineltc.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_wemineltc", api2);
				prefEditor.commit();
			}
			if(pool.matches("multipool.us"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_multipool", api2);
				prefEditor.commit();
			}
			if(pool.matches("dogepool.net"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_dogepool", api2);
				prefEditor.commit();
			}
			if(pool.matches("mining.bitcoin.cz"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_miningbitcoincz", api2);
				prefEditor.commit();
			}
			if(pool.matches("dogmine.pl"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_dogmine", api2);
				prefEditor.commit();
			}
			if(pool.matches("doge.nut2pools.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_dogenut2pools", api2);
				prefEditor.commit();
			}
			if(pool.matches("suchcoins.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_suchcoins", api2);
				prefEditor.commit();
			}
			if(pool.matches("teamdoge.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_teamdoge", api2);
				prefEditor.commit();
			}
			if(pool.matches("pool.dogechain.info"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_dogechain", api2);
				prefEditor.commit();
			}
			if(pool.matches("btcguild.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_btcguild", api2);
				prefEditor.commit();
			}
			if(pool.matches("ny.vertco.in"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_nyvertco", api2);
				prefEditor.commit();
			}
			if(pool.matches("miningpool.co"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_miningpool", api2);
				prefEditor.commit();
			}
			if(pool.matches("doge.rapidhash.net"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_dogerapidhash", api2);
				prefEditor.commit();
			}
			if(pool.matches("vtc.rapidhash.net"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_vtcrapidhash", api2);
				prefEditor.commit();
			}
			if(pool.matches("doge.pool.pm"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_dogepoolpm", api2);
				prefEditor.commit();
			}
			if(pool.matches("dogepool.pw"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_dogepoolpw", api2);
				prefEditor.commit();
			}
			if(pool.matches("doge.miningwith.us"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_dogeminingwithus", api2);
				prefEditor.commit();
			}
			if(pool.matches("megamultipool.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_megamultipool", api2);
				prefEditor.commit();
			}
			if(pool.matches("ltcpool.nl"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_ltcpoolnl", api2);
				prefEditor.commit();
			}
			if(pool.matches("dogepolis.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_dogepolis", api2);
				prefEditor.commit();
			}
			if(pool.matches("captaindoge.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_captaindoge", api2);
				prefEditor.commit();
			}
			// This name appears only in this chain; the pool part has no case for it, so choosing
			// it restores no key and writes no addresses, while a key typed under it is still kept
			// in api_clevermining.
			if(pool.matches("clevermining.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_clevermining", api2);
				prefEditor.commit();
			}
			if(pool.matches("coins.arstechnica.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_arstechnica", api2);
				prefEditor.commit();
			}
			if(pool.matches("coinz.pw-DOGE"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_dogecoinz", api2);
				prefEditor.commit();
			}
			if(pool.matches("coinz.pw-FST"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_fstcoinz", api2);
				prefEditor.commit();
			}
			if(pool.matches("coinz.pw-WDC"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_wdccoinz", api2);
				prefEditor.commit();
			}
			if(pool.matches("crypto-coin-pool.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_cryptocoinpool", api2);
				prefEditor.commit();
			}
			if(pool.matches("dothedoge.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_dothedoge", api2);
				prefEditor.commit();
			}
			if(pool.matches("doge.poolerino.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_dogepoolerino", api2);
				prefEditor.commit();
			}
			if(pool.matches("coinshift.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_coinshift", api2);
				prefEditor.commit();
			}
			if(pool.matches("eligius.st"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_eligius", api2);
				prefEditor.commit();
			}
			if(pool.matches("scryptguild.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_scryptguild", api2);
				prefEditor.commit();
			}
			if(pool.matches("ltcrabbit.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_ltcrabbit", api2);
				prefEditor.commit();
			}
			if(pool.matches("coinhuntr.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_coinhuntr", api2);
				prefEditor.commit();
			}
			if(pool.matches("wafflepool.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_wafflepool", api2);
				prefEditor.commit();
			}
			if(pool.matches("dogemine.org"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_dogemine", api2);
				prefEditor.commit();
			}
			if(pool.matches("morecoins.org-DGB"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_morecoinsdgb", api2);
				prefEditor.commit();
			}
			if(pool.matches("tompool.org"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_tompool", api2);
				prefEditor.commit();
			}
			if(pool.matches("sudopool.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_sudopool", api2);
				prefEditor.commit();
			}			
			if(pool.matches("nvc.khore.org"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_nvckhore", api2);
				prefEditor.commit();
			}
			if(pool.matches("peercoin.blockmines.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_peercoinblockmines", api2);
				prefEditor.commit();
			}
			if(pool.matches("awesomehash.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_awesomehash", api2);
				prefEditor.commit();
			}
			if(pool.matches("drkpool.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_drkpool", api2);
				prefEditor.commit();
			}
			if(pool.matches("nimuecrypto.com-DRK"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_drknimue", api2);
				prefEditor.commit();
			}
			if(pool.matches("suchpool.pw-DRK"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_suchpooldrk", api2);
				prefEditor.commit();
			}
			if(pool.matches("suchpool.pw-ELIRA"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_suchpoolelira", api2);
				prefEditor.commit();
			}
			// As in the restore chain, the four coin variants write to one shared key, api_mupool.
			if(pool.matches("mupool.com-BTC"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_mupool", api2);
				prefEditor.commit();
			}
			if(pool.matches("mupool.com-DOGE"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_mupool", api2);
				prefEditor.commit();
			}
			if(pool.matches("mupool.com-FTC"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_mupool", api2);
				prefEditor.commit();
			}
			if(pool.matches("mupool.com-LTC"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_mupool", api2);
				prefEditor.commit();
			}
			if(pool.matches("dogehouse.org"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_dogehouse", api2);
				prefEditor.commit();
			}
			if(pool.matches("coinking.io"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_coinking", api2);
				prefEditor.commit();
			}
			// Saves only the key; the id stays under its own name and is combined into the
			// addresses by the pool part.
			if(pool.matches("nicehash.com-Scrypt"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_nicehash", api2);
				prefEditor.commit();
			}
			if(pool.matches("bitcoinaffiliatenetwork.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_bitcoinaffiliate", api2);
				prefEditor.commit();
			}
			if(pool.matches("dem.coin-pool.org"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_demcoinpool", api2);
				prefEditor.commit();
			}
			if(pool.matches("hamsterpool.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_hamsterpool", api2);
				prefEditor.commit();
			}
			// Last branch; for a pool name with no branch the key stays only in api and is
			// replaced when the next chosen pool restores its own.
			if(pool.matches("eclipsemc.com"))
			{
				String api2 = prefs.getString("api", "");
				prefEditor.putString( "api_eclipsemc", api2);
				prefEditor.commit();
			}

		}
	}
}
