/*
 * Shows a prompt as soon as the activity is created, prefilled with the API string for the chosen
 * pool, and saves the edited value under the shared "api" preference. For three pool names, a
 * per-pool stored value or a built-in default is first copied into "api". Confirming with text
 * saves it and, for one other pool name, opens a second prompt for an API ID. Every other path
 * calls finish().
 */
package com.zalrabex.litecoinapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.EditText;

public class APIActivity extends Activity {

	SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_api);
		apiDialog();
	}
	
	/**
	 * The pool checks use String.matches, a regex that must cover the whole string, so the dots in
	 * the names also match any character. The method always returns true, and onCreate ignores the
	 * result.
	 */
	public boolean apiDialog() {		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor apiEditor = prefs.edit();
		// With no saved pool, the first branch runs: "api" is overwritten with the saved per-pool
		// value, or with an empty string if none exists.
		final String pool = prefs.getString("pool", "liteguardian.com");
		
		if(pool.matches("liteguardian.com")) {
			String api = prefs.getString("api_liteguardian", "");
			apiEditor.putString("api", api);
			apiEditor.commit();
		}
		
		if(pool.matches("mine-litecoin.com")) {
			// Example: with this pool selected and nothing stored under its per-pool key, "api"
			// becomes the fixed URL prefix ending in api_key=, which the user then completes in
			// the prompt.
			String api = prefs.getString("api_mine-litecoin", "https://www.mine-litecoin.com/index.php?page=api&action=getuserstatus&api_key=");
			apiEditor.putString("api", api);
			apiEditor.commit();
		}
		
		if(pool.matches("gdc.nordicminers.eu")) {
			String api = prefs.getString("api_nordicgold", "http://gdc.nordicminers.eu/index.php?page=api&action=getuserstatus&api_key=");
			apiEditor.putString("api", api);
			apiEditor.commit();
		}
		
		// This is read back after the branches, so for a pool name that matches none of them it is
		// whatever "api" held before.
		String api = prefs.getString("api", "");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final EditText apiText = new EditText(this);
		apiText.setHint("Pool API");
		apiText.setText(api);
		// The prompt cannot be cancelled, so the only ways out are OK and Cancel, and each of them
		// leads to finish() or the ID prompt.
		builder.setCancelable(false);
		builder.setTitle("Your API:");
		builder.setMessage("Type or paste the API from your mining pool account.");
		builder.setView(apiText);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
				
                String newAPI = apiText.getText().toString().trim();

                // Blank or whitespace-only input leaves the stored "api" unchanged and just closes
                // the activity.
                if(newAPI.length() > 0) {
                	SharedPreferences.Editor apiEditor = prefs.edit();
                	apiEditor.putString("api", newAPI);
                	apiEditor.commit();
                	Log.i("apiDialog", "Wrote Key");
                	// This pool also needs an API ID
                	if(pool.matches("nicehash.com-Scrypt")) {
                		idDialog();
                	} else
                		closeThisActivity();
                	
                } else closeThisActivity();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	closeThisActivity();
            }
        });
        builder.create().show();
        
		return true;
	}
	
	public void idDialog() {
		Log.i("idDialog", "Called");
			
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String id = prefs.getString("id", "");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final EditText idText = new EditText(this);
		idText.setHint("Pool API ID");
		idText.setText(id);
		builder.setCancelable(false);
		builder.setTitle("Your API ID:");
		builder.setMessage("Type or paste the API ID from your mining pool account.");
		builder.setView(idText);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
				
                String newID = idText.getText().toString().trim();

                // The same rule applies here: blank input keeps the old "id", and every button
                // path ends the activity.
                if(newID.length() > 0) {
                	SharedPreferences.Editor idEditor = prefs.edit();
                	idEditor.putString("id", newID);
                	idEditor.commit();
                	Log.i("idDialog", "Wrote ID");
                	closeThisActivity();
                } else closeThisActivity();
            }
        });
        builder.create().show();
        Log.i("keyDialog", "Returning");
	}
	
	public void closeThisActivity() {
		finish();
	}

}
