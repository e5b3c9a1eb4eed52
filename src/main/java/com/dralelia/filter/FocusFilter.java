package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;

import com.dralelia.colorcurves.CircleDecorator;
import com.dralelia.colorcurves.MaskedCircleDecorator;
import com.dralelia.filter.category.FilterCategory;
import com.smoothie.pro.R;

/**
 * Blurs the image; with the mask on, the inside of the circle stays sharp.
 */
public class FocusFilter extends MaskFilter {
	private static final long serialVersionUID = 1L;

	public FocusFilter(int width, int height, Context context) {
		super(R.string.filter_focus, FilterCategory.EFFECTS, R.string.hint_focus,
				new MaskedCircleDecorator(width, height, context));
		hidesGallery = true;
	}

	/**
	 * The circle starts from the image's centre on every attach, so saved circles are not taken.
	 */
	@Override
	protected void onRestore(Filter saved) {
	}

	@Override
	protected void render(Canvas canvas, Bitmap src, float scale, Context context) {
		canvas.drawBitmap(blur(src, Math.max(src.getWidth(), src.getHeight()) / 60f), 0, 0, null);
		if (isMaskEnabled()) {
			CircleDecorator circle = (CircleDecorator) decorators[0];
			Path inside = new Path();
			inside.addCircle(circle.getCenterX() * scale, circle.getCenterY() * scale, circle.getRadius() * scale,
					Path.Direction.CW);
			canvas.save();
			canvas.clipPath(inside);
			canvas.drawBitmap(src, 0, 0, null);
			canvas.restore();
		}
	}
}
