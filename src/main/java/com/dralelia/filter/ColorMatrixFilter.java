package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.dralelia.colorcurves.BaseDecorator;
import com.dralelia.filter.category.FilterCategory;

/**
 * A filter that maps each pixel's colour through a colour matrix. Its sliders sit where the
 * gallery is.
 */
abstract class ColorMatrixFilter extends Filter {
	private static final long serialVersionUID = 1L;

	ColorMatrixFilter(int nameResId, int hintResId, BaseDecorator... decorators) {
		super(nameResId, FilterCategory.ADJUST, hintResId, decorators);
		hidesGallery = true;
	}

	abstract ColorMatrix getMatrix();

	@Override
	protected void render(Canvas canvas, Bitmap src, float scale, Context context) {
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(getMatrix()));
		canvas.drawBitmap(src, 0, 0, paint);
	}

	/**
	 * Scales each colour channel by its gain, then adds its offset.
	 */
	static ColorMatrix matrix(float gain, float red, float green, float blue) {
		return new ColorMatrix(new float[] { gain, 0, 0, 0, red, 0, gain, 0, 0, green, 0, 0, gain, 0, blue, 0, 0, 0, 1, 0 });
	}
}
