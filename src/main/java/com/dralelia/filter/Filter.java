package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.renderscript.RenderScript;
import android.view.View;

import com.dralelia.EditorActivity;
import com.dralelia.EditorState;
import com.dralelia.colorcurves.BaseDecorator;
import com.dralelia.colorcurves.EffectConfig;
import com.dralelia.filter.category.FilterCategory;
import com.dralelia.surface.ImageSurface;

import java.io.Serializable;

/**
 * An effect the user picks in the gallery. Its settings live in its decorators, the controls it
 * shows while it is edited; they are measured in the pixels of the width x height preview the
 * factory made it for, and scaled to whatever image it is applied to. A filter is Serializable so
 * the save service can redo it at full size.
 */
public abstract class Filter implements FilterPreview, Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private final int nameResId;
	private final FilterCategory category;
	private final int hintResId;
	/**
	 * Set by filters whose panel sits where the gallery is.
	 */
	protected boolean hidesGallery;
	protected BaseDecorator[] decorators;
	private int index;
	protected int width;
	protected int height;
	private float scale = 1;
	private boolean enabled = true;
	protected transient Context context;
	private transient EditorActivity host;
	/**
	 * The settings when the editor paused: pausing resets the controls, so these come back with
	 * the next attach and are what a recreated editor restores.
	 */
	private transient Filter pausedSettings;

	/**
	 * category null puts the filter in every category.
	 */
	protected Filter(int nameResId, FilterCategory category, int hintResId, BaseDecorator... decorators) {
		this.nameResId = nameResId;
		this.category = category;
		this.hintResId = hintResId;
		this.decorators = decorators;
	}

	/**
	 * Called by the factory: the filter's index in its list and the preview size.
	 */
	void setup(int index, int width, int height, Context context) {
		this.index = index;
		this.width = width;
		this.height = height;
		this.context = context;
	}

	public int getNameResId() {
		return nameResId;
	}

	public boolean isInCategory(FilterCategory category) {
		return category == null || this.category == null || this.category == category;
	}

	/**
	 * Nothing to do: the scale is taken from the bitmap at each apply, whatever the cell size.
	 */
	@Override
	public void setPreviewSize(int width, int height, Context context) {
	}

	public boolean isCustomizable() {
		return decorators.length > 0;
	}

	public boolean hasHelp() {
		return hintResId != 0;
	}

	/**
	 * Shows this filter's hint; force shows it even when it was seen before. Returns whether it
	 * shows.
	 */
	public boolean showHint(EditorActivity host, boolean force) {
		return hasHelp() && host.getHintManager().showHint(host, force, hintResId);
	}

	public boolean hidesGallery() {
		return hidesGallery;
	}

	/**
	 * Hides the gallery, without telling its listeners, and renders filter on the preview.
	 */
	public void applyToPreview(EditorActivity host, Filter filter) {
		host.uiManager.getGallery().applyVisibility(View.GONE, true);
		host.surfaceController.applyFilter(filter);
	}

	/**
	 * A disabled filter passes the image through unchanged.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * In the editor this opens the filter: the gallery hides if the filter says so and the
	 * decorators' space is taken from the image, then the decorators attach, so they find the
	 * image where it is drawn. Elsewhere it only gives the filter its context.
	 */
	public void attach(Context context) {
		this.context = context;
		if (!(context instanceof EditorActivity))
			return;
		if (pausedSettings != null)
			onRestore(pausedSettings);
		pausedSettings = null;
		host = (EditorActivity) context;
		if (hidesGallery)
			host.uiManager.getGallery().applyVisibility(View.GONE, true);
		EffectConfig insets = new EffectConfig(0, 0, 0, 0);
		for (BaseDecorator decorator : decorators)
			insets = insets.plus(decorator.getInsets(host));
		host.onConfigureEffect(insets);
		for (BaseDecorator decorator : decorators)
			decorator.attach(host, this);
	}

	public Filter prepare() {
		return this;
	}

	/**
	 * scale converts preview pixels to those of the image about to be applied to.
	 */
	public void configure(float scale, Context context) {
		this.scale = scale;
		this.context = context;
	}

	/**
	 * Accepts the edit. Renders still queued finish first, so decorators that draw into the image
	 * draw over the last preview.
	 */
	public void commit() {
		if (host == null)
			return;
		host.surfaceController.awaitRender();
		for (BaseDecorator decorator : decorators)
			decorator.commit();
		close();
	}

	public void cancel() {
		if (host == null)
			return;
		for (BaseDecorator decorator : decorators)
			decorator.cancel();
		close();
	}

	public void onHide() {
		if (host != null)
			for (BaseDecorator decorator : decorators)
				decorator.onHide();
	}

	public void onPause() {
		if (host == null)
			return;
		pausedSettings = getHistoryEntry();
		for (BaseDecorator decorator : decorators)
			decorator.onPause();
	}

	public void release() {
		if (host != null) {
			for (BaseDecorator decorator : decorators)
				decorator.onDestroy();
			close();
		}
		context = null;
	}

	private void close() {
		host.onConfigureEffect(new EffectConfig(0, 0, 0, 0));
		host = null;
	}

	public void reset() {
		enabled = true;
		scale = 1;
	}

	/**
	 * A copy holding the current settings, for the applied-filters list, the renderer and saved
	 * state.
	 */
	public Filter getHistoryEntry() {
		try {
			Filter copy = (Filter) clone();
			copy.decorators = copies(decorators);
			copy.host = null;
			copy.pausedSettings = null;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static BaseDecorator[] copies(BaseDecorator[] decorators) {
		BaseDecorator[] copies = new BaseDecorator[decorators.length];
		for (int i = 0; i < decorators.length; i++)
			copies[i] = decorators[i].copy();
		return copies;
	}

	public void save(EditorState state) {
		state.getFilterSettings().put(index, pausedSettings != null ? pausedSettings : getHistoryEntry());
	}

	/**
	 * Takes the settings saved for this filter, unless it is open.
	 */
	public void restore(EditorState state) {
		Filter saved = state.getFilterSettings().get(index);
		if (saved != null && host == null && saved.getClass() == getClass())
			onRestore(saved);
	}

	protected void onRestore(Filter saved) {
		decorators = copies(saved.decorators);
	}

	/**
	 * Full-size form: canvas draws on dst, and src is the image as it was before this filter.
	 */
	public void apply(Canvas canvas, Bitmap src, Bitmap dst, Context context) {
		draw(canvas, src, scale, context);
	}

	/**
	 * Thumbnail form: the scale follows from the source width.
	 */
	public void apply(Canvas canvas, Bitmap src, Bitmap dst, Context context, RenderScript renderScript) {
		draw(canvas, src, src.getWidth() / (float) width, context);
	}

	/**
	 * Preview form: renders source into dst at preview size.
	 */
	public void apply(Bitmap source, ImageSurface surface, Bitmap dst) {
		draw(new Canvas(dst), source, 1, context);
	}

	private void draw(Canvas canvas, Bitmap src, float scale, Context context) {
		if (enabled)
			render(canvas, src, scale, context);
		else
			canvas.drawBitmap(src, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
	}

	/**
	 * Paints the whole result of this filter over src onto canvas. scale converts the settings to
	 * the pixels of src.
	 */
	protected abstract void render(Canvas canvas, Bitmap src, float scale, Context context);

	/**
	 * A soft blur of about radius pixels, made by scaling down and up again.
	 */
	protected static Bitmap blur(Bitmap src, float radius) {
		if (radius < 1)
			return src.copy(Bitmap.Config.ARGB_8888, false);
		float factor = Math.max(1, radius / 2);
		int w = Math.max(1, Math.round(src.getWidth() / factor));
		int h = Math.max(1, Math.round(src.getHeight() / factor));
		Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
		Bitmap smaller = Bitmap.createScaledBitmap(small, Math.max(1, w / 2), Math.max(1, h / 2), true);
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(smaller, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
		return result;
	}
}
