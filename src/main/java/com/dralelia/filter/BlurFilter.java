/*
 * An Effects filter that draws a blurred copy of the whole image; its one release slider holds the
 * radius in preview pixels, and the gallery is hidden while it is edited.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.colorcurves.ReleaseSliderPanel;
import com.dralelia.filter.category.FilterCategory;
import com.smoothie.pro.R;

/**
 * Blurs the whole image; the radius, 0 to 25 preview pixels, applies when the slider is released.
 */
public class BlurFilter extends Filter {
	private static final long serialVersionUID = 1L;

	public BlurFilter(Context context) {
		super(R.string.filter_blur, FilterCategory.EFFECTS, R.string.hint_blur,
				new ReleaseSliderPanel(0.0, 25.0, 8.0, context.getString(R.string.blur_radius)));
		hidesGallery = true;
	}

	@Override
	protected void render(Canvas canvas, Bitmap src, float scale, Context context) {
		double radius = ((ReleaseSliderPanel) decorators[0]).getValue();
		// The radius is scaled to the target bitmap: 8 preview pixels at scale 4 blur by about 32
		// pixels.
		canvas.drawBitmap(blur(src, (float) radius * scale), 0, 0, null);
	}
}
