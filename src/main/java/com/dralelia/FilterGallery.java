package com.dralelia;

import android.content.Context;
import android.view.View;

import com.dralelia.filter.category.FilterCategory;

import java.util.List;
import java.util.Map;

/**
 * The gallery as the editor drives it. Its calls map onto the GalleryView members that do the
 * work; only the category positions, the setup and select are the gallery's own.
 */
public interface FilterGallery extends GalleryView {

	/**
	 * Makes category current, first recording the filter shown for it when it already was.
	 */
	void setCategoryPositions(FilterCategory category, Map<FilterCategory, Integer> positions);

	/**
	 * Selects a filter; with load the selection is reported, otherwise it is only highlighted.
	 */
	void select(int filterIndex, boolean load);

	boolean isShown();

	default void setup(EditorActivity activity) {
		addListener(activity);
	}

	default void setVisibilityAnimated(int visibility, boolean suppressEvents) {
		applyVisibility(visibility, suppressEvents);
	}

	/**
	 * Binds the thumbnails and shows the gallery again, unless the editor is painting.
	 */
	default void load(Context context, List thumbnails, EditorState state) {
		bindData(context, thumbnails, state);
		if (!state.isPaintingMode())
			applyVisibility(View.VISIBLE, true);
	}

	default void loadThumbnails(EditorActivity activity, List thumbnails, EditorState state) {
		bindData(activity, thumbnails, state);
	}

	default void release() {
		reset();
	}

	default void onFocus() {
		refreshViews();
	}
}
