/*
 * Defers a call to the generated editor activity's superAfterReloadingThumbails, holding the
 * clearFilters flag captured at construction until run.
 */
package com.dralelia;

class AfterReloadTask implements Runnable {
	private final EditorActivity_ activity;
	private final boolean clearFilters;

	AfterReloadTask(EditorActivity_ activity, boolean clearFilters) {
		this.activity = activity;
		this.clearFilters = clearFilters;
	}

	@Override
	public void run() {
		activity.superAfterReloadingThumbails(clearFilters);
	}
}
