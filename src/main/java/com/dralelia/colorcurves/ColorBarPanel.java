/*
 * Shows a row of three toggle buttons and a drop-down that pick a color channel, and reports each
 * pick to a ChannelListener as a channel index. The constructor flag picks one of two bar layouts,
 * each inflated from its stub on first show and found by id afterwards. show wires the buttons and
 * the spinner to this panel, and onToggleClick keeps only the clicked button on and forwards its
 * channel. release, which onPause and onDetach both call, hides the views and unhooks the
 * listeners.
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

public class ColorBarPanel extends BaseDecorator implements
	AdapterView.OnItemSelectedListener, ToggleListener {

	/**
	 * Chooses the top or bottom layout in show, and which inset slot carries the bar height in
	 * getInsets.
	 */
	private boolean						useTopBar;

	private transient ToogleButton		redButton, greenButton, blueButton;
	private transient View				barView;
	private transient Spinner			filterSpinner;

	/**
	 * Receives the channel index from both the toggle buttons and the spinner.
	 */
	private transient ChannelListener	listener;


	private ColorBarPanel() {
	}

	/**
	 * Colorbar panel
	 * 
	 * @param listener
	 *            ColorBar listener
	 * @param useTopBar
	 *            Top bar or bottom bar
	 */
	public ColorBarPanel(ChannelListener listener, boolean useTopBar) {
		
		this.listener = listener;
		this.useTopBar = useTopBar;
	}
	

	@Override
	public EffectConfig getInsets(EditorActivity host) {

		// In portrait the bar height goes in the second EffectConfig argument for the top bar and
		// in the first for the bottom bar; landscape keeps the base insets.
		if (host.isPortrait()) {
			if (useTopBar) {
				return new EffectConfig(0, host.getResources().getDimension(
						R.dimen.color_adjust_bar_height), 0, 0);
			} else {
				return new EffectConfig(host.getResources().getDimension(
						R.dimen.color_adjust_bar_height), 0, 0, 0);
			}
		} else {
			return super.getInsets(host);
		}
	}

	@Override
	public void show(EditorActivity host, Filter filter) {

		if (useTopBar) {
			// Inflate the colorbar
			ViewStub viewStub = host
					.findViewById(R.id.color_adjust_bar_stub);

			// The stub exists only until its first inflate replaces it, so later shows look the
			// already inflated bar up by its own id.
			if (viewStub != null) {
				barView = viewStub.inflate();
			} else {
				barView = host
						.findViewById(R.id.color_adjust_bar);
			}

			redButton = host.findViewById(R.id.red_button);
			greenButton = host.findViewById(R.id.green_button);
			blueButton = host.findViewById(R.id.blue_button);
		} else {
			// Inflate the bottom colorbar
			ViewStub viewStub = host
					.findViewById(R.id.bottom_color_bar_stub);

			if (viewStub != null) {
				barView = viewStub.inflate();
			} else {
				barView = host
						.findViewById(R.id.bottom_color_adjust_bar);
			}

			// Setup the buttons
			redButton = host.findViewById(R.id.bottom_red_button);
			greenButton = host
					.findViewById(R.id.bottom_green_button);
			blueButton = host
					.findViewById(R.id.bottom_blue_button);
		}
		
		// Portrait starts on the red channel at each show; in landscape the buttons keep whatever
		// toggle state they had.
		if (host.isPortrait()) {
			redButton.setToggeled(true);
			greenButton.setToggeled(false);
			blueButton.setToggeled(false);
		}		

		// Listeners are attached only when the bar was found, so a missing bar leaves the buttons
		// without a listener.
		if (barView != null) {
			barView.setVisibility(View.VISIBLE);
			redButton.setToogleListener(this);
			blueButton.setToogleListener(this);
			greenButton.setToogleListener(this);
		}

		// Setup the spinner
		this.filterSpinner = host.findViewById(R.id.spinner_filter);
		// The spinner position is passed straight to selectChannel, so entry 0 of color_options
		// selects channel 0, entry 1 channel 1, and so on.
		if (filterSpinner != null) {
			String dropDownOptions[] = host.getResources().getStringArray(
					R.array.color_options);
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
					host, android.R.layout.simple_spinner_dropdown_item,
					dropDownOptions);
			filterSpinner.setAdapter(spinnerAdapter);
			filterSpinner.setVisibility(View.VISIBLE);
			filterSpinner.setOnItemSelectedListener(this);
		}
	}


	/**
	 * Switches off every button except the clicked one, then maps red, green and blue to channels
	 * 0, 1 and 2; a view that is none of the three clears all three and selects no channel.
	 * Returns false in every case.
	 */
	@Override
	public boolean onToggleClick(View button) {

		// Turn off all the inactive buttons
		if (button != redButton) {
			redButton.setToggeled(false);
		}
		if (button != greenButton) {
			greenButton.setToggeled(false);
		}
		if (button != blueButton) {
			blueButton.setToggeled(false);
		}

		if (button == redButton)
			listener.selectChannel(0);

		if (button == greenButton)
			listener.selectChannel(1);

		if (button == blueButton)
			listener.selectChannel(2);

		return false;
	}

	/**
	 * Lets every button toggle without condition.
	 */
	public boolean canToggle(View button) {
		return true;
	}

	/**
	 * Each view is null-checked because release can run from onPause or onDetach before show has
	 * found them.
	 */
	@Override
	public void release() {
	
		if (redButton != null) {
			redButton.setToogleListener(null);
		}

		if (greenButton != null) {
			greenButton.setToogleListener(null);
		}

		if (blueButton != null) {
			blueButton.setToogleListener(null);
		}

		if (barView != null) {
			barView.setVisibility(View.GONE);
		}
		
		if (filterSpinner != null) {
			filterSpinner.setVisibility(View.GONE);
			filterSpinner.setOnItemSelectedListener(null);
		}
	}
	
	@Override
	public void onPause() {
		release();
	}

	@Override
	public void onDetach() {
		release();
	}

	@Override
	public BaseDecorator copy() {
		return new ColorBarPanel();
	}

	/**
	 * Forwards the chosen position unchanged as the channel index.
	 */
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		listener.selectChannel(position);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
