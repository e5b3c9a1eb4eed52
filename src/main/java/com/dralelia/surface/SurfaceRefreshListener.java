package com.dralelia.surface;

/**
 * Told each time the surface refreshes.
 */
public interface SurfaceRefreshListener {
	void refresh();
}
