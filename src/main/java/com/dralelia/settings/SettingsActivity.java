package com.dralelia.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.smoothie.pro.R;

/**
 * The preferences AppPreferences reads, saved to the default shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
