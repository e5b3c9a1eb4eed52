/*
 * Draws the image, then the two captions held by its MemeTextPanel decorator, centred across the
 * width. The text size is a tenth of the image width. Each caption is drawn twice, first as a
 * black stroke and then as a white fill on top, which makes the outline.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.dralelia.colorcurves.MemeTextPanel;
import com.dralelia.filter.category.FilterCategory;
import com.smoothie.pro.R;

/**
 * A caption at the top and one at the bottom, white with a black outline, sized to the image.
 */
public class MemeFilter extends Filter {
	private static final long serialVersionUID = 1L;

	public MemeFilter(Context context) {
		// The starting captions come from string resources, read once when the filter is built.
		super(R.string.filter_meme, FilterCategory.CREATIVE, R.string.hint_meme,
				new MemeTextPanel(context.getString(R.string.meme_top), context.getString(R.string.meme_bottom)));
	}

	@Override
	protected void render(Canvas canvas, Bitmap src, float scale, Context context) {
		MemeTextPanel panel = (MemeTextPanel) decorators[0];
		canvas.drawBitmap(src, 0, 0, null);
		// A 1000-pixel-wide image gives a text size of 100 and a stroke width of 12.5.
		float size = src.getWidth() / 10f;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.CENTER);
		float x = src.getWidth() / 2f;
		// The stroke pass must come first so that the white fill covers the inner half of the
		// black outline.
		for (int pass = 0; pass < 2; pass++) {
			paint.setStyle(pass == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
			paint.setStrokeWidth(size / 8);
			paint.setColor(pass == 0 ? Color.BLACK : Color.WHITE);
			// With size 100 the top baseline sits at 110, so the letters clear the top edge.
			canvas.drawText(panel.getTopText(), x, size * 1.1f, paint);
			// With size 100 the bottom baseline sits 40 pixels above the bottom edge, which leaves
			// room for descenders.
			canvas.drawText(panel.getBottomText(), x, src.getHeight() - size * 0.4f, paint);
		}
	}
}
