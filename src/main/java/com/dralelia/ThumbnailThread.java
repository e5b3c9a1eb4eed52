/*
 * Runs generateThumbnails off the UI thread, then posts onThumbnailsReloaded with both
 * construction flags to the generator's activity, so the callback can touch views.
 */
package com.dralelia;

/**
 * Generates the thumbnails, then reports on the UI thread.
 */
class ThumbnailThread extends Thread {
	private final ThumbnailGenerator generator;
	private final boolean setSelectedGalleryView;
	private final boolean showHistoryHint;

	ThumbnailThread(ThumbnailGenerator generator, boolean setSelectedGalleryView, boolean showHistoryHint) {
		this.generator = generator;
		this.setSelectedGalleryView = setSelectedGalleryView;
		this.showHistoryHint = showHistoryHint;
	}

	@Override
	public void run() {
		generator.generateThumbnails();
		// Posting only after generation returns means the callback sees finished thumbnails.
		generator.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				generator.onThumbnailsReloaded(setSelectedGalleryView, showHistoryHint);
			}
		});
	}
}
