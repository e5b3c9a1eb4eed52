/*
 * Base activity with helpers that start the about and settings screens and open the app's store
 * listing, keyed by its own package name.
 */
package com.dralelia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dralelia.settings.SettingsActivity;

public class BaseActivity extends Activity {
	
	protected void launchAboutActivity() {
		Intent i = new Intent(this, ActivityAbout.class);
		startActivity(i);
	}	

	protected void launchRateIntent() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);

		// Without an app that handles market URIs, startActivity throws ActivityNotFoundException;
		// the catch shows a long toast instead of crashing.
		try {
			startActivity(rateIntent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "Couldn't launch Google Play",
					Toast.LENGTH_LONG).show();
		}
	}

	protected void launchSettingsActivity() {
		Intent i = new Intent(this, SettingsActivity.class);
		startActivity(i);
	}
}
