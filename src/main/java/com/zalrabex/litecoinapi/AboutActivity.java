package com.zalrabex.litecoinapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

// This activity is used as a methodical way to display an about dialog.

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		aboutDialog();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// About dialog with copyright, version and donation addresses
	public void aboutDialog() {
		// Create a new AlertDialog Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Back presses and outside taps do not dismiss the dialog, so OK is the only way out, and
		// it finishes the activity.
		builder.setCancelable(false);
		builder.setTitle("About Mining Pool Status");
		
		// Both addresses are loaded before the try block, so the fallback message can use them
		// too.
		String ltc = getResources().getString(R.string.LTC_address);
		String btc = getResources().getString(R.string.BTC_address);
				
		// The version name comes from the package manager. If the package lookup fails, the
		// message is built the same way but without the version line.
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			builder.setMessage("Copyright \u00a9 2014\nSample Studio" +
					"\nsample.studio@mail.example\nAll Rights Reserved\n\n" +
					"Version: " + version +
					"\n\nIf you find this app useful, please consider donating:\n" +
					btc + "\n" + ltc);
								
		} catch (PackageManager.NameNotFoundException e) {
			builder.setMessage("Copyright \u00a9 2014\nSample Studio" +
					"\nsample.studio@mail.example\nAll Rights Reserved\n\n" +
					"If you find this app useful, please consider donating:\n" +
					btc + "\n" + ltc);
		}
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				closeThisActivity();
			}
		});
		builder.create().show();
	}
	// Closes this activity once the dialog is dismissed
	public void closeThisActivity() {
		finish();
	}
}
