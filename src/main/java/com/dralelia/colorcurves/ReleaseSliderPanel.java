/*
 * A slider that changes its value only when the finger leaves the bar, so the filter is applied
 * once per drag rather than on every progress step.
 */
package com.dralelia.colorcurves;

import android.widget.SeekBar;

import com.dralelia.storage.ColorMath;

public class ReleaseSliderPanel extends SliderPanel {

	public ReleaseSliderPanel(Double minimum, Double maximum, Double defaultsTo, String property) {
		super(minimum, maximum, defaultsTo, property);
	}

	@Override
	public BaseDecorator copy() {
		// The current value becomes the copy's default value.
		return new ReleaseSliderPanel(this.getRangeMin(), this.getRangeMax(), this.getValue(), this.getTitle());
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {	
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {	
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		
		getValueLabel().setText(
				seekbar.getProgress() + "% " + getTitle());

		// The label shows the raw progress, while the stored value is mapped back into the min to
		// max range.
		setValue(ColorMath.fromProgress(getRangeMin(), getRangeMax(),
				seekbar.getProgress()));
		
		this.getHost().surfaceController.applyFilter(this.getFilter());
	}

}
