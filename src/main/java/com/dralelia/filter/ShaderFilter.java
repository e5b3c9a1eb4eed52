/*
 * Draws the image, then covers it with a top-to-bottom gradient composited in a chosen Porter-Duff
 * mode. The two colours and the mode are fixed at construction and kept in a ShaderPanel
 * decorator, which render reads each time.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.dralelia.colorcurves.ShaderPanel;
import com.dralelia.filter.category.FilterCategory;
import com.smoothie.pro.R;

/**
 * Blends a gradient from the first colour at the top to the second at the bottom into the image.
 */
public class ShaderFilter extends Filter {
	private static final long serialVersionUID = 1L;

	public ShaderFilter(int color1, int color2, PorterDuff.Mode mode) {
		super(R.string.filter_shader, FilterCategory.CREATIVE, R.string.hint_shader, new ShaderPanel(color1, color2, mode));
	}

	@Override
	protected void render(Canvas canvas, Bitmap src, float scale, Context context) {
		ShaderPanel panel = (ShaderPanel) decorators[0];
		canvas.drawBitmap(src, 0, 0, null);
		Paint paint = new Paint();
		// The gradient spans rows 0 to the source height in the bitmap's own pixels, so unlike the
		// decorator coordinates of other filters it needs no scale.
		paint.setShader(new LinearGradient(0, 0, 0, src.getHeight(), panel.getColor1(), panel.getColor2(),
				Shader.TileMode.CLAMP));
		// The mode blends the gradient against the image pixels already drawn on the canvas.
		paint.setXfermode(new PorterDuffXfermode(panel.getBlendMode()));
		canvas.drawRect(0, 0, src.getWidth(), src.getHeight(), paint);
	}
}
