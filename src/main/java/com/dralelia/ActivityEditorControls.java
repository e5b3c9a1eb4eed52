/*
 * Activity-backed editor controls: they bind the activity's layout views into the inherited
 * fields, attach a click listener to each control the layout has, and move surface resets onto a
 * background executor. Construction goes through create, which records the context and, when it is
 * an EditorActivity, also takes it as the activity. bindViews has to run before the inherited
 * setState, because setState dereferences the toggles that bindViews fills. Neither step does
 * anything useful unless the context is an Activity.
 */
package com.dralelia;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.smoothie.pro.R;

public final class ActivityEditorControls extends EditorControls 
{
	/**
	 * Used for view lookups; findView casts it to Activity, so it must be one whenever findView is
	 * called.
	 */
	private Context context;
	
	public static ActivityEditorControls create(Context context)
	{
		return new ActivityEditorControls(context);
	}
	
	/**
	 * Private, so create is the only way in; bindActivity runs here so activity is set as soon as
	 * the object exists.
	 */
	private ActivityEditorControls(Context context)
	{
		super();
		this.context = context;
		bindActivity();
	}
    
    /**
     * Only assigns the activity field.
     */
    private void bindActivity() {
    	// For any other context type, activity keeps its default of null.
    	if(context instanceof EditorActivity)
    	{
    		activity = (EditorActivity)context;
    	}
    }

    public View findView(int id)
    {
    	return ((Activity)context).findViewById(id);
    }
	
	/**
	 * EditorControls.cancelFilter reaches this override through this.resetSurface, so cancelling
	 * here also hands the reset to BackgroundExecutor instead of running it on the calling thread;
	 * SurfaceResetTask gets this instance to call back with.
	 */
	@Override
	public void resetSurface() {
		BackgroundExecutor.execute(new SurfaceResetTask(this));
	}

	// Lets SurfaceResetTask run the base class reset
	void superResetSurface() {
		super.resetSurface();
	}
	
	public void bindViews()
	{	
		// The whole body, field binding and listener wiring alike, is skipped for non-Activity
		// contexts. Views absent from the layout are stored as null, and the ToogleButton and
		// Spinner casts fail only if an ID maps to a different view type.
		if(context instanceof Activity)
		{
		    this.revertPaintingButton = findView(R.id.revert_painting_button);
			this.filterNameText = (TextView) findView(R.id.filter_name);
			this.applyChangesLayout = findView(R.id.apply_changes_layout);
			this.helpPaintOptions = findView(R.id.help_button_paint_options);
		    this.settingsButton = findView(R.id.settings_button);
			this.revertProgressButton = findView(R.id.revert_progressbar_button);
			this.effectProgressBar = findView(R.id.effect_progressbar);
			this.paintToggle = (ToogleButton) findView(R.id.paint);
			this.actionBar = findView(R.id.action_bar);
			this.helpButton = findView(R.id.help_button);
			this.actionBarEditFilter = findView(R.id.action_bar_edit_filter);
			this.settingsButtonEditFilter = findView(R.id.settings_button_edit_filter);
		    this.paintOptions = findView(R.id.paint_options);
			this.acceptFilterButton = findView(R.id.accept_filter);
			this.paintingModeButton = findView(R.id.painting_mode_button);
	        this.cancelFilterButton = findView(R.id.cancel_filter);
		    this.editFilterAcceptCancelBar = findView(R.id.edit_filter_accept_cancel_bar);
			this.adjustButton = findView(R.id.adjust_button);
			this.revertFilterButton = findView(R.id.revert_filter_button);
			this.effectsToggle = (ToogleButton) findView(R.id.effects);
			this.categorySpinner = (Spinner) findView(R.id.spinner_category);
			this.spinnerCategoryLayout = findView(R.id.spinner_category_layout);
		
		// Each listener target is looked up again and attached only when present, so a layout
		// without one of these IDs simply lacks that action.
		View appTitle = findView(R.id.app_title);
	    if(appTitle != null)
	    {
	    	appTitle.setOnClickListener(new ExitClickListener(this));
	    }
	    
	    View cancelFilter = findView(R.id.cancel_filter);
	    if(cancelFilter != null)
	    {
	    	cancelFilter.setOnClickListener(new CancelFilterClickListener(this));
	    }
	    
	    View settingsButton = findView(R.id.settings_button);
	    if(settingsButton != null)
	    {
	    	settingsButton.setOnClickListener(new SettingsPopupClickListener(this));
	    }
	    
	    View appTitleEditFilter = findView(R.id.app_title_edit_filter);
	    if(appTitleEditFilter != null)
	    {
	    	appTitleEditFilter.setOnClickListener(new EditFilterTitleClickListener(this));
	    }
	    
	    View settingsEditFilter = findView(R.id.settings_button_edit_filter);
	    if(settingsEditFilter != null)
	    {
	    	settingsEditFilter.setOnClickListener(new SettingsEditFilterClickListener(this));
	    }
	    
	    View paintOptionsHelp = findView(R.id.help_button_paint_options);
	    if(paintOptionsHelp != null)
	    {
	    	paintOptionsHelp.setOnClickListener(new PaintOptionsClickListener(this));
	    }

	    View revert = findView(R.id.revert_filter_button);
	    if(revert != null)
	    {
	    	revert.setOnClickListener(new HistoryClickListener(this));
	    }
	    
	    View accept = findView(R.id.accept_filter);
	    if(accept != null)
	    {
	    	accept.setOnClickListener(new AcceptFilterClickListener(this));
	    }
	    
	    // The help button is wired to applyFilter, which shows the current filter's hint and sets
	    // filterChanged.
	    View help = findView(R.id.help_button);
	    if(help != null)
	    {
	    	help.setOnClickListener(new ApplyFilterClickListener(this));
	    }
	    
	    View paintingMode = findView(R.id.painting_mode_button);
	    if(paintingMode != null)
	    {
	    	paintingMode.setOnClickListener(new DrawModeClickListener(this));
	    }
	    
	    View revertPainting = findView(R.id.revert_painting_button);
	    if(revertPainting != null)
	    {
	    	revertPainting.setOnClickListener(new RevertPaintingClickListener(this));
	    }
	    
	    View adjust = findView(R.id.adjust_button);
	    if(adjust != null)
	    {
	    	adjust.setOnClickListener(new AdjustMarkerClickListener(this));
	    }
	}
	}
}
