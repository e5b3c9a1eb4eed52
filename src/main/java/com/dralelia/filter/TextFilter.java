package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.dralelia.colorcurves.BaseDecorator;
import com.dralelia.colorcurves.TextOptionsDecorator;
import com.dralelia.colorcurves.TouchTextDecorator;
import com.dralelia.filter.category.FilterCategory;
import com.dralelia.storage.FontUtils;
import com.smoothie.pro.R;

/**
 * Text the user moves, turns and scales on the image, with font, colour and content from the
 * options panel.
 */
public class TextFilter extends Filter {
	private static final long serialVersionUID = 1L;
	/**
	 * The typeface's index in FontUtils, kept because typefaces are not serializable.
	 */
	private int fontIndex;

	public TextFilter(int width, int height, Context context) {
		this(new TouchTextDecorator(0, width / 4, height / 2, Color.WHITE, context.getString(R.string.default_text),
				Math.max(12, height / 10), FontUtils.getTypeface(context, 0)));
	}

	private TextFilter(TouchTextDecorator text) {
		super(R.string.filter_text, FilterCategory.CREATIVE, R.string.hint_text, text, options(text));
	}

	private static TextOptionsDecorator options(TouchTextDecorator text) {
		return new TextOptionsDecorator(text, text.getColor(), (int) text.getTextSize(), text.getTypeface(), text.getText());
	}

	@Override
	public Filter getHistoryEntry() {
		TextFilter copy = (TextFilter) super.getHistoryEntry();
		copy.fontIndex = Math.max(0, FontUtils.indexOf(((TouchTextDecorator) decorators[0]).getTypeface()));
		return copy;
	}

	/**
	 * The options panel reports to the text, so both are made again from the saved text.
	 */
	@Override
	protected void onRestore(Filter saved) {
		TouchTextDecorator was = (TouchTextDecorator) saved.decorators[0];
		TouchTextDecorator text = new TouchTextDecorator(was.getRotation(), (int) was.getX(), (int) was.getY(),
				was.getColor(), was.getText(), (int) was.getTextSize(),
				FontUtils.getTypeface(context, ((TextFilter) saved).fontIndex));
		decorators = new BaseDecorator[] { text, options(text) };
	}

	@Override
	protected void render(Canvas canvas, Bitmap src, float scale, Context context) {
		TouchTextDecorator text = (TouchTextDecorator) decorators[0];
		canvas.drawBitmap(src, 0, 0, null);
		Typeface typeface = text.getTypeface();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(typeface != null ? typeface : FontUtils.getTypeface(context, fontIndex));
		paint.setColor(text.getColor());
		paint.setTextSize(text.getTextSize() * scale);
		Rect bounds = new Rect();
		paint.getTextBounds(text.getText(), 0, text.getText().length(), bounds);
		float x = text.getX() * scale;
		float y = text.getY() * scale;
		// The same pivot as the decorator's own drawing: the middle of the text above its baseline.
		canvas.save();
		canvas.rotate(text.getRotation(), x + bounds.width() / 2, y - bounds.height() / 2);
		canvas.drawText(text.getText(), x, y, paint);
		canvas.restore();
	}
}
