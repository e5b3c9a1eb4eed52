package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.dralelia.colorcurves.CircleDecorator;
import com.dralelia.filter.category.FilterCategory;
import com.smoothie.pro.R;

/**
 * Darkens the image around the circle the user places, fading in from half its radius.
 */
public class VignetteFilter extends Filter {
	private static final long serialVersionUID = 1L;

	public VignetteFilter(int width, int height, Context context) {
		super(R.string.filter_vignette, FilterCategory.EFFECTS, R.string.hint_vignette,
				new CircleDecorator(width, height, context));
	}

	/**
	 * The circle starts from the image's centre on every attach, so saved circles are not taken.
	 */
	@Override
	protected void onRestore(Filter saved) {
	}

	@Override
	protected void render(Canvas canvas, Bitmap src, float scale, Context context) {
		CircleDecorator circle = (CircleDecorator) decorators[0];
		canvas.drawBitmap(src, 0, 0, null);
		Paint paint = new Paint();
		paint.setShader(new RadialGradient(circle.getCenterX() * scale, circle.getCenterY() * scale,
				Math.max(1, circle.getRadius() * scale), new int[] { Color.TRANSPARENT, Color.TRANSPARENT,
						Color.argb(220, 0, 0, 0) }, new float[] { 0, 0.5f, 1 }, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, src.getWidth(), src.getHeight(), paint);
	}
}
