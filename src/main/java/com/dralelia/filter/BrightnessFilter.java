package com.dralelia.filter;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.dralelia.colorcurves.SeekBarControl;
import com.smoothie.pro.R;

/**
 * Brightens or darkens, live while the slider moves: -100 to 100 adds up to 127 to each channel.
 * It starts a little brighter, 25.
 */
public class BrightnessFilter extends ColorMatrixFilter {
	private static final long serialVersionUID = 1L;

	public BrightnessFilter(Context context) {
		super(R.string.filter_brightness, R.string.hint_brightness,
				new SeekBarControl(-100.0, 100.0, 25.0, context.getString(R.string.brightness), false));
	}

	@Override
	ColorMatrix getMatrix() {
		float offset = (float) (((SeekBarControl) decorators[0]).getValue() * 1.27);
		return matrix(1, offset, offset, offset);
	}
}
