/*
 * Edits two colors and a blend mode for a shader effect through two color pickers and a blend mode
 * dialog, reapplying the host filter after a blend choice. The constructor's values are kept as
 * the initial state, and resetState copies them into color1, color2 and blendMode; both the
 * constructor and release call it. show inflates or finds the menu, wires three rows to open the
 * dialogs and shows the initial colors in two panes. release resets the state, closes the dialogs
 * and unhooks listeners; onPause and onDetach both call it.
 */
package com.dralelia.colorcurves;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralelia.EditorActivity;
import com.dralelia.dialogs.BaseDialog;
import com.dralelia.dialogs.BlendModeDialog;
import com.dralelia.dialogs.BlendModeListener;
import com.dralelia.filter.Filter;
import com.dralelia.storage.Logger;
import com.smoothie.pro.R;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

public class ShaderPanel extends BaseDecorator implements View.OnClickListener,
	BlendModeListener {


	private static final String logTag = ShaderPanel.class.getName();
	
	private transient RelativeLayout	color1Row, color2Row, modeRow;
	private transient LinearLayout	menuLayout;
	/**
	 * Package-visible, as are the pickers and the color fields below, so other classes in this
	 * package can reach them.
	 */
	transient View	colorPane1, colorPane2;
	
	private transient EditorActivity host;
	private transient Filter		filter;

	transient ColorPickerDialog	colorPicker1;
	transient ColorPickerDialog	colorPicker2;

	private PorterDuff.Mode			blendMode;

	int	color1;
	int	color2;
	
	/**
	 * Values restored by resetState; copy passes the current colors and mode to the new panel as
	 * its initial ones.
	 */
	private int initialColor1;
	private int initialColor2;

	private PorterDuff.Mode		initialMode;


	private transient BlendModeDialog	modeDialog;

	public ShaderPanel(int color1, int color2, PorterDuff.Mode initialMode) {
		
		this.initialColor1 = color1;
		this.initialColor2 = color2;
		
		this.initialMode = initialMode;
	
		resetState();
	}

	/**
	 * Reapplies the filter; both host and filter come from show, so it can run only after show.
	 */
	final void refresh() {
		this.host.surfaceController.applyFilter(filter);
	}

	/**
	 * All three dismisses share one try, so the first exception skips the rest; a picker that is
	 * not shown is skipped. Before show all three fields are null, and the exception is swallowed.
	 */
	private void dismissDialogs()
	{
		try
		{
			if (this.colorPicker1.isAdded())
				this.colorPicker1.dismiss();
			if (this.colorPicker2.isAdded())
				this.colorPicker2.dismiss();
			this.modeDialog.dismiss();
		}catch (Exception e){
			// dismissing the dialogs can be carried out freely without any instance null checks..
		}
	}
	
	@Override
	public EffectConfig getInsets(EditorActivity host) {

		if ( host.isPortrait() )
		{
			// In portrait the bottom bar height goes in the second inset slot; landscape keeps the
			// base insets.
			return new EffectConfig(0, host.getResources().getDimension(R.dimen.bottom_bar_height), 0,0);
		} else {
			return super.getInsets(host);
		}
	}
	
	public void resetState() {

		color1 = initialColor1;
		color2 = initialColor2;
		blendMode = initialMode;
	}

	@Override
	public void show(EditorActivity host, Filter filter) {
		
		this.host = host;
		
		ViewStub viewStub = host.findViewById(R.id.shadermenu_stub);
		
		if ( viewStub != null )
		{
			// The stub is gone after its first inflate, so later shows find the menu by its id.
			menuLayout = (LinearLayout) viewStub.inflate();
		} else {
			menuLayout = host.findViewById(R.id.shader_menu);
		}
		
		color1Row = host.findViewById(R.id.color_one);
		color2Row = host.findViewById(R.id.color_two);
		modeRow = host.findViewById(R.id.shader_mode);

		color1Row.setOnClickListener(this);
		color2Row.setOnClickListener(this);
		modeRow.setOnClickListener(this);
		modeRow.setClickable(true);

		// Pickers and panes start from the initial colors rather than from color1 and color2, and
		// the pickers are rebuilt on every show; the two sets of colors match after resetState.
		colorPicker1 = new ColorPickerDialog(initialColor1);
		colorPicker1.setAlphaSliderVisible(true);
		// Each picker's listener is given this panel, so color changes reach it through that
		// object rather than through onClick.
		colorPicker1.setOnColorChangedListener(new ColorOneListener(this));

		colorPicker2 = new ColorPickerDialog(initialColor2);
		colorPicker2.setAlphaSliderVisible(true);
		colorPicker2.setOnColorChangedListener(new ColorTwoListener(this));

		menuLayout.setVisibility(View.VISIBLE);

		/* Cache the panes */
		colorPane1 = host.findViewById(R.id.color_one_pane);
		colorPane2 = host.findViewById(R.id.color_two_pane);

		colorPane1.setBackgroundColor(initialColor1);
		colorPane2.setBackgroundColor(initialColor2);

		this.filter = filter;

		// A new blend dialog is built on each show and reports choices to onClick(BaseDialog,
		// int).
		modeDialog = new BlendModeDialog(host);
		modeDialog.setListener(this);
	}


	public int getColor1() {
		return color1;
	}

	public int getColor2() {
		return color2;
	}

	public PorterDuff.Mode getBlendMode() {
		return blendMode;
	}
	
	@Override
	public void release() {
		
		// Resets to the initial colors and mode before closing the dialogs and unhooking the
		// listeners.
		resetState();
		dismissDialogs();
		
		if ( color1Row != null ) {
			color1Row.setOnClickListener(null);
		}
		
		if ( color2Row != null ) {
			color2Row.setOnClickListener(null);
		}
		
		if ( modeRow != null ) {
			modeRow.setOnClickListener(null);
		}
		
		if ( menuLayout != null ) {
			menuLayout.setVisibility(View.GONE);
		}
		
		// The pickers are unhooked so later color changes no longer reach this panel.
		if ( colorPicker1 != null ) {
			colorPicker1.setOnColorChangedListener(null);
		}
		
		if ( colorPicker2 != null ) {
			colorPicker2.setOnColorChangedListener(null);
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
		return new ShaderPanel(getColor1(), getColor2(), getBlendMode());
	}

	@Override
	public void onClick(View v) {
		
		// The rows wired in show route here by id: the two color rows open their pickers under
		// distinct fragment tags, and the mode row opens the blend dialog.
		switch (v.getId()) {
			case R.id.color_one:
				Logger.debug(logTag, "Show dialog color one");
				colorPicker1.show(host.getFragmentManager(), "dialogOne");
				
				break;
			case R.id.color_two:
				colorPicker2.show(host.getFragmentManager(), "dialogTwo");
				break;
			case R.id.shader_mode:
				modeDialog.show(host);
				break;
		}
	}

	/**
	 * Maps dialog positions 0 to 3 to MULTIPLY, DARKEN, SCREEN and LIGHTEN; for which 2 the mode
	 * becomes SCREEN. Any other position keeps the current mode but still reapplies the filter.
	 */
	@Override
	public void onClick(BaseDialog dialog, int which) {
		if (which == 0) {
			blendMode = PorterDuff.Mode.MULTIPLY;
		}

		if (which == 1) {
			blendMode = PorterDuff.Mode.DARKEN;
		}

		if (which == 2) {
			blendMode = PorterDuff.Mode.SCREEN;
		}

		if (which == 3) {
			blendMode = PorterDuff.Mode.LIGHTEN;
		}
		
		host.surfaceController.applyFilter(filter);
	}
}
