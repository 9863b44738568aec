/*
 * Updates the stored "licensed" flag from a broadcast's extras. When the "resultCode" extra is -1
 * (Activity.RESULT_OK), a "result" of Allow sets the flag and Deny clears it.
 */
package com.zalrabex.litecoinapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class LicenseReceiver extends BroadcastReceiver {
	
	SharedPreferences prefs;
	
	public void onReceive(Context context, Intent intent) {
		Log.i("onReceive", "Got it!");
		// Preferences are taken from MainActivity.thisActivity rather than from the received
		// context.
		prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.thisActivity);
		boolean licensed = prefs.getBoolean("licensed", false);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String result = bundle.getString("result");
			// Any other code, or an intent without extras, changes nothing.
			if (bundle.getInt("resultCode") == -1) {
				Log.i("onReceive", result);
				// If the result is Allow and we are not yet licensed, store the license
				if(result.matches("Allow")) {
					// The write happens only when the flag would actually change, so repeated
					// Allow broadcasts skip the synchronous commit.
					if(!licensed) {
						SharedPreferences.Editor licenseEditor = prefs.edit();
						licenseEditor.putBoolean("licensed", true);
						licenseEditor.commit();
						Log.i("onReceive", "License Allowed");
					}
				}
				if(result.matches("Deny")) {
					if(licensed) {
						SharedPreferences.Editor licenseEditor = prefs.edit();
						licenseEditor.putBoolean("licensed", false);
						licenseEditor.commit();
						Log.i("onReceive", "License Revoked");
					}
				}
			} else Log.i("onReceive", "Not OK " + result);
		}
	}
}
