/*
 * Lets the user pick which colour channel a curves adjustment edits, through four toggle buttons
 * or a spinner, and forwards each choice as an index to a ChannelListener. attach inflates or
 * finds the options panel, wires the buttons and spinner to this object and, in portrait,
 * preselects red; detach unhooks them and hides the panel. Buttons send 0 for red, 1 for green, 2
 * for blue and 3 for the combined button, while the spinner sends its item position. commit and
 * cancel both only detach, since the selection itself is handed to the listener.
 */
package com.dralelia.colorcurves;

import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dralelia.ToggleListener;
import com.dralelia.EditorActivity;
import com.dralelia.ToogleButton;
import com.dralelia.filter.Filter;
import com.smoothie.pro.R;

public class ColorCurvesOptions extends BaseDecorator implements AdapterView.OnItemSelectedListener, ToggleListener {

	private transient ToogleButton redButton;
	private transient ToogleButton greenButton;
	private transient ToogleButton blueButton;
	private transient ToogleButton rgbButton;
	private transient View optionsView;
	private transient ChannelListener listener;
	private transient Spinner filterSpinner;
	
	private ColorCurvesOptions() {
		
	}
	
	public ColorCurvesOptions(ChannelListener listener) {
		this.listener = listener;
	}
	
	@Override
	public EffectConfig createLayout(EditorActivity editor) {
		
		// In portrait the second EffectConfig value comes from the color_adjust_bar_height
		// dimension; in landscape the base class layout is kept.
		if (editor.isPortrait()) {
			return new EffectConfig(0, editor.getResources().getDimension(R.dimen.color_adjust_bar_height), 0, 0);
		} else {
			return super.createLayout(editor);
		}
	}
	
	@Override
	public void attach(EditorActivity editor, Filter filter) {
		
		// A ViewStub leaves the hierarchy once it is inflated, so on a later attach the stub is
		// missing and the panel inflated earlier is looked up by its own id instead.
		ViewStub stub = editor.findViewById(R.id.color_curves_options_stub);
		if (stub != null) {
			this.optionsView = stub.inflate();
		} else {
			this.optionsView = 
					editor.findViewById(R.id.color_curves_options);
		}
		
		this.redButton = editor.findViewById(R.id.red_curve_button);
		this.greenButton = editor.findViewById(R.id.green_curve_button);
		this.blueButton = editor.findViewById(R.id.blue_curve_button);
		this.rgbButton = editor.findViewById(R.id.rgb_curve_button);
			
		// Portrait starts every attach with red as the only selected button.
		if (editor.isPortrait()) {
			this.redButton.setToggeled(true);
			this.greenButton.setToggeled(false);
			this.blueButton.setToggeled(false);
			this.rgbButton.setToggeled(false);
		}
		
		if (this.optionsView != null) {
			this.optionsView.setVisibility(View.VISIBLE);
			redButton.setToogleListener(this);
			this.blueButton.setToogleListener(this);
			this.greenButton.setToogleListener(this);
			this.rgbButton.setToogleListener(this);	
		}
		
		this.filterSpinner = 
				editor.findViewById(R.id.spinner_filter);
		if (filterSpinner != null)
		{
			String[] options = editor.getResources().getStringArray(R.array.color_curves_options);   
		
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(editor,
					android.R.layout.simple_spinner_dropdown_item, options);
			this.filterSpinner.setAdapter(adapter);
			this.filterSpinner.setVisibility(View.VISIBLE);
			this.filterSpinner.setOnItemSelectedListener(this);
		}
	}

	@Override
	public boolean onToggleClick(View v) {
		// The buttons act as a radio group: each button other than the clicked one is switched
		// off, whatever state it was in.
		if (v != this.redButton)
			this.redButton.setToggeled(false);
		
		if (v != this.greenButton)
			this.greenButton.setToggeled(false);
		
		if (v != this.blueButton)
			this.blueButton.setToggeled(false);
		
		if (v != this.rgbButton)
			this.rgbButton.setToggeled(false);
		
		if (v == this.redButton) {
			this.listener.selectChannel(0);
		}
		
		if (v == this.greenButton) {
			this.listener.selectChannel(1);
		}
		
		if (v == this.blueButton) {
			this.listener.selectChannel(2);
		}
		
		if (v == this.rgbButton) {
			this.listener.selectChannel(3);
		}
		return false;
	}

	@Override
	public boolean canToggle(View v) {
		return true;
	}

	@Override
	public void detach() {
		// Each view is null-checked so that detach still works for views that attach never found.
		if (this.redButton != null)
			this.redButton.setToogleListener(null);
		
		if (this.greenButton != null)
			this.greenButton.setToogleListener(null);
		
		if (this.blueButton != null)
			this.blueButton.setToogleListener(null);
		
		if (this.rgbButton != null)
			this.rgbButton.setToogleListener(null);
		
		if (optionsView != null) {
			optionsView.setVisibility(View.GONE);
		}
		
		if (this.filterSpinner != null)
		{
			this.filterSpinner.setVisibility(View.GONE);
			this.filterSpinner.setOnItemSelectedListener(null);
		}
	}
	
	@Override
	public void commit() {
		this.detach();
	}

	@Override
	public void cancel() {
		this.detach();
	}

	@Override
	public BaseDecorator copy() {
		return new ColorCurvesOptions();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// The spinner position is passed on unchanged as the channel index, so the order of the
		// color_curves_options array decides the channel; position 2, for example, selects channel
		// 2.
		this.listener.selectChannel(pos);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
