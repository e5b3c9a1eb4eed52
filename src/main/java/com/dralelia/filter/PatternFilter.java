/*
 * Draws the image, then fetches the pattern named by its PatternPanel decorator through
 * ImageStorage.loadAsset. It fills the whole image with that pattern, repeated in both directions
 * and composited in the panel's Porter-Duff mode.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.dralelia.colorcurves.PatternPanel;
import com.dralelia.filter.category.FilterCategory;
import com.dralelia.storage.ImageStorage;
import com.smoothie.pro.R;

/**
 * Tiles the picked pattern over the image in the picked blend mode.
 */
public class PatternFilter extends Filter {
	private static final long serialVersionUID = 1L;

	public PatternFilter() {
		super(R.string.filter_pattern, FilterCategory.CREATIVE, R.string.hint_pattern, new PatternPanel());
	}

	@Override
	protected void render(Canvas canvas, Bitmap src, float scale, Context context) {
		PatternPanel panel = (PatternPanel) decorators[0];
		canvas.drawBitmap(src, 0, 0, null);
		// The tile is loaded again on every render.
		Bitmap tile = ImageStorage.loadAsset(context, panel.getPatternName());
		// A tile that fails to load leaves just the plain image.
		if (tile == null)
			return;
		BitmapShader shader = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		Matrix matrix = new Matrix();
		// The tile is scaled like the decorator coordinates, so at scale 0.5 a 64-pixel tile
		// covers 32 pixels.
		matrix.setScale(scale, scale);
		shader.setLocalMatrix(matrix);
		// Bitmap filtering smooths the tile when the matrix shrinks or enlarges it.
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setShader(shader);
		paint.setXfermode(new PorterDuffXfermode(panel.getBlendMode()));
		canvas.drawRect(0, 0, src.getWidth(), src.getHeight(), paint);
	}
}
