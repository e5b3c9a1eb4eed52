package com.dralelia;

import android.content.Context;
import android.view.View;

import com.dralelia.filter.category.FilterCategory;

import java.util.List;
import java.util.Map;

/**
 * The gallery as the editor drives it: the GalleryView members, with the category positions,
 * select and load.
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

	/**
	 * Binds the thumbnails and shows the gallery again, unless the editor is painting.
	 */
	default void load(Context context, List thumbnails, EditorState state) {
		bindData(context, thumbnails, state);
		if (!state.isPaintingMode())
			applyVisibility(View.VISIBLE, true);
	}
}
