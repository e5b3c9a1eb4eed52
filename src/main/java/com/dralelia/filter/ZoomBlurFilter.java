package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dralelia.colorcurves.LineTool;
import com.dralelia.filter.category.FilterCategory;
import com.dralelia.storage.Point;
import com.smoothie.pro.R;

/**
 * Zooms the image out of the point where the line starts; the longer the line, the stronger.
 */
public class ZoomBlurFilter extends Filter {
	private static final long serialVersionUID = 1L;
	private static final int STEPS = 6;

	public ZoomBlurFilter(int width, int height) {
		super(R.string.filter_zoom, FilterCategory.EFFECTS, R.string.hint_zoom,
				new LineTool(new Point(width / 2f, height / 2f), Math.min(width, height) / 4f));
	}

	@Override
	protected void render(Canvas canvas, Bitmap src, float scale, Context context) {
		LineTool line = (LineTool) decorators[0];
		float amount = Math.min(0.4f, line.getLength() / Math.max(width, height));
		Point center = line.getStartPoint();
		canvas.drawBitmap(src, 0, 0, null);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		for (int i = 1; i <= STEPS; i++) {
			// Each layer weighs 1/(i+1), so all layers end up equally weighted.
			paint.setAlpha(255 / (i + 1));
			float zoom = 1 + amount * i / STEPS;
			canvas.save();
			canvas.scale(zoom, zoom, center.x * scale, center.y * scale);
			canvas.drawBitmap(src, 0, 0, paint);
			canvas.restore();
		}
	}
}
