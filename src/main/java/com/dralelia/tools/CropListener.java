package com.dralelia.tools;

import android.graphics.RectF;

/**
 * Told the crop rectangle, in the photo's own pixels, whenever it changes.
 */
public interface CropListener {
	void onCropBitmap(RectF cropRect, boolean changedByUser);
}
