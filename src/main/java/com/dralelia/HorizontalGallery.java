/*
 * A horizontally scrolling FilterGallery that holds one thumbnail view per filter of the current
 * category inside a LinearLayout child. bindData asks FilterFactory for the full filter list sized
 * from the first bitmap, keeps the views of this category in itemViews with their previews in
 * selectedFilters, then selects the stored filter by running onClick. Clicks highlight one view
 * and report its filter id to every GalleryListener, with FilterHelper converting between
 * positions and ids. The hidden flag stops those reports while the gallery is gone.
 */
package com.dralelia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralelia.filter.FilterFactory;
import com.dralelia.filter.FilterPreview;
import com.dralelia.filter.category.FilterCategory;
import com.dralelia.storage.ColorMath;
import com.dralelia.storage.FilterHelper;
import com.dralelia.storage.Logger;
import com.smoothie.pro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HorizontalGallery extends HorizontalScrollView implements View.OnClickListener, FilterGallery {

    private static final String TAG = HorizontalGallery.class.getName();

    private LinearLayout container;

    private FilterCategory filterType = null;

    /**
     * The full list from FilterFactory, not narrowed to a category; it is indexed by the same
     * positions as the bitmaps given to bindData.
     */
    private ArrayList filters;

    private FilterHelper filterHelper = new FilterHelper();

    private boolean hidden = false;

    /**
     * A position within itemViews, that is within the current category, not within filters.
     */
    int selectedIndex = 0;

    /**
     * Item views in display order; indexOf on this list turns a clicked view into its position.
     */
    private List<View> itemViews = new ArrayList<View>();

    private List selectedFilters = new ArrayList();

    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * view's context here.
     */
    LayoutInflater inflater = (LayoutInflater) getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    private ArrayList<GalleryListener> listeners = new ArrayList<GalleryListener>();

    int itemMargin;
    LinearLayout.LayoutParams itemLayoutParams;
    int itemWidth;

    public HorizontalGallery(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Gap after each thumbnail, converted from 10dp to pixels for this screen.
        itemMargin = (int) ColorMath.dpToPx(10.0F, context);

        // One params object is shared by every item view added in createItemView.
        itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.setMargins(0, 0, itemMargin, 0);

        itemWidth = context.getResources()
                .getDimensionPixelSize(R.dimen.gallery_image_layout_width);

        setSmoothScrollingEnabled(true);
    }

    /**
     * StateListDrawable shows the first entry whose states match, so the four positive states come
     * first. A view that is pressed but not selected matches the state_pressed entry before any
     * negated one and shows the selected color. Only a view with none of those four states falls
     * through to the unSelected entries, and the empty set catches anything left.
     */
    private StateListDrawable createStateDrawable(Drawable selected,
                                                  Drawable unSelected) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                selected);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                selected);
        stateListDrawable
                .addState(new int[]{android.R.attr.state_pressed}, selected);
        stateListDrawable
                .addState(new int[]{android.R.attr.state_focused}, selected);

        stateListDrawable.addState(
                new int[]{-android.R.attr.state_pressed}, unSelected);
        stateListDrawable.addState(
                new int[]{-android.R.attr.state_selected}, unSelected);
        stateListDrawable.addState(
                new int[]{-android.R.attr.state_checked}, unSelected);
        stateListDrawable.addState(
                new int[]{-android.R.attr.state_pressed}, unSelected);
        stateListDrawable.addState(
                new int[]{-android.R.attr.state_focused}, unSelected);

        stateListDrawable.addState(
                new int[]{}, unSelected);

        return stateListDrawable;
    }

    private View createItemView(Bitmap bitmap, FilterPreview filterPreview) {

        // Inflated without a parent, so the root's layout attributes are dropped; itemLayoutParams
        // supplies size and margin when the view is added below.
        View convertView = this.inflater.inflate(R.layout.image, null);

        TextView imageTitle = convertView
                .findViewById(R.id.image_description);

        MyImageView imageView = convertView.findViewById(R.id.image);

        // Needs filterType to be set, which bindData does before creating any item; both colors
        // come from the category.
        imageView.setBackgroundDrawable(createStateDrawable(new ColorDrawable(this.getContext().getResources().getColor(filterType.getSelectedColor())),
                new ColorDrawable(this.getContext().getResources().getColor(filterType.getNormalColor()))));

        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setFilter(filterPreview);

        imageTitle.setText(filterPreview.getNameResId());
        imageView.setImageBitmap(bitmap);

        // The view is added to the container here, so callers only keep the returned reference and
        // must not add it again.
        container.addView(convertView, itemLayoutParams);

        convertView.setOnClickListener(this);

        return convertView;
    }

    /**
     * Every preview in the full list is resized to the gallery thumbnail dimensions, including
     * filters outside the current category.
     */
    private void resizeFilters(Context context) {
        int width = context.getResources().getDimensionPixelSize(R.dimen.gallery_image_layout_width);
        int height = context.getResources().getDimensionPixelSize(R.dimen.gallery_image_layout_height);

        for (FilterPreview filter : (ArrayList<FilterPreview>) filters) {
            filter.setPreviewSize(width, height, context);
        }
    }

    @Override
    public void reset() {
        if (container != null) {
            container.removeAllViews();
        }

        if (itemViews != null) {
            itemViews.clear();
        }

        if (filters != null) {
            filters.clear();
        }

        if (selectedFilters != null) {
            selectedFilters.clear();
        }

        // Hides through setVisibility, so no hide event fires and hidden keeps its value;
        // filterType and selectedIndex are left unchanged.
        setVisibility(View.GONE);
    }

    @Override
    public void applyVisibility(int visibility, boolean suppressEvents) {

        // Only GONE sets hidden; INVISIBLE keeps click reporting on and fires no event.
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

        this.filterType = editorState.getCategory();

        // Computed before the views exist and used at the end to pick which view to click, so it
        // must be less than the number of views this category produces.
        selectedIndex = filterHelper.getPosition(filterType, editorState.getSelectedFilter(), context);

        itemViews.clear();
        selectedFilters.clear();
        // The container child is looked up again on every bind and must exist in this view's
        // layout.
        container = findViewById(R.id.gallery_wrapper);

        // Needs at least one bitmap; the first bitmap's width and height are what FilterFactory
        // receives.
        filters = FilterFactory.getInstance(((Bitmap) data.get(0)).getWidth(),
                ((Bitmap) data.get(0)).getHeight(), getContext()).getFilters();

        container.removeAllViews();

        // Walks data positions and skips filters outside the category, so filters needs at least
        // data.size() entries. Example: if positions 0, 3 and 5 are in the category, itemViews
        // gets three views at positions 0, 1 and 2.
        for (int i = 0; i < data.size(); i++) {
            if (!((FilterPreview) filters.get(i)).isInCategory(filterType)) {
                continue;
            }

            View view = createItemView((Bitmap) data.get(i), (FilterPreview) filters.get(i));
            selectedFilters.add((FilterPreview) filters.get(i));
            itemViews.add(view);
        }

        // Posted to the view's message queue, so it runs on the UI thread after the current work,
        // once the new views are queued for layout.
        post(new GalleryPostTask(this));

        resizeFilters(this.getContext());

        // Selects the stored filter through the click path, so listeners are told now unless the
        // gallery is hidden.
        onClick(itemViews.get(selectedIndex));
    }

    @Override
    public void selectFilter(FilterCategory filterType, int galleryIndex) {

        this.filterType = filterType;

        // The position is computed only for the log line; the highlighted view stays as it is.
        int currentItem = filterHelper.getPosition(filterType, galleryIndex, getContext());

        Logger.log(TAG, "Current item gallery initialize method "
                + currentItem);

        Logger.log(TAG, "Gallery item width" + itemWidth);

    }

    @Override
    public void addListener(GalleryListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void refreshViews() {
        invalidate();
    }

    @Override
    public int getCurrentItem() {
        return filterHelper.getFilterId(filterType, selectedIndex, getContext());
    }

    public Gallery getGallery() {
        return this;
    }

    @Override
    public void onClick(View view) {
        // All highlights are cleared before the clicked view is set, so exactly one item view ends
        // up selected.
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(false);
        }

        view.setSelected(true);
        int initialIndex = itemViews.indexOf(view);
        selectedIndex = initialIndex;
        // The view's position in itemViews is used as an index into filters, and that filter's
        // index in filters is what FilterHelper turns into an id.
        FilterPreview filter = (FilterPreview) filters.get(initialIndex);
        int newIndex = filters.indexOf(filter);

        // The highlight and selection are updated even while hidden. Only listener notification is
        // skipped.
        if (hidden) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onGalleryItemSelected(getGallery(),
                    filterHelper.getFilterId(filterType, newIndex, getContext()));
        }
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
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Builds the view's layer, if it has one, at the new size right away instead of waiting
        // for the next draw.
        buildLayer();
    }

    @Override
    public void setCategoryPositions(FilterCategory category, Map<FilterCategory, Integer> positions) {
        // Records the outgoing category's current id only if it was the one shown and any item
        // views exist; the map is written in place.
        if (filterType == category && !itemViews.isEmpty()) {
            positions.put(category, getCurrentItem());
        }
        filterType = category;
    }

    @Override
    public void select(int filterIndex, boolean load) {
        if (load) {
            selectFilter(filterType, filterIndex);
        } else {
            setSelectedItem(filterIndex);
        }
    }

    public void setCurrentItem(int position) {

        // Stores the position only; unlike setSelectedItem it moves no highlight and tells no
        // listener.
        selectedIndex = position;
    }

    @Override
    public void setSelectedItem(int index) {
        // Converts a filter index to a position in the category, then highlights that view without
        // telling listeners; the position must fall inside itemViews.
        selectedIndex = filterHelper.getPosition(filterType, index, getContext());

        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(false);
        }

        itemViews.get(selectedIndex).setSelected(true);
    }

}
