package com.dralelia;

import java.lang.ref.WeakReference;

/**
 * Holds the license screen weakly for the license callback.
 */
class ActivityHolder {
	private WeakReference activityRef;

	public void setActivityRef(WeakReference activityRef) {
		this.activityRef = activityRef;
	}

	LicenseCheckActivity getActivity() {
		return activityRef == null ? null : (LicenseCheckActivity) activityRef.get();
	}
}
