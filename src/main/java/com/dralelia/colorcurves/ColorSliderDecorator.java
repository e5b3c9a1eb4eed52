/*
 * Keeps one stored value each for red, green and blue and shows the currently selected channel on
 * a single slider. selectChannel, called by a channel picker through ChannelListener, switches the
 * title and moves the bar to the stored value converted with ColorMath.toProgress.
 * onProgressChanged converts the bar back with ColorMath.fromProgress, stores the result in the
 * current channel and reapplies the host's filter. Values are zeroed on construction and on
 * detach.
 */
package com.dralelia.colorcurves;

import android.widget.SeekBar;

import com.dralelia.EditorActivity;
import com.dralelia.filter.Filter;
import com.dralelia.storage.ColorMath;
import com.smoothie.pro.R;

public class ColorSliderDecorator extends SliderPanel implements ChannelListener {

	private static final String TAG = ColorSliderDecorator.class.getName();
	private double redValue;
	private double greenValue;
	private double blueValue;
	/**
	 * 0 is red, 1 green and 2 blue; any other index, such as 3, keeps no value of its own, so
	 * selecting it leaves the title and bar as they were.
	 */
	private int channel = 0;
	
	public ColorSliderDecorator(Double rangeMin, Double rangeMax, Double value,
			String title) {
		super(rangeMin, rangeMax, value, title);
		this.resetValues();
	}

	public void resetValues() {
		this.redValue = 0;
		this.greenValue = 0;
		this.blueValue = 0;
		this.channel = 0;
	}
	
	public void setRedValue(double redValue) {
		this.redValue = redValue;
	}

	@Override
	public void selectChannel(int channel) {
		this.channel  = channel;
		if (channel == 0) {
			this.setTitle(this.getHost().getResources().getString(R.string.red));
			this.getSeekBar().setProgress(ColorMath.toProgress(this.getRangeMin(), this.getRangeMax(), 
					this.getRedValue()));
		}
		
		if (channel == 1) {
			this.setTitle(this.getHost().getResources().getString(R.string.green));
			this.getSeekBar().setProgress(ColorMath.toProgress(this.getRangeMin(), this.getRangeMax(), 
					this.getGreenValue()));
		}
		
		if (channel == 2) {
			this.setTitle(this.getHost().getResources().getString(R.string.blue));
			this.getSeekBar().setProgress(ColorMath.toProgress(this.getRangeMin(), this.getRangeMax(), 
					this.getBlueValue()));
		}
		
		
	}
	
	@Override
	public void attach(EditorActivity host, Filter filter) {
		// Reset before super.attach so the bar opens on the red value. super.attach moves the bar
		// to the default value, which lands in red, so the red value kept is put back.
		this.channel = 0;
		double red = this.redValue;
		super.attach(host, filter);
		this.redValue = red;
		this.selectChannel(0);
	}

	public Double getRedValue() {
		return this.redValue;
	}

	
	
	public void setGreenValue(double greenValue) {
		this.greenValue = greenValue;
	}

	public Double getGreenValue() {
		return this.greenValue;
	}
	
	public void setBlueValue(double blueValue) {
		this.blueValue = blueValue;
	}

	public Double getBlueValue() {
		return this.blueValue;
	}
	
	@Override
	public void detach() {
		// Clearing the values before super.detach means a detached slider loses its channel
		// values; only a copy taken earlier still holds them.
		this.resetValues();
		super.detach();
	}
	
	
	@Override
	public BaseDecorator copy() {
		// The copy carries all three channel values but not the channel, which its constructor
		// sets back to 0.
		ColorSliderDecorator slider = new ColorSliderDecorator(this.getRangeMin(), this.getRangeMax(), 
				this.getValue(), this.getTitle());
		slider.setGreenValue(this.getGreenValue());
		slider.setBlueValue(this.getBlueValue());
		slider.setRedValue(this.getRedValue());
		return slider;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The label shows the raw progress; progress 40, for example, gives "40% " followed by the
		// title.
		this.getValueLabel().setText(
				progress + "% " + this.getTitle());
		
		if (this.channel == 0) {
			this.setRedValue(ColorMath.fromProgress(this.getRangeMin(), this.getRangeMax(), 
					progress));
		}
		
		if (this.channel == 1) {
			this.setGreenValue(ColorMath.fromProgress(this.getRangeMin(), this.getRangeMax(), 
					progress));
		}
		
		if (this.channel == 2) {
			this.setBlueValue(ColorMath.fromProgress(this.getRangeMin(), this.getRangeMax(), 
					progress));
		}
		
		// The filter is reapplied on every change, even for a channel that stores nothing.
		this.getHost().surfaceController.applyFilter(this.getFilter());
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
	
	

}
