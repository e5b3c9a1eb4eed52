/*
 * Thumbnail view that overlays a badge: after the normal image draw, onDraw paints iconBackground
 * at the top right and centres customizeIcon inside it, only after setCustomizable(true) and with
 * both bitmaps set.
 */
package com.dralelia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dralelia.filter.FilterPreview;

/**
 * A gallery thumbnail. A filter with settings gets the customize icon in its top right corner.
 */
public class MyImageView extends ImageView {
	private Bitmap customizeIcon;
	private Bitmap iconBackground;
	private boolean customizable;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCustomizeIcons(Bitmap customizeIcon, Bitmap iconBackground) {
		this.customizeIcon = customizeIcon;
		this.iconBackground = iconBackground;
	}

	public void setCustomizable(boolean customizable) {
		this.customizable = customizable;
		// Invalidating makes the badge appear or disappear on the next draw.
		invalidate();
	}

	/**
	 * The filter's name describes the thumbnail.
	 */
	public void setFilter(FilterPreview filter) {
		setContentDescription(getContext().getString(filter.getNameResId()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing extra is drawn unless customizable and both icons exist; a recycled icon is
		// skipped because drawing it would throw.
		if (!customizable || customizeIcon == null || iconBackground == null || customizeIcon.isRecycled())
			return;
		// For example, a 120 px wide view with a 30 px background puts the background at left 90.
		float left = getWidth() - iconBackground.getWidth();
		canvas.drawBitmap(iconBackground, left, 0, null);
		// A 20 px icon in a 30 px background sits 5 px in on both axes.
		canvas.drawBitmap(customizeIcon, left + (iconBackground.getWidth() - customizeIcon.getWidth()) / 2f,
				(iconBackground.getHeight() - customizeIcon.getHeight()) / 2f, null);
	}
}
