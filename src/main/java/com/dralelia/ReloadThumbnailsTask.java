package com.dralelia;

/**
 * The editor's thumbnail generator.
 */
public class ReloadThumbnailsTask extends ThumbnailGenerator {

	public static ReloadThumbnailsTask create(EditorActivity_ activity) {
		ReloadThumbnailsTask task = new ReloadThumbnailsTask();
		task.activity = activity;
		return task;
	}

	/**
	 * A new layout means a new screen: generation still under way for the old one is waited for.
	 */
	public void onContentViewSet() {
		waitForThumbnails();
	}
}
