/*
 * Shows the about screen: onCreate fills the version label from the package manager and makes the
 * support view open an email chooser through onClick.
 */
package com.dralelia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smoothie.pro.R;

public class ActivityAbout extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View view) {

		// ACTION_SENDTO with a mailto URI lets the chooser offer only apps that handle email
		// addresses, under a title taken from a string resource.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "support@app-help.example", null));
		startActivity(Intent.createChooser(intent,
				getResources().getString(R.string.send_email)));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		View supportButton = findViewById(R.id.support);
		TextView versionTextView = findViewById(R.id.version);

		PackageInfo packageInfo;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(),
					0);
			versionTextView.setText(getResources().getString(R.string.version)
					+ " " + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// Reached when the package manager cannot find this app's own package; a fixed label
			// replaces the resource prefix and version name.
			versionTextView.setText("version 1.1");
		}

		supportButton.setOnClickListener(this);

	}

}
