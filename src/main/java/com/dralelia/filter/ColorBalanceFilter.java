package com.dralelia.filter;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.dralelia.colorcurves.ColorBarPanel;
import com.dralelia.colorcurves.ColorSliderDecorator;
import com.smoothie.pro.R;

/**
 * Shifts red, green and blue each by -100 to 100, up to 127 levels.
 */
public class ColorBalanceFilter extends ColorMatrixFilter {
	private static final long serialVersionUID = 1L;

	public ColorBalanceFilter(Context context) {
		this(new ColorSliderDecorator(-100.0, 100.0, 0.0, context.getString(R.string.red)));
	}

	private ColorBalanceFilter(ColorSliderDecorator slider) {
		super(R.string.filter_color_balance, R.string.hint_color_balance, slider, new ColorBarPanel(slider, true));
	}

	@Override
	ColorMatrix getMatrix() {
		ColorSliderDecorator slider = (ColorSliderDecorator) decorators[0];
		return matrix(1, (float) (slider.getRedValue() * 1.27), (float) (slider.getGreenValue() * 1.27),
				(float) (slider.getBlueValue() * 1.27));
	}
}
