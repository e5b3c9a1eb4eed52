package com.dralelia.tools;

import android.graphics.Bitmap;

import com.dralelia.ImageExtra;
import com.dralelia.ToolActivity_;

/**
 * Hands the tool screen's result to the activity. It outlives configuration changes, so a result
 * that comes while the activity is being recreated waits for the new one.
 */
public class ToolHelper implements BitmapSaver {
	private ToolActivity_ activity;
	// The size to launch the editor with, kept while no activity can take it.
	private int[] pending;

	public static ToolHelper create(ToolActivity_ activity) {
		ToolHelper helper = new ToolHelper();
		helper.attach(activity);
		return helper;
	}

	public synchronized void attach(ToolActivity_ activity) {
		this.activity = activity;
	}

	public synchronized void prepare() {
		if (pending != null)
			activity.launchEditorActivity(pending[0], pending[1]);
		pending = null;
	}

	// Runs on a background thread. The editor crops from the extras, so the bitmap isn't needed.
	@Override
	public synchronized void save(Bitmap cropped, ImageExtra image, int width, int height) {
		cropped.recycle();
		// An activity being recreated is gone until its successor attaches and prepares.
		if (activity.isChangingConfigurations())
			pending = new int[] { width, height };
		else
			activity.launchEditorActivity(width, height);
	}
}
