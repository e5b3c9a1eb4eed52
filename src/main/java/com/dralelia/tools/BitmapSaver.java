package com.dralelia.tools;

import android.graphics.Bitmap;

import com.dralelia.ImageExtra;

/**
 * Takes the tool screen's result: the cropped bitmap, the image it came from and that image's
 * size before the crop.
 */
public interface BitmapSaver {
	void save(Bitmap cropped, ImageExtra image, int width, int height);
}
