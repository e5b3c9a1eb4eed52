/*
 * Defers the editor controls' superResetSurface call to whichever thread or handler runs this.
 */
package com.dralelia;

class SurfaceResetTask implements Runnable {
	private final ActivityEditorControls controls;

	SurfaceResetTask(ActivityEditorControls controls) {
		this.controls = controls;
	}

	@Override
	public void run() {
		controls.superResetSurface();
	}
}
