/*
 * Stand-in for the Play licensing library's checker, which is not served. No license server can
 * be reached, so every check is refused: the callback always hears dontAllow.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	/**
	 * The reason reported with every refusal.
	 */
	public static final int NOT_LICENSED = 1;

	public LicenseChecker(Context context, Policy policy, String publicKey) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow(NOT_LICENSED);
	}

	public void onDestroy() {
	}
}
