/*
 * Shows the credits screen by inflating its layout when the activity is created.
 */
package com.dralelia.settings;

import android.app.Activity;
import android.os.Bundle;

import com.smoothie.pro.R;

public class CreditsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credits);
	}
}
