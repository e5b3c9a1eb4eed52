package com.dralelia.tools;

import android.graphics.Bitmap;

import com.dralelia.ImageExtra;
import com.dralelia.ToolActivity_;

// SKELETON
public class ToolHelper implements BitmapSaver {
	public static ToolHelper create(ToolActivity_ activity) {
		return new ToolHelper();
	}

	public void attach(ToolActivity_ activity) {
	}

	public void prepare() {
	}

	@Override
	public void save(Bitmap cropped, ImageExtra image, int width, int height) {
	}
}
