/*
 * Stand-in for a Google Play services connection result, which is not served. This one never
 * offers a resolution.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class a_2 {
	public boolean a() {
		return false;
	}

	public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		throw new IntentSender.SendIntentException("no resolution");
	}
}
