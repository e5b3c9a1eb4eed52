/*
 * A ListView form of FilterGallery. bindData installs a FilterGalleryAdapter and checks the row of
 * the current filter, while row clicks and setCurrentItem report the chosen filter to every
 * registered GalleryListener. FilterHelper converts between row positions and filter ids within
 * the current category. selectedIndex holds a row position, and getCurrentItem maps it back to an
 * id. The hidden flag set by applyVisibility makes clicks do nothing while the list is gone.
 */
package com.dralelia;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralelia.filter.category.FilterCategory;
import com.dralelia.storage.FilterHelper;
import com.dralelia.storage.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FiltersList extends ListView implements AdapterView.OnItemClickListener, FilterGallery {

    private FilterGalleryAdapter adapter;

    private FilterCategory filterType;

    /**
     * Notified in registration order; addListener drops nulls but does not check for duplicates.
     */
    private ArrayList<GalleryListener> listeners = new ArrayList<GalleryListener>();

    private int selectedIndex = 0;

    /**
     * Set only by applyVisibility; reset hides the list through setVisibility and leaves this flag
     * as it was.
     */
    boolean hidden = false;

    private FilterHelper filterHelper = new FilterHelper();

    public FiltersList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayer();
    }

    public FiltersList(Context context) {
        super(context);
        initLayer();
    }

    public FiltersList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayer();
    }

    private void initLayer() {
        // Removes any offscreen layer, so the list and its rows are drawn straight to the window.
        setLayerType(View.LAYER_TYPE_NONE, null);
    }

    private Gallery getGallery() {
        return this;
    }

    @Override
    public void reset() {
        // The adapter is released and detached, but the field keeps the released object until the
        // next bindData; hiding here fires no listener events.
        if (adapter != null) {
            adapter.release();
        }
        setVisibility(View.GONE);
        setAdapter(null);
    }

    @Override
    public void applyVisibility(final int visibility, boolean suppressEvents) {

        // Only GONE counts as hidden: INVISIBLE leaves clicks working and fires neither a hide nor
        // a show event.
        hidden = visibility == View.GONE;

        super.setVisibility(visibility);

        if (visibility == View.GONE && !suppressEvents) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onGalleryHide();
            }

        }

        if (visibility == View.VISIBLE && !suppressEvents) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onGalleryShow();
            }

        }
    }

    @Override
    public void bindData(Context context, List data, EditorState editorState) {

        adapter = new FilterGalleryAdapter(context, data, editorState.getCategory());
        this.filterType = editorState.getCategory();
        setAdapter(adapter);

        // setSelection scrolls the filter's row into view; the check mark set below is what
        // highlights it.
        setSelection(adapter.findPosition(editorState.getSelectedFilter()));

        selectedIndex = adapter.findPosition(editorState.getSelectedFilter());
        setItemChecked(selectedIndex, true);

    }

    @Override
    public void selectFilter(FilterCategory filterType, int galleryIndex) {
        this.filterType = filterType;

        // Row clicks reach onItemClick only once this listener is installed; bindData does not
        // install it.
        setOnItemClickListener(this);
        // The category-relative index becomes a row position, and setCurrentItem reports it to
        // listeners even while the list is hidden, unlike onItemClick.
        setCurrentItem(filterHelper.getPosition(filterType, galleryIndex, getContext()));
    }

    @Override
    public void addListener(GalleryListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void refreshViews() {
        invalidateViews();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public int getCurrentItem() {
        return filterHelper.getFilterId(filterType, selectedIndex, getContext());
    }

    @Override
    public void onEffectApplied(int filter) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onEffectApplied(filter);
        }
    }

    @Override
    public void onEffectProcessingStart(int filter) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onEffectProcessingStart(filter);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // A click while hidden changes neither the stored selection nor anything the listeners
        // see.
        if (hidden) {
            return;
        }
        this.selectedIndex = position;
        Logger.log("Filters List Adapter", "On Item click");
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onGalleryItemSelected(getGallery(), filterHelper.getFilterId(filterType, selectedIndex, getContext()));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void requestLayout() {
        Logger.log("Filters List Adapter", "Request layout");
        super.requestLayout();
    }

    @Override
    public void setCategoryPositions(FilterCategory category, Map<FilterCategory, Integer> positions) {
        // Saves the outgoing category's current filter id into the caller's map before switching,
        // but only if that category was the one shown and an adapter has been bound.
        if (filterType == category && adapter != null) {
            positions.put(category, getCurrentItem());
        }
        filterType = category;
    }

    @Override
    public void select(int filterIndex, boolean load) {
        // With load the filter is reselected and listeners are told; otherwise only the check mark
        // moves and no event fires.
        if (load) {
            selectFilter(filterType, filterIndex);
        } else {
            setSelectedItem(filterIndex);
        }
    }

    public void setCurrentItem(int currentItem) {

        selectedIndex = currentItem;

        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onGalleryItemSelected(getGallery(), filterHelper.getFilterId(filterType, currentItem, getContext()));
        }
    }

    @Override
    public void setSelectedItem(int index) {
        // The old row is unchecked first because selectedIndex is overwritten next; the index is
        // converted to a row position before the new check.
        setItemChecked(selectedIndex, false);

        selectedIndex = filterHelper.getPosition(filterType, index, getContext());

        setItemChecked(selectedIndex, true);

    }

}
