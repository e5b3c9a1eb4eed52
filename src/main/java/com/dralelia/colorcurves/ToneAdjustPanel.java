/*
 * Edits two tone values, minimal and maximal, on one slider, with selectChannel choosing which one
 * the bar shows and writes: channel 0 is minimal and channel 1 is maximal. Channel picks arrive
 * through the ChannelListener interface. Each progress change writes the chosen tone and reapplies
 * the filter. release restores both tones to the default, and copy carries both tones over.
 */
package com.dralelia.colorcurves;

import android.widget.SeekBar;

import com.dralelia.EditorActivity;
import com.dralelia.filter.Filter;
import com.dralelia.storage.ColorMath;
import com.smoothie.pro.R;

public class ToneAdjustPanel extends SeekBarControl implements ChannelListener {

	private static final String					logTag		= ToneAdjustPanel.class.getName();

	private Double minimalTones;
	private Double maximalTones;
	/**
	 * 0 edits the minimal tones and 1 the maximal tones; any other channel leaves both tones
	 * unchanged when the bar moves.
	 */
	private int	toneMode = 0;


	public ToneAdjustPanel(Double rangeMin, Double rangeMax,
			Double defaultValue, String property) {
		super(rangeMin, rangeMax, defaultValue, property);

		resetTones();
	}

	void resetTones() {

		minimalTones = getDefaultValue();
		maximalTones = getDefaultValue();
	}

	@Override
	public void selectChannel(int channel) {

		toneMode = channel;
		
		// Moving the bar to the stored tone can fire onProgressChanged, which writes the tone back
		// after rounding through progress and reapplies the filter. Channels other than 0 and 1
		// change toneMode but leave the title and the bar as they were.
		if ( channel == 0 )
		{
			this.setTitle(getHost().getResources().getString(
							R.string.minimal_tones));
			this.getSeekBar().setProgress(
					ColorMath.toProgress(this.getRangeMin(),
							this.getRangeMax(), minimalTones));			
		}
		
		if (channel == 1)
		{
			this.setTitle(getHost().getResources().getString(
					R.string.maximal_tones));
			this.getSeekBar().setProgress(
					ColorMath.toProgress(this.getRangeMin(),
							this.getRangeMax(), maximalTones));			
		}
	}
	
	
	
	@Override
	public void show(EditorActivity host, Filter filter) {
		// Each show starts on the minimal-tones channel. super.show moves the bar to the default
		// value, which lands in minimal tones, so the minimal tones kept are put back.
		toneMode = 0;
		Double minimal = minimalTones;
		super.show(host, filter);
		minimalTones = minimal;
		selectChannel(0);
		
		// Reapplies the filter once the bar shows the kept minimal tones.
		host.surfaceController.applyFilter(filter);
	}

	public void setMinimalTones(Double value) {

		this.minimalTones  = value;
	}
	
	public Double getMinimalTones()
	{
		return minimalTones;
	}

	public void setMaximalTones(Double value) {

		this.maximalTones = value;
	}
	
	public Double getMaximalTones()
	{
		return maximalTones ;
	}

	@Override
	public void release()
	{
		// Tones are reset before super.release restores the base value.
		resetTones();
		super.release();
	}

	@Override
	public BaseDecorator copy() {
		
		// The current slider value becomes the copy's default, and both tones are copied over the
		// ones the constructor set from it.
		ToneAdjustPanel result = new ToneAdjustPanel(this.getRangeMin(), this.getRangeMax(), this.getValue(), this.getTitle());
		
		result.setMinimalTones(getMinimalTones());
		result.setMaximalTones(getMaximalTones());
		
		return result;
	}

//----------------------------------------
//	OnSeekBarListener
//----------------------------------------
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		getValueLabel().setText(
				progress + "% " + getTitle());

		// The label updates in every mode; only toneMode 0 or 1 stores the mapped value, but the
		// filter is reapplied in every case.
		if ( toneMode == 0)
		{
			minimalTones  = ColorMath.fromProgress(getRangeMin(),
					getRangeMax(), progress);
		} 
		if (toneMode == 1)
		{				
			maximalTones = ColorMath.fromProgress(getRangeMin(),
					getRangeMax(), progress);
		}
		getHost().surfaceController.applyFilter(getFilter());
	}

	/**
	 * Tracking start and stop do nothing, since tones update continuously in onProgressChanged.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {

	}	
}
