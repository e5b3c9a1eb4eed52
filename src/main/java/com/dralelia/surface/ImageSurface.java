package com.dralelia.surface;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.dralelia.EditorState;
import com.dralelia.SaveData;
import com.dralelia.SaveImageService;
import com.dralelia.storage.Point;

/**
 * The static holder of the image being edited, so it outlives recreation of the editor. It keeps
 * three bitmaps of one size: the original (the loaded image, cropped and turned as the tool screen
 * said), the source (the image with every accepted filter) and the bitmap shown (the source with
 * the open filter).
 */
public class ImageSurface {
	/**
	 * The decoded image the editor loaded; a recreated editor loads it again instead of decoding.
	 */
	public static Bitmap savedBitmap;
	/**
	 * When set before loading, it replaces the source: the newest history image.
	 */
	public static Bitmap restoredBitmap;
	private static ImageSurface instance;

	private EditorState state;
	private Bitmap original;
	private Bitmap source;
	private volatile Bitmap bitmap;
	private Point offset;

	public static void reset() {
		savedBitmap = null;
		restoredBitmap = null;
		instance = null;
	}

	public static ImageSurface getInstance() {
		return instance;
	}

	public static Bitmap getCurrentBitmap() {
		ImageSurface surface = instance;
		return surface == null ? null : surface.bitmap;
	}

	public static Bitmap getSourceBitmap() {
		return instance.source;
	}

	/**
	 * Loads image for state. The same image loaded again, by a recreated editor, keeps the edits.
	 */
	static synchronized ImageSurface load(Bitmap image, EditorState state) {
		if (instance == null || savedBitmap != image) {
			ImageSurface surface = new ImageSurface();
			SaveData data = state.getSaveData();
			data.setWidth(image.getWidth());
			data.setHeight(image.getHeight());
			surface.original = transform(image, data);
			surface.source = restoredBitmap != null ? restoredBitmap : copy(surface.original);
			surface.bitmap = copy(surface.source);
			surface.offset = data.getCropTopLeft();
			data.setPreviewWidth(surface.original.getWidth());
			savedBitmap = image;
			restoredBitmap = null;
			instance = surface;
		}
		instance.state = state;
		return instance;
	}

	/**
	 * The crop and rotation of data applied as the save service applies them.
	 */
	private static Bitmap transform(Bitmap image, SaveData data) {
		Point start = data.getCropTopLeft();
		if (start == null)
			return copy(image);
		Point end = data.getCropBottomRight();
		return SaveImageService.cropRotatedBitmap(copy(image), data.getRotation(), new RectF(start.x, start.y, end.x,
				end.y), data);
	}

	static Bitmap copy(Bitmap bitmap) {
		return bitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Makes bitmap the image, as when going back in history.
	 */
	public synchronized void setBitmap(Bitmap bitmap) {
		source = copy(bitmap);
		this.bitmap = bitmap;
	}

	public Bitmap getSource() {
		return source;
	}

	Bitmap getOriginal() {
		return original;
	}

	public int getFilterIndex() {
		return state.getSelectedFilter();
	}

	/**
	 * Where the crop starts in the loaded image, or null when there is no crop.
	 */
	public Point getOffset() {
		return offset;
	}

	void setRendered(Bitmap rendered) {
		bitmap = rendered;
	}

	/**
	 * Drops the open filter's rendering.
	 */
	void showSource() {
		bitmap = copy(source);
	}

	/**
	 * The shown image becomes the source: the open filter is accepted.
	 */
	void commit() {
		source = copy(bitmap);
	}
}
