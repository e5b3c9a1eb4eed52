package com.dralelia;

import android.os.Handler;
import android.os.Looper;

import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * The license callback. Answers may come on any thread; they are handed to the screen's handlers
 * on the UI thread, and dropped once the screen is gone.
 */
class LicenseManager implements LicenseCheckerCallback {
	private final ActivityHolder holder;
	private final Handler handler = new Handler(Looper.getMainLooper());

	LicenseManager(ActivityHolder holder) {
		this.holder = holder;
	}

	@Override
	public void allow(int reason) {
		deliver(true);
	}

	@Override
	public void dontAllow(int reason) {
		deliver(false);
	}

	@Override
	public void applicationError(int errorCode) {
		deliver(false);
	}

	private void deliver(final boolean allowed) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				LicenseCheckActivity activity = holder.getActivity();
				if (activity == null)
					return;
				if (allowed)
					activity.onLicenseAllowed();
				else
					activity.onLicenseDenied();
			}
		});
	}
}
