/*
 * Turns a mining-pool API response (a JSON text) into two HTML pages: an account summary and a
 * list of workers. Each parser method builds accountHTML and then workerHTML by string
 * concatenation between the shared Top and Bottom style strings. It hands both pages to
 * AccountFragment and WorkerFragment through their static setContent, then calls loadedToast. Any
 * exception during parsing sends control to errorMessage before either setContent runs. The
 * givemecoins methods give every worker its own bordered box, while the wemine methods put all
 * workers in one box, make payout_history optional and pass throttle text straight through.
 */
package com.zalrabex.litecoinapi;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import java.util.Iterator;
import org.json.JSONObject;

/**
 * Suppresses lint's API-level check, which would otherwise flag the framework
 * android.app.ActionBar tab listener used from this support-library activity.
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements
ActionBar.TabListener, SharedPreferences.OnSharedPreferenceChangeListener
{
	
	/**
	 * Scratch value for the worker being rendered; every loop pass overwrites it, so after a call
	 * it holds only the last worker's value.
	 */
	String hashrate;
	
	/**
	 * Rebuilt from the Top string on every successful parse, so no page ever carries content over
	 * from an earlier response.
	 */
	String accountHTML, workerHTML;
	
	/**
	 * Opening markup for every account page; div_style draws the rounded, bordered box with a dark
	 * gradient that each page section is wrapped in, and accountHTMLBottom must be appended to
	 * close body and html.
	 */
	String accountHTMLTop = "<html><head><style>"
								+".div_style{"
								+"width:100%;"
								+"border-color:#252B30;"
								+"border-style:solid;"
								+"border-width:1px;"
								+"border-radius:5px;" 
								+"background: linear-gradient(#252B30, black);"
								+"}"
								+".div_left{" 
								+"width:40%;" 
								+"margin-left:2%;"
								+"float:left;}"
								+".div_right{"
								+"width:45%;"
								+"float:left;"
								+"clear:left;}"
								+"</style></head><body>";
	
	String accountHTMLBottom = "</body></html>";

	/**
	 * Same head as the account page except that div_left has no left margin.
	 */
	String workerHTMLTop = "<html><head><style>"
								+".div_style{"
										+"width:100%;"
										+"border-color:#252B30;"
										+"border-style:solid;"
										+"border-width:1px;"
										+"border-radius:5px;"
								+"background: linear-gradient(#252B30, black);"
								+"}"
								+".div_left{"
								+"width:40%;"
								+"float:left;}"
								+".div_right{"
								+"width:45%;"
								+"float:left;"
								+"clear:left;}" 
								+"</style></head><body>";
	
	String workerHTMLBottom = "</body></html>";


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
                        workerHTML = workerHTML + "</p>";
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
                        workerHTML = workerHTML + "</p>";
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
 * Identical to wemineall except that rewards, payouts and round shares carry an FTC suffix.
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
                            "<font style=\"color:white\">" +   TextUtils.htmlEncode(apiNewContent.getString("round_shares"))  + " FTC</font></p>";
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
 * Identical to wemineftc apart from the LTC suffix on rewards, payouts and round shares.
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
                            "<font style=\"color:white\">" +   TextUtils.htmlEncode(apiNewContent.getString("round_shares"))  + " LTC</font></p>";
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

}
