/*
 * Renders one small preview per filter from ImageSurface's source bitmap into the static
 * thumbnails list, in the order FilterFactory returns its filters. reloadThumbnails starts a
 * ThumbnailThread with the two flags, and waitForThumbnails blocks until that thread ends.
 * onThumbnailsReloaded passes the flags back to the editor. initRenderScript sets the RenderScript
 * context that generateThumbnails hands to every filter.
 */
package com.dralelia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.renderscript.RenderScript;

import com.dralelia.filter.Filter;
import com.dralelia.filter.FilterFactory;
import com.dralelia.storage.ColorMath;
import com.dralelia.surface.ImageSurface;
import com.smoothie.pro.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThumbnailGenerator {
	public static List thumbnails;

	EditorActivity activity;
	private static final String TAG = ThumbnailGenerator.class.getName();
	ThumbnailThread thumbnailThread;
	private RenderScript renderScript;

	private Matrix computeFitMatrix(int imageWidth, int imageHeight, int maxWidth, int maxHeight) {
		final Matrix matrix = new Matrix();

		float scale = 1;
		float dx = 0;
		float dy = 0;
		// Scales so the box is fully covered and centres the overflow: a 400x200 image in a
		// 100x100 box gives 40000 > 20000, a scale of 0.5, a width of 200 and a dx of -50, which
		// crops 50 pixels on each side.
		if (imageWidth * maxHeight > maxWidth * imageHeight) {
			// fill height
			scale = (float) maxHeight / (float) imageHeight;
			dx = (maxWidth - (imageWidth * scale)) * 0.5f;
		} else {
			// fill width
			scale = (float) maxWidth / (float) imageWidth;
			dy = (maxHeight - (imageHeight * scale)) * 0.5f;
		}
		matrix.setScale(scale, scale);
		matrix.postTranslate(dx, dy);

		return matrix;
	}

	public static void recycleThumbnails() {
		if (thumbnails != null) {
			Iterator it = thumbnails.iterator();
			while (it.hasNext()) {
				Bitmap element = (Bitmap) it.next();
				if (element != null && !element.isRecycled()) {
					element.recycle();
				}
			}
		}
		// The list is dropped even when it is empty or already null, and System.gc only asks the
		// runtime to reclaim the freed pixels.
		thumbnails = null;
		System.gc();
	}

	public void initRenderScript() {
		renderScript = RenderScript.create(activity);
	}
	

	public void reloadThumbnails(final boolean setSelectedGalleryView, final boolean showHistoryHint) {
		thumbnailThread = new ThumbnailThread(this, setSelectedGalleryView, showHistoryHint);
		thumbnailThread.start();
	}
	
	void onThumbnailsReloaded(boolean setSelectedGalleryView, boolean showHistoryHint) {
		activity.afterReloadingThumbails(setSelectedGalleryView);
		if (showHistoryHint)
			activity.showHistoryHint();
	
	}

	public void generateThumbnails() {
		recycleThumbnails();
		thumbnails = new ArrayList();
		// Each thumbnail is the gallery cell size less 9dp in each direction.
		int maxWidth = (int) (activity.getResources().getDimensionPixelOffset(R.dimen.gallery_image_layout_width) - ColorMath.dpToPx(9.0F, activity));
		int maxHeight = (int) (activity.getResources().getDimensionPixelOffset(R.dimen.gallery_image_layout_height) - ColorMath.dpToPx(9.0F, activity));
		Bitmap bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
		Matrix matrix = computeFitMatrix(ImageSurface.getSourceBitmap().getWidth(), ImageSurface.getSourceBitmap().getHeight(), bitmap.getWidth(), bitmap.getHeight());
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		canvas.drawBitmap(ImageSurface.getSourceBitmap(), matrix, paint);
		// Filters are requested at the thumbnail size, and each one draws into its own mutable
		// copy of the fitted base and is reset afterwards.
		List<Filter> filters = FilterFactory.getInstance(bitmap.getWidth(), bitmap.getHeight(), activity).getFilters();
		for (Filter filter : filters) {
			Bitmap dstBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			Canvas dstCanvas = new Canvas(dstBitmap);
			filter.apply(dstCanvas, bitmap, dstBitmap, activity.getApplicationContext(), renderScript);
			filter.reset();
			thumbnails.add(dstBitmap);
		}

	}
	

	public void waitForThumbnails() {
		if (this.thumbnailThread != null) {
			// An interrupted join is retried while the thread is still alive, and a completed join
			// leaves the loop.
			while (thumbnailThread.isAlive()) {
				try {
					thumbnailThread.join();
					break;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
