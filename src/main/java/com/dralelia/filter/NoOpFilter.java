package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.smoothie.pro.R;

/**
 * Leaves the image as it is: the gallery's "no filter" item, and what a tool shows while it
 * draws its own overlay.
 */
public class NoOpFilter extends Filter {
	private static final long serialVersionUID = 1L;

	public NoOpFilter() {
		super(R.string.filter_original, null, 0);
	}

	@Override
	protected void render(Canvas canvas, Bitmap src, float scale, Context context) {
		canvas.drawBitmap(src, 0, 0, null);
	}
}
