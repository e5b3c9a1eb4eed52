package com.dralelia.colorcurves;

import android.graphics.Typeface;

import com.dralelia.EditorActivity;
import com.dralelia.EditorState;
import com.dralelia.filter.Filter;

import java.io.Serializable;

/**
 * A control a filter shows while it is edited. Its settings are the non-transient fields, so a
 * filter can be saved and sent with them. The filter drives each hook below; hooks that go by
 * several names are chained, so an override under any of the names runs.
 */
public abstract class BaseDecorator implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A new decorator holding the same settings.
	 */
	public abstract BaseDecorator copy();

	/**
	 * Runs when the filter opens: onAttach, then show.
	 */
	public void attach(EditorActivity host, Filter filter) {
		onAttach(host, filter);
		show(host, filter);
	}

	public void onAttach(EditorActivity host, Filter filter) {
	}

	public void show(EditorActivity host, Filter filter) {
	}

	public void detach() {
		onDetach();
	}

	public void onDetach() {
		release();
	}

	public void release() {
	}

	/**
	 * The filter was accepted.
	 */
	public void commit() {
		detach();
	}

	/**
	 * The filter was cancelled.
	 */
	public void cancel() {
		detach();
	}

	/**
	 * The gallery was hidden while the filter was open.
	 */
	public void onHide() {
		detach();
	}

	/**
	 * The activity paused.
	 */
	public void onPause() {
		onStop();
	}

	public void onStop() {
		detach();
	}

	/**
	 * The activity is going away.
	 */
	public void onDestroy() {
		detach();
	}

	/**
	 * The space the decorator's views take from the image.
	 */
	public EffectConfig getInsets(EditorActivity host) {
		return createLayout(host);
	}

	public EffectConfig createLayout(EditorActivity host) {
		return getPadding(host);
	}

	public EffectConfig getPadding(EditorActivity host) {
		return new EffectConfig(0, 0, 0, 0);
	}

	public void onSelect(EditorState state) {
	}

	public void onDeselect(EditorState state) {
	}

	/**
	 * Takes an absolute text size.
	 */
	public void setTextScale(float size) {
		scaleText(size);
	}

	public void scaleText(float size) {
	}

	public void setFont(Typeface typeface, int size) {
	}
}
