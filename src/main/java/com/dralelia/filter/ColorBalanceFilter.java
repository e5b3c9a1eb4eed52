package com.dralelia.filter;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.dralelia.colorcurves.BaseDecorator;
import com.dralelia.colorcurves.ColorBarPanel;
import com.dralelia.colorcurves.ColorSliderDecorator;
import com.smoothie.pro.R;

/**
 * Shifts red, green and blue each by -100 to 100, up to 127 levels. It starts warmer: red 25.
 */
public class ColorBalanceFilter extends ColorMatrixFilter {
	private static final long serialVersionUID = 1L;

	public ColorBalanceFilter(Context context) {
		this(new WarmSlider(25.0, context.getString(R.string.red)));
	}

	private ColorBalanceFilter(ColorSliderDecorator slider) {
		super(R.string.filter_color_balance, R.string.hint_color_balance, slider, new ColorBarPanel(slider, true));
	}

	/**
	 * The channel buttons report to the slider, so both are made again from the saved slider.
	 */
	@Override
	protected void onRestore(Filter saved) {
		ColorSliderDecorator slider = (ColorSliderDecorator) saved.decorators[0].copy();
		decorators = new BaseDecorator[] { slider, new ColorBarPanel(slider, true) };
	}

	@Override
	ColorMatrix getMatrix() {
		ColorSliderDecorator slider = (ColorSliderDecorator) decorators[0];
		return matrix(1, (float) (slider.getRedValue() * 1.27), (float) (slider.getGreenValue() * 1.27),
				(float) (slider.getBlueValue() * 1.27));
	}

	/**
	 * The channels' slider, whose every reset, when made and when detached, leaves red at its
	 * default value.
	 */
	private static class WarmSlider extends ColorSliderDecorator {
		private static final long serialVersionUID = 1L;

		WarmSlider(Double red, String title) {
			super(-100.0, 100.0, red, title);
		}

		@Override
		public void resetValues() {
			super.resetValues();
			setRedValue(getDefaultValue());
		}

		@Override
		public BaseDecorator copy() {
			WarmSlider copy = new WarmSlider(getDefaultValue(), getTitle());
			copy.setRedValue(getRedValue());
			copy.setGreenValue(getGreenValue());
			copy.setBlueValue(getBlueValue());
			return copy;
		}
	}
}
