package com.dralelia.settings;

import android.app.Activity;

// SKELETON
public class SettingsActivity extends Activity {
}
