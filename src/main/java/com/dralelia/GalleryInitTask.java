/*
 * Defers the editor's superInitializeGallery call, keeping the load flag fixed at construction
 * until run.
 */
package com.dralelia;

class GalleryInitTask implements Runnable {
	private final EditorActivity_ activity;
	private final boolean load;

	GalleryInitTask(EditorActivity_ activity, boolean load) {
		this.activity = activity;
		this.load = load;
	}

	@Override
	public void run() {
		activity.superInitializeGallery(load);
	}
}
