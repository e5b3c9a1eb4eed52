package com.dralelia.surface;

import com.dralelia.EditorActivity;
import com.dralelia.filter.Filter;

/**
 * Renders its filter on every frame of the render dispatcher, for live previews.
 */
public class SurfaceListener {
	private final SurfaceController controller;
	private Filter filter;

	public SurfaceListener(EditorActivity activity, SurfaceController controller) {
		this.controller = controller;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	void onFrame() {
		controller.applyFilter(filter);
	}
}
