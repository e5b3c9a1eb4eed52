/*
 * Copies the image unchanged, then paints over all of it a linear gradient read from the segment
 * of its single PathTool decorator. The gradient runs from 200-alpha black at the segment's start
 * to fully transparent at its end. The decorator's coordinates are multiplied by scale before
 * drawing.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.dralelia.colorcurves.PathTool;
import com.dralelia.filter.category.FilterCategory;
import com.dralelia.storage.Point;
import com.dralelia.storage.Segment;
import com.smoothie.pro.R;

/**
 * A graduated filter: dark where the segment starts, fading out to nothing where it ends.
 */
public class GradientFilter extends Filter {
	private static final long serialVersionUID = 1L;

	public GradientFilter(int width, int height) {
		// For an 800x600 image the default segment runs from (400,0) to (400,300), so the top edge
		// is darkest and the lower half stays untouched.
		super(R.string.filter_gradient, FilterCategory.EFFECTS, R.string.hint_gradient,
				new PathTool(new Segment(new Point(width / 2f, 0), new Point(width / 2f, height / 2f))));
	}

	@Override
	protected void render(Canvas canvas, Bitmap src, float scale, Context context) {
		Segment segment = ((PathTool) decorators[0]).getSegment();
		Point start = (Point) segment.start;
		Point end = (Point) segment.end;
		canvas.drawBitmap(src, 0, 0, null);
		Paint paint = new Paint();
		// CLAMP keeps the end colours past the segment: everything before the start stays dark and
		// everything after the end stays clear.
		paint.setShader(new LinearGradient(start.x * scale, start.y * scale, end.x * scale, end.y * scale,
				Color.argb(200, 0, 0, 0), Color.TRANSPARENT, Shader.TileMode.CLAMP));
		// The rectangle covers the whole bitmap because the gradient alone decides where the
		// darkening falls.
		canvas.drawRect(0, 0, src.getWidth(), src.getHeight(), paint);
	}
}
