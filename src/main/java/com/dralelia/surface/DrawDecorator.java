package com.dralelia.surface;

import android.graphics.Canvas;

/**
 * An overlay drawn over the image on every frame, in view coordinates.
 */
public interface DrawDecorator {
	void draw(Canvas canvas);
}
