/*
 * Base for panels that edit one value in a range with a shared seek bar and a label that reads the
 * bar's progress, a percent sign and the title. show stores host and filter, finds the bar, label
 * and panel by id, listens to the bar and moves it to the current value; subclasses supply the
 * seek bar callbacks. release ends the host's adjustment, hides the panel, stops listening and
 * restores the default value, and onPause and onDetach both call it.
 */
package com.dralelia.colorcurves;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dralelia.EditorActivity;
import com.dralelia.filter.Filter;
import com.dralelia.storage.ColorMath;
import com.smoothie.pro.R;

public abstract class SliderPanel extends BaseDecorator implements
		SeekBar.OnSeekBarChangeListener {


	protected static final String logTag = SliderPanel.class.getName();
	
	private transient TextView valueLabel;
	private transient SeekBar seekBar;
	private transient RelativeLayout panelLayout;

	private transient EditorActivity host;
	private transient Filter filter;

	/**
	 * Current value, converted to bar progress with ColorMath.toProgress on show; defaultValue is
	 * what release restores.
	 */
	private Double value;
	private Double rangeMax;
	private Double rangeMin;
	private String title;
	private Double defaultValue;

	public SliderPanel(Double rangeMin, Double rangeMax, Double defaultsTo, String title) {

		value = defaultsTo;
		this.rangeMax = rangeMax;
		this.rangeMin = rangeMin;
		this.title = title;
		
		defaultValue = defaultsTo;
	}

	/**
	 * Reads the label and bar found in show, so setTitle needs show to have run first.
	 */
	private void updateLabel() {

		valueLabel.setText(seekBar.getProgress() + "% " + getTitle());
	}
	
	@Override
	public EffectConfig getInsets(EditorActivity host) {

		return new EffectConfig(host.getResources().getDimension(
				R.dimen.configurable_panel_height), 0, 0, 0);
	}
	
	@Override
	public void show(EditorActivity host, Filter filter) {
		
		this.host = host;
		this.filter = filter;
		
		valueLabel = host.findViewById(R.id.property_name);

		seekBar = host.findViewById(R.id.propertySeekBar);

		panelLayout = host
				.findViewById(R.id.configurablePanel);

		// The listener is set before setProgress, so moving the bar to the value can already reach
		// the subclass's onProgressChanged.
		seekBar.setOnSeekBarChangeListener(this);

		seekBar.setProgress(ColorMath.toProgress(rangeMin, rangeMax,
						value));

		valueLabel.setText(seekBar.getProgress() + "% " + getTitle());

		panelLayout.setVisibility(View.VISIBLE);
	}
	
	public void setTitle(String value) {

		this.title = value;
		updateLabel();
	}

	public void setValue(Double value) {
		this.value = value;
	}
	
	public Double getValue()
	{
		return value;
	}
	
	public String getTitle() {

		return title;
	}

	public void release() {

		if ( host != null)
		{
			// Ends the adjustment before the views are hidden; host is set only in show.
			host.surfaceController.endAdjustment(true);
		}
		
		if ( panelLayout != null )
		{
			panelLayout.setVisibility(View.GONE);
		}
		
		if ( seekBar != null )
		{
			seekBar.setOnSeekBarChangeListener(null);
		}
		
		// The next show puts the bar at defaultValue, since value is reset here.
		setValue(defaultValue);
	}

	public Double getRangeMin() {
		return rangeMin;
	}
	
	public void onPause() {
		release();
	}

	public void onDetach() {
		release();
	}

	public Double getRangeMax() {
		return rangeMax;
	}

	public Double getDefaultValue() {
		return defaultValue;
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}

	public TextView getValueLabel() {
		return valueLabel;
	}

	public Filter getFilter() {
		return filter;
	}

	public EditorActivity getHost() {
		return host;
	}
}
