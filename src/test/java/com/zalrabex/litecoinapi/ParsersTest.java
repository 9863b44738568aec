/*
 * Serves a sample reply for each supported pool from a LocalPool, lets MainActivity fetch and
 * parse it, and checks the text that reaches the account and worker pages. The helper show makes a
 * fresh pool with its gate already open. It points the first address at /1 and, when a second body
 * is given, the second address at /2, then waits for a text on the worker page. Pools whose API
 * needs two requests get answered on both paths. Every pool made is kept in a list so the
 * after-method releases them all, since some tests call show more than once.
 */
package com.zalrabex.litecoinapi;

import static com.zalrabex.litecoinapi.LocalPool.awaitPage;
import static com.zalrabex.litecoinapi.LocalPool.created;
import static com.zalrabex.litecoinapi.LocalPool.page;
import static com.zalrabex.litecoinapi.LocalPool.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Each pool's reply, served from this machine, through htmlHandler to its parser and both tabs. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	// The bodies below are written with ' for "
	static final String WORKERS_BY_NAME = "'workers':{'u.1':{'hashrate':'120','alive':'1'},'u.2':{'hashrate':'0','alive':'0'}}";
	/**
	 * Differs from WEMINE only by its payout_history field.
	 */
	static final String GIVEMECOINS = "{'username':'u','total_hashrate':'120','confirmed_rewards':'0.1','payout_history':'1','round_shares':'5'," + WORKERS_BY_NAME + "}";
	static final String WEMINE = "{'username':'u','total_hashrate':'120','confirmed_rewards':'0.1','round_shares':'5'," + WORKERS_BY_NAME + "}";

	/**
	 * One test may make several pools, one per show call, and each must be released.
	 */
	private final List<LocalPool> pools = new ArrayList<LocalPool>();
	private MainActivity activity;
	private LocalPool pool;

	@After
	public void releasePools() {
		for (LocalPool pool : pools)
			pool.release();
	}

	/** Serves the reply (and the second one, if any) to that pool and waits for the text on the worker tab. */
	private String[] show(String poolName, String workerText, String body, String body2) throws Exception {
		// Bodies go to /1 and /2, with /2 answering an empty string when there is no second body.
		// The quote swap turns the single-quoted test text into valid JSON.
		pool = new LocalPool("/1", body.replace('\'', '"'), "/2", body2 == null ? "" : body2.replace('\'', '"'));
		pools.add(pool);
		// Opened before the activity resumes, so replies come without waiting.
		pool.open();
		// The key is "K", so recorded requests end in k=K. The second address is set only when
		// there is a second body and is otherwise empty.
		activity = pool.resume(created(poolName, "K"), "/1?k=", body2 == null ? null : "/2?k=");
		// Text on the worker page shows the parse got that far; the account page is then read as
		// it stands.
		String workers = awaitPage(activity, R.id.workerinfo, workerText);
		return new String[] { page(activity, R.id.accountinfo), workers };
	}

	private static void has(String page, String... texts) {
		// Each missing text fails with the whole page in the message.
		for (String text : texts)
			assertTrue(text + " not in " + page, page.contains(text));
	}

	@Test
	public void commonJsonShowsStatusThenAsksForWorkers() throws Exception {
		ActivityController<MainActivity> controller = created("gdc.nordicminers.eu", "K");
		// Creating the activity with this pool name fills pool_address2 with the workers action.
		// Resume then points both addresses at the local server.
		assertTrue(prefs().getString("pool_address2", "").endsWith("action=getuserworkers&api_key="));
		pool = new LocalPool("/1", "{\"getuserstatus\":{\"data\":{\"username\":\"u\",\"hashrate\":\"120\",\"sharerate\":\"1.5\",\"shares\":{\"valid\":\"10\",\"invalid\":\"1\",\"donate_percent\":\"2\"}}}}",
				"/2", "{\"getuserworkers\":{\"data\":[{\"username\":\"u.1\",\"hashrate\":\"120\"},{\"username\":\"u.2\",\"hashrate\":\"0\"}]}}");
		pools.add(pool);
		pool.open();
		activity = pool.resume(controller, "/1?k=", "/2?k=");
		// A worker with hashrate 0 is labelled inactive.
		has(awaitPage(activity, R.id.workerinfo, "u.2"), "u.1", "Hashrate: 120 Kh/s", "Hashrate: 0 Kh/s (Inactive)");
		has(page(activity, R.id.accountinfo), "120 Kh/s", "10", "1.5", "2%");
		// The second request is the /2 address with the key appended, and the trailing space is
		// followed by an empty body.
		assertEquals("/2?k=K ", pool.requests.get(1));
	}

	@Test
	public void commonJsonWithNoWorkersSaysSo() throws Exception {
		// A null workers data list makes the worker page say that no workers were reported.
		has(show("dogepool.net", "No workers reported.", "{'getuserstatus':{'data':{'username':'u','hashrate':'0','sharerate':'0','shares':{'valid':'0','invalid':'0'}}}}",
				"{'getuserworkers':{'data':null}}")[1], "No workers reported.");
	}

	@Test
	public void liteguardian() throws Exception {
		// Here alive comes as "true" or "false" rather than 1 or 0.
		String[] pages = show("liteguardian.com", "u.2", "{'username':'u','active_workers':'2','hashrate':'120','balance':'1','actual24':'0.1','total_paid':'2',"
				+ "'workers':{'u.1':{'hashrate':'120','alive':'true'},'u.2':{'hashrate':'0','alive':'false'}}}", null);
		has(pages[0], "Account Balance:", "1 LTC", "0.1 LTC", "2 LTC");
		has(pages[1], "Hashrate: 0 Kh/s (Inactive)</p>");
	}

	@Test
	public void coinotronSkipsNonObjectWorkers() throws Exception {
		// The "count" entry is a number, not a worker object, so it is skipped. The active count
		// is 1 because only u.1 has alive 1.
		String[] pages = show("coinotron.com", "u.1", "{'username':'u','workers':{'u.1':{'hashrate':'120','alive':'1'},'u.2':{'hashrate':'0','alive':'0'},'count':2}}", null);
		has(pages[0], "Active Workers:</small></font></br><font style=\"color:white\">1<", "120 Kh/s");
		has(pages[1], "(Inactive)");
		assertTrue(!pages[1].contains("count"));
	}

	@Test
	public void giveMeCoinsForEachCoin() throws Exception {
		// The same reply is shown in Mh/s for the BTC variant and in Kh/s for FTC, with that
		// coin's code after each amount.
		has(show("give-me-coins.com-BTC", "u.1", GIVEMECOINS, null)[0], "120 Mh/s", "0.1 BTC", "1 BTC");
		has(show("give-me-coins.com-FTC", "u.1", GIVEMECOINS, null)[0], "120 Kh/s", "0.1 FTC", "1 FTC");
		// Whitespace around the body must not stop the parse.
		String[] ltc = show("give-me-coins.com-LTC", "u.1", "\n  " + GIVEMECOINS + "\n", null);
		has(ltc[0], "0.1 LTC", "1 LTC");
		has(ltc[1], "Hashrate: 0 Kh/s (Inactive)");
	}

	@Test
	public void wemineForEachCoinAndThrottle() throws Exception {
		// This variant prints amounts with no coin code, while the FTC variant adds FTC.
		has(show("wemineall.com", "u.1", WEMINE, null)[0], "0.1 </font>", "5 </font>");
		has(show("wemineftc.com", "u.1", WEMINE, null)[0], "0.1 FTC</font>", "5 </font>");
		// The LTC variant also shows payout_history, inserted here as 3.
		String[] ltc = show("wemineltc.com", "u.1", WEMINE.replace("'round_shares'", "'payout_history':'3','round_shares'"), null);
		has(ltc[0], "0.1 LTC</font>", "3 LTC</font>", "5 </font>");
		// A plain-text throttle reply is not JSON. It is shown as it stands and also reaches the
		// worker page, which is awaited for it.
		has(show("wemineall.com", "API Throttle", "API Throttle In Effect", null)[0], "API Throttle In Effect");
	}

	@Test
	public void multipoolHidesIdleCurrenciesAndWorkers() throws Exception {
		// The btc entry has zero rewards and pool_hashrate "false", so that currency is left out.
		// pool_hashrate 5000 shows as 5.0 Mh/s, and worker u.2 at hashrate 0 is hidden rather than
		// marked inactive.
		String[] pages = show("multipool.us", "u.1", "{'currency':{'ltc':{'hashrate':'120','confirmed_rewards':'0.1','payout_history':'1','pool_hashrate':'5000','estimated_rewards':'0.01'},"
				+ "'btc':{'hashrate':'0','confirmed_rewards':'0.0000000000000000','payout_history':'0','pool_hashrate':'false','estimated_rewards':'0'}},"
				+ "'workers':{'ltc':{'u.1':{'hashrate':'120'},'u.2':{'hashrate':'0'}}}}", null);
		has(pages[0], "LTC", "120 Kh/s", "5.0 Mh/s", "0.01 LTC");
		assertTrue(!pages[0].contains("BTC") && !pages[1].contains("u.2"));
	}

	@Test
	public void miningBitcoinCz() throws Exception {
		// Hashrates here are in Mh/s, both the account's 9 and each worker's.
		String[] pages = show("mining.bitcoin.cz", "u.2", "{'username':'u','hashrate':'9','rating':'none','estimated_reward':'0','unconfirmed_reward':'0','confirmed_reward':'0.1',"
				+ "'send_threshold':'0.01','wallet':'1A','workers':{'u.1':{'hashrate':'9','alive':'true','score':'1','last_share':'1','shares':'1'},"
				+ "'u.2':{'hashrate':'0','alive':'false','score':'0','last_share':'0','shares':'0'}}}", null);
		has(pages[0], "9 Mh/s", "0.1 BTC", "1A");
		has(pages[1], "Hashrate: 0 Mh/s (Inactive)");
	}

	@Test
	public void btcGuild() throws Exception {
		// Numbers come unquoted, and workers are keyed by number with the name in worker_name.
		// pool_speed 2000 shows as 2 Gh/s.
		String[] pages = show("btcguild.com", "u_2", "{'user':{'unpaid_rewards':0,'past_24h_rewards':0,'total_rewards':0,'paid_rewards':0,'unpaid_rewards_nmc':0,"
				+ "'past_24h_rewards_nmc':0,'total_rewards_nmc':0,'paid_rewards_nmc':0},'pool':{'pool_speed':2000,'difficulty':1,'difficulty_nmc':1},"
				+ "'workers':{'1':{'worker_name':'u_1','hash_rate':9,'valid_shares':1,'stale_shares':0,'last_share':1,'valid_shares_nmc':1,'stale_shares_nmc':0},"
				+ "'2':{'worker_name':'u_2','hash_rate':0,'valid_shares':0,'stale_shares':0,'last_share':0,'valid_shares_nmc':0,'stale_shares_nmc':0}}}", null);
		has(pages[0], "2 Gh/s", "0 NMC");
		has(pages[1], "u_1", "9 Mh/s", "0 Mh/s (Inactive)");
	}

	@Test
	public void miningPoolListsCurrenciesWithoutWorkers() throws Exception {
		// With no worker list the worker page says so. A null balance shows as 0 DOGE beside the
		// pending 5 DOGE, and active 0 reads Inactive.
		String[] pages = show("miningpool.co", "does not provide worker stats", "{'return':[{'name':'Litecoin','short_code':'LTC','balance':'1','hashrate':'120','worker_count':'2',"
				+ "'pending_balance':'0','estimate_raw':'0.1','active':'1'},{'name':'Dogecoin','short_code':'DOGE','balance':null,'hashrate':null,'worker_count':'0',"
				+ "'pending_balance':'5','estimate_raw':null,'active':'0'}]}", null);
		has(pages[0], "Litecoin", "0.1 LTC", "Active", "Dogecoin", "0 DOGE", "5 DOGE", "Inactive");
	}

	@Test
	public void megaMultipoolWithAndWithoutWorkers() throws Exception {
		// The confirmed balance keeps its eight decimals as sent, and each worker line shows the
		// coin, hashrate and difficulty.
		String[] pages = show("megamultipool.com", "u.1", "{'balance':{'ltc':{'in_trade':'0','confirmed':'1.00000000','unconfirmed':'0.00000000'}},"
				+ "'hashrates':{'ltc':{'u.1':{'hashrate':'120','difficulty':'16'}}}}", null);
		has(pages[0], "1.00000000 LTC");
		has(pages[1], "LTC", "120", "16");
		// Without a hashrates object the worker page says there are no active workers, and
		// in_trade 1 shows as 1 LTC.
		has(show("megamultipool.com", "You have no active workers.", "{'balance':{'ltc':{'in_trade':'1','confirmed':'0','unconfirmed':'0'}}}", null)[0], "1 LTC");
	}

	@Test
	public void ltcRabbit() throws Exception {
		// All data sits under getappdata. The account page gets the pool's worker count 7, the
		// message, the 24-hour earnings and the EUR rate from btc_exchange_rates, which is 4.
		String[] pages = show("ltcrabbit.com", "u.2", "{'getappdata':{'pool':{'hashrate':'9','workers':'7'},'general':{'message':'hi'},'user':{'username':'u','hashrate':'120','balance':'1'},"
				+ "'earnings':{'24h_total':'0.1'},'worker':[{'name':'u.1','hashrate':'120','active':'1'},{'name':'u.2','hashrate':'0','active':'0'}],"
				+ "'ltc_exchange_rates':{'USD':'1','EUR':'2'},'btc_exchange_rates':{'USD':'3','EUR':'4'}}}", null);
		has(pages[0], "Workers:</small></font></br><font style=\"color:white\">7</font>", "hi", "0.1 LTC", "4 EUR");
		has(pages[1], "Hashrate: 0 Kh/s (Inactive)");
	}

	@Test
	public void wafflepool() throws Exception {
		// Hashrates are shown from the ready-made str field, and a worker with hashrate 0 is
		// marked inactive. The payment time is rewritten as month-day-year with the clock time
		// kept.
		String[] pages = show("wafflepool.com", "a_2", "{'hash_rate_str':'120 kH/s','balances':{'sent':1,'confirmed':2,'unconverted':3},"
				+ "'recent_payments':[{'amount':'0.5','time':'2014-05-02 13:04:05'}],'worker_hashrates':[{'username':'a_1','str':'120 kH/s','hashrate':120000,'stalerate':0},"
				+ "{'username':'a_2','str':'0 H/s','hashrate':0,'stalerate':0}]}", null);
		has(pages[0], "Balance Unconverted:</small></font></br><font style=\"color:white\">3 BTC", "0.5 BTC", "05-02-2014 13:04:05");
		has(pages[1], "0 H/s (Inactive)");
	}

	@Test
	public void scryptguildListsNonZeroGroups() throws Exception {
		// Only groups holding a non-zero amount are listed, so Earnings with ltc 1 appears.
		// Payouts, holding only ltc 0, the empty groups and doge 0 are all left out.
		String[] pages = show("scryptguild.com", "u_2", "{'balances':{'earnings':{'ltc':'1','doge':'0'},'adjustments':{},'payouts':{'ltc':'0'},'conversions':{}},"
				+ "'worker_stats':[{'worker_name':'u_1','speed':'120'},{'worker_name':'u_2','speed':'0'}]}", null);
		has(pages[0], "Earnings", "1 LTC");
		assertTrue(!pages[0].contains("Payouts") && !pages[0].contains("DOGE"));
		has(pages[1], "120 Kh/s", "0 Kh/s (Inactive)");
	}

	@Test
	public void coinshift() throws Exception {
		// This reply has no worker list. The worker page is awaited on the address 1A and shows
		// the account hashrate, while each payout is listed under Recent Payments.
		String[] pages = show("coinshift.com", "1A", "{'exchanged_balance':'0','unexchanged_balance':'0','payout_sum':'0.3','payout_coin':'BTC','address':'1A','hashrate':'120',"
				+ "'payouts':[{'value':'0.1','timestamp':'2014-05-02 13:00:00GMT'},{'value':'0.2','timestamp':'2014-05-03 13:00:00GMT'}]}", null);
		has(pages[0], "0.3 BTC", "0.1 BTC", "0.2 BTC", "Recent Payments");
		has(pages[1], "Hashrate: 120 Kh/s");
	}

	@Test
	public void eligiusShowsBalancesThenAsksForHashrates() throws Exception {
		// bal 150000000 shows as 1.5 BTC. The second reply gives the worker page three averages,
		// shown by their pretty strings.
		String[] pages = show("eligius.st", "Hashrates", "{'cmd':'getuserstat','output':{'bal':150000000,'lbal':0,'everpaid':0,'ec':7}}",
				"{'cmd':'gethashrate','output':{'username':'1A','av128':{'pretty':'1 GH/s'},'av10800':{'pretty':'2 GH/s'},'av43200':{'pretty':'3 GH/s'}}}");
		has(pages[0], "1.5 BTC", "Shares:");
		has(pages[1], "1A", "1 GH/s", "2 GH/s", "3 GH/s");
	}

	@Test
	public void sudopool() throws Exception {
		// The rejected hashrate 1 also shows in Kh/s, and balance and paid appear as plain
		// numbers.
		String[] pages = show("sudopool.com", "does not provide worker stats", "{'Hashrate':'120','HashrateRejected':'1','Balance':'2','Paid':'3'}", null);
		has(pages[0], "120 Kh/s", "1 Kh/s", "2<", "3<");
	}

	@Test
	public void nvcKhore() throws Exception {
		// Amounts carry the NVC code.
		String[] pages = show("nvc.khore.org", "u.2", "{'username':'u','total_hashrate':'120','confirmed_rewards':'1','payout_history':'2'," + WORKERS_BY_NAME + "}", null);
		has(pages[0], "1 NVC", "2 NVC");
		has(pages[1], "Hashrate: 0 Kh/s (Inactive)");
	}

	@Test
	public void peercoinBlockminesInMhs() throws Exception {
		// speed 2500 shows as 2.5 Mh/s and 1000 as 1.0 Mh/s, and a null roundShares does not stop
		// the parse.
		String[] pages = show("peercoin.blockmines.com", "u.2", "{'pool':{},'wallet':{'confirmed':'0','pending':'0','estimated':'0'},'live_workers':{'currentHashrate':2500,"
				+ "'roundShares':null,'UserWorker':[{'pool_worker':{'username':'u.1','speed':1500}},{'pool_worker':{'username':'u.2','speed':1000}}]}}", null);
		has(pages[0], "2.5 Mh/s", "0 PPC");
		has(pages[1], "1.5 Mh/s", "1.0 Mh/s");
	}

	@Test
	public void coinking() throws Exception {
		// Worker counts read singular for 1 and plural for 9, and a null currentCoinNickname drops
		// the current coin line.
		String[] pages = show("coinking.io", "does not provide detailed worker stats", "{'userHashrate':'1','hashModifier':'MH/s','userActiveWorkers':'1','userSharerate':'1',"
				+ "'userValidShares':'1','userEstimate':'0','currentCoinNickname':null,'poolHashrate':'1','poolModifier':'GH/s','poolActiveWorkers':'9',"
				+ "'coinNetworkHashrate':'1','networkModifier':'GH/s','coinDifficulty':'1'}", null);
		has(pages[0], "1 MH/s", "1 Worker<", "9 Workers", "1 GH/s");
		assertTrue(!pages[0].contains("Current Coin"));
	}

	@Test
	public void nicehashShowsOrdersThenAsksForBalance() throws Exception {
		// Here the second reply, the balance, fills the account page next to the orders. The
		// worker page only says that detailed stats are not provided.
		String[] pages = show("nicehash.com-Scrypt", "does not provide detailed worker stats", "{'method':'orders.get','result':{'orders':[{},{}]}}",
				"{'method':'balance','result':{'balance_confirmed':'0.5','balance_pending':'0.25'}}");
		has(pages[0], "Orders", "0.5 BTC", "0.25 BTC");
	}

	@Test
	public void eclipsemc() throws Exception {
		// A blank hash_rate shows as 0.0 Mh/s, and blocks_found 3 appears on the account page.
		String[] pages = show("eclipsemc.com", "u_2", "{'data':{'user':{'confirmed_rewards':'1','unconfirmed_rewards':'0','estimated_rewards':'0','total_payout':'0','blocks_found':'3'}},"
				+ "'workers':[{'worker_name':'u_1','hash_rate':'1.5'},{'worker_name':'u_2','hash_rate':' '}]}", null);
		has(pages[0], "1 BTC", "3<");
		has(pages[1], "1.5 Mh/s</p></div>", "0.0 Mh/s");
	}

	@Test
	public void tompoolPostsTheKeyAndShowsTheReply() throws Exception {
		// This pool takes the key in a form POST body, so its address is /1 with no query.
		pool = new LocalPool("/1", "{\"anything\":1}");
		pools.add(pool);
		pool.open();
		activity = pool.resume(created("tompool.org", "K 1"), "/1", null);
		has(awaitPage(activity, R.id.accountinfo, "anything"), "{\"anything\":1}");
		// The key is form-encoded, the space becoming +, and the reply is shown raw on the account
		// page.
		assertEquals("/1 apiKey=K+1", pool.requests.get(0));
	}

	@Test
	public void badBodyShowsTheErrorPage() throws Exception {
		// An HTML body cannot be parsed, so the account page shows the error page; the worker page
		// is awaited for the same text.
		String[] pages = show("coinotron.com", MainActivityTest.ERROR_PAGE, "<html>Bad Gateway</html>", null);
		has(pages[0], MainActivityTest.ERROR_PAGE);
	}
}
