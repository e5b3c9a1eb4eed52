/*
 * Drives the editor's toolbar and filter-gallery UI: it holds the views a subclass binds, switches
 * between effects and painting modes, and steps a filter through open, edit, accept or cancel. It
 * calls back into the EditorActivity at each step. setState must come after the view fields and
 * activity are set, since it wires toggles, back handling and the category spinner before
 * restoring gallery positions and painting mode from the given EditorState. The flags
 * filterEditing and filterChanged decide what a back press does.
 */
package com.dralelia;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralelia.filter.Filter;
import com.dralelia.filter.FilterFactory;
import com.dralelia.filter.category.FilterCategory;
import com.dralelia.storage.Logger;
import com.dralelia.surface.ImageSurface;
import com.smoothie.pro.R;

public class EditorControls implements
	OnItemClickListener, OnItemSelectedListener, ToggleListener, OnBackPressedListener {
	
	public ToogleButton effectsToggle;
	public ToogleButton paintToggle;
	public View paintingModeButton;
	public View settingsButton;
	public Spinner categorySpinner;
	public View spinnerCategoryLayout;
	public View paintOptions;
	public View helpPaintOptions;
	public View acceptFilterButton;
	public View revertPaintingButton;
	public View cancelFilterButton;
	public View revertFilterButton;
	public View revertProgressButton;
	public View effectProgressBar;
	/**
	 * Chosen in initViews from two layout IDs depending on orientation; null until setState has
	 * run.
	 */
	FilterGallery gallery;
	public View settingsButtonEditFilter;
	public EditorActivity activity;
	public TextView filterNameText;
	public View applyChangesLayout;
	public View actionBar;
	public View actionBarEditFilter;
	public View helpButton;
	public View adjustButton;
	
	public View editFilterAcceptCancelBar;
	/**
	 * Replaced only by setState; the painting, gallery and filter methods read or write it, so
	 * they need setState to have run first.
	 */
	private EditorState state;
	/**
	 * True from startFilterEdit until cancelFilterEdit, showActionBar or openFilter clears it;
	 * while true, back cancels the edit.
	 */
	private boolean filterEditing = false;
	/**
	 * Set by applyFilter and updateFilterChanged; while true, back only hides the hint and leaves
	 * the edit open.
	 */
	private boolean filterChanged;
	
	public void setupToggles(){
		effectsToggle.setToogleListener(this);
		paintToggle.setToogleListener(this);
		effectsToggle.setToggeled(true);
	}
	
	private void initViews()
	{
		setupToggles();
		activity.setBackButtonListener(this);
		if(categorySpinner!=null)
			categorySpinner.setOnItemSelectedListener(this);
		// Portrait layouts use the filters_gallery view, others the filters_gallery_list view.
		if(activity.isPortrait())
			gallery = activity.findViewById(R.id.filters_gallery);
		else
			gallery = activity.findViewById(R.id.filters_gallery_list);
		
	}
	
	private void setupGallery()
	{
		gallery.setCategoryPositions(state.getCategory(), state.getCategoryPositions());
		gallery.addListener(activity);
		activity.onGalleryShow();
		// In painting mode the current gallery item isn't reported to the activity as selected.
		if(!state.isPaintingMode()){
			activity.onGalleryItemSelected(gallery, gallery.getCurrentItem());
		}
	}
	
	private void showEffects()
	{
		effectsToggle.setToggeled(true);
		gallery.applyVisibility(View.VISIBLE, false);
		if(spinnerCategoryLayout!=null)
			spinnerCategoryLayout.setVisibility(View.VISIBLE);

	    if(this.revertFilterButton!=null)
	    	revertFilterButton.setVisibility(View.VISIBLE);
	    activity.onEffectsShown();
	}
	
	private void hideEffects()
	{
		
		effectsToggle.setToggeled(false);
		gallery.applyVisibility(View.GONE, false);
		if(categorySpinner!=null)
			spinnerCategoryLayout.setVisibility(View.GONE);
		if(revertFilterButton!=null)
			revertFilterButton.setVisibility(View.GONE);
	}
	
	private void showPaintingMode()
	{
		if(helpPaintOptions!=null)
			helpPaintOptions.setVisibility(View.VISIBLE);
		state.setPaintingMode(true);
		paintToggle.setToggeled(true);
		paintOptions.setVisibility(View.VISIBLE);
		activity.onStartPainting();
	}
	
	/**
	 * Passing false, as the effects toggle does, skips activity.onHidePaintingMode.
	 */
	private void hidePaintingMode(boolean proceedNextStep)
	{
		state.setPaintingMode(false);
		paintToggle.setToggeled(false);
		paintOptions.setVisibility(View.GONE);
		if(helpPaintOptions!=null)
			helpPaintOptions.setVisibility(View.GONE);
		if(proceedNextStep)
			activity.onHidePaintingMode();
	}
	
	/**
	 * Selecting gallery item 0 goes back to the position that openFilter and startFilterEdit also
	 * treat specially; the activity hears of the cancel last, after the filter is reset and the
	 * normal action bar is back.
	 */
	private void cancelFilterEdit()
	{
		gallery.setSelectedItem(0);
		state.setGalleryHidden(false);
		filterEditing = false;
		activity.getCurrentFilter().reset();
		actionBar.setVisibility(View.VISIBLE);
		actionBarEditFilter.setVisibility(View.GONE);
		activity.cancelFilter();
	}
	
	/**
	 * Returns true only when the paint toggle is refused and the paint options dialog is shown
	 * instead; each switch hides the old mode before showing the new one.
	 */
	@Override
	public boolean onToggleClick(View v) {
		if(v==effectsToggle){
			hidePaintingMode(false);
			showEffects();
		}
		else if(v==paintToggle){
			// With a single history entry painting can't start yet, so the options dialog is shown instead
			if(activity.getHistoryManager().getEntries().size()!=1){
			hideEffects();
			showPaintingMode();
			activity.getHintManager().showHint(activity, false);
			}
			else
			{
				activity.showPaintOptionsDialog();
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean canToggle(View v) {
		return true;
	}
	
	/**
	 * Swaps the revert button for its progress indicator before starting the revert;
	 * hideRevertPainting swaps them back.
	 */
	public void showRevertPainting(){
		revertPaintingButton.setVisibility(View.GONE);
		revertProgressButton.setVisibility(View.VISIBLE);
		activity.revertPainting();
	}
	public void hideRevertPainting(){
		revertProgressButton.setVisibility(View.GONE);
		revertPaintingButton.setVisibility(View.VISIBLE);
	}

	public FilterGallery getGallery() {
		return gallery;
	}

	public void openDrawModeDialog() {
		activity.showDrawModeDialog();
	}
	
	public void openAdjustMarkerDialog() {
		activity.showAdjustMarkerDialog();
	}
	
	/**
	 * The filter's history entry is appended to the saved filters before commit runs, then the
	 * gallery hides and the progress bar replaces the accept and cancel buttons before
	 * activity.acceptFilter is called.
	 */
	public void acceptFilterEdit() {
		state.setGalleryHidden(false);
		Filter currentFilter = activity.getCurrentFilter();
		activity.getApplicationState().getSaveData().getFilters().add(currentFilter.getHistoryEntry());
		currentFilter.commit();
		gallery.applyVisibility(View.GONE, true);
		if(applyChangesLayout!=null){
			Logger.log("ActionBar", "Edit Filter Accept Cancel");
			applyChangesLayout.setVisibility(View.VISIBLE);
		}
		// INVISIBLE rather than GONE keeps the buttons' layout space, so the bar doesn't reflow.
		acceptFilterButton.setVisibility(View.INVISIBLE);
		cancelFilterButton.setVisibility(View.INVISIBLE);
		effectProgressBar.setVisibility(View.VISIBLE);
		if(helpButton!=null)
			helpButton.setVisibility(View.GONE);
		activity.acceptFilter();
	}
	
	public void showActionBar() {
		filterEditing = false;
		actionBar.setVisibility(View.VISIBLE);
		actionBarEditFilter.setVisibility(View.GONE);
	}

	/**
	 * resetSurface is called virtually, so a subclass override such as the background one in
	 * ActivityEditorControls applies here.
	 */
	public void cancelFilter() {
		cancelFilterEdit();
		this.resetSurface();
	}

	public void resetSurface() {
		activity.surfaceController.resetSurface();
	}

	public void applyFilter() {
		activity.getCurrentFilter().showHint(activity, true);
		this.filterChanged = true;
	}
	
	/**
	 * Trace: with filterChanged true it hides the hint and returns true; otherwise an open edit is
	 * cancelled and it returns true; with neither flag set it returns false.
	 */
	@Override
	public boolean onBackPressed() {
		if(filterChanged){
			activity.getHintManager().hideHint();
		}
		else
		{
			if(filterEditing){
				cancelFilter();
			}
			else 
				return false;
		}
		return true;
	}

	public void showPaintOptions() {
		activity.getHintManager().showHint(activity, true);
	}

	/**
	 * Position 0 just resets the filter and cancels any edit; any other position puts the bar into
	 * a loading state that startFilterEdit reverses.
	 */
	public void openFilter(int position) {
		if(position == 0){
			activity.getCurrentFilter().reset();
			cancelFilterEdit();
		}
		else {
			activity.getCurrentFilter().reset();
			filterEditing = false;
			// The edit-filter bar replaces the main one only if the main bar is currently showing.
			if(actionBar.isShown()){
				actionBar.setVisibility(View.GONE);
				actionBarEditFilter.setVisibility(View.VISIBLE);
				if(editFilterAcceptCancelBar!=null){
					editFilterAcceptCancelBar.setVisibility(View.VISIBLE);
				}
			}
			if(applyChangesLayout!=null){
				Logger.log("ActionBar", "Edit Filter Accept Cancel");
				applyChangesLayout.setVisibility(View.VISIBLE);
			}
			acceptFilterButton.setVisibility(View.INVISIBLE);
			cancelFilterButton.setVisibility(View.INVISIBLE);
			if(helpButton!=null)
				helpButton.setVisibility(View.GONE);
			effectProgressBar.setVisibility(View.VISIBLE);
			ImageSurface surface = activity.surfaceController.getImageSurface();
			// The position indexes the factory's filter list built for the current bitmap's size,
			// so a position past its end makes get throw.
			Filter currentFilter = FilterFactory.getInstance(surface.getBitmap().getWidth(),
					surface.getBitmap().getHeight(), activity).getFilters().get(position);
			Logger.log("ActionBar", "Nazwa" + activity.getResources().getString(currentFilter.getNameResId()));
			this.filterNameText.setText(currentFilter.getNameResId());
		}
	}
	
	/**
	 * Position 0 does nothing; otherwise it shows accept, cancel and, for filters with help, the
	 * help button, stores the index in state and sets filterEditing.
	 */
	public void startFilterEdit(int position) {
		if(position==0)
			return;
		Filter currentFilter = activity.getCurrentFilter();
		if(currentFilter.hasHelp() && helpButton!=null)
			helpButton.setVisibility(View.VISIBLE);
		acceptFilterButton.setVisibility(View.VISIBLE);
		cancelFilterButton.setVisibility(View.VISIBLE );
		effectProgressBar.setVisibility(View.GONE);
		state.setFilterIndex(position);
		effectProgressBar.setVisibility(View.GONE);
		if(applyChangesLayout!=null)
			applyChangesLayout.setVisibility(View.GONE);
		filterEditing = true;
		// Filters that hide the gallery also get their preview applied through hideGallery.
		if(currentFilter.hidesGallery())
			hideGallery();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// Acts only for the category spinner, while the gallery is shown, and when the category
		// really changes; reselecting the current one does nothing.
		if (parent == categorySpinner && gallery.isShown()
				&& state.getCategory() != FilterCategory.fromPosition(position)) {
			Logger.log("ActionBar", "Initialize gallery");
			// Records the gallery's positions for the old category before switching, then rebinds
			// thumbnails while the gallery is hidden.
			gallery.setCategoryPositions(state.getCategory(), state.getCategoryPositions());
			state.setCategory(FilterCategory.fromPosition(position));
			gallery.applyVisibility(View.GONE, true);
			gallery.bindData(activity, ThumbnailGenerator.thumbnails, state);
			gallery.applyVisibility(View.VISIBLE, true);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	private void hideGallery() {
		state.setGalleryHidden(true);
		Logger.log("ActionBar", "Gallery going invisible");
		Filter currentFilter = activity.getCurrentFilter();
		// Any exception while applying the preview cancels the whole filter edit and resets the
		// surface.
		try {
			currentFilter.applyToPreview(activity, currentFilter);
		} catch (Exception e1) {
			cancelFilter();
		}
	}
	
	/**
	 * Order matters: views and listeners first, then the gallery restore, then painting mode if
	 * the saved state had it on.
	 */
	public void setState(EditorState newState)
	{
		state = newState;
		initViews();
		setupGallery();
		
		if(state.isPaintingMode())
		{
			hideEffects();
			showPaintingMode();
		}
		
	}
	
	public void showSettingsPopup() {
		activity.showPopupMenu(settingsButton);
	}

	public void reloadThumbnails() {
		gallery.applyVisibility(View.GONE, true);
		activity.reloadThumbailsInBackground(true, false);
		
	}

	public void showHistory() {
		activity.invokeHistory();		
	}
	
	public void exitEditor()
	{
		activity.exit();
    	activity.finish();
	}

	public void onAppTitleClick() {
		exitEditor();
	}

	public void updateFilterChanged(Filter currentFilter) {
		// Unlike applyFilter, which sets the flag to true outright, this takes showHint's own
		// result, called with false.
		filterChanged = currentFilter.showHint(activity, false);
	}

	public void setFilterChanged(boolean filterChanged) {
		this.filterChanged = filterChanged;
	}

	public void resetFilterChanged() {
		setFilterChanged(false);
	}
}
