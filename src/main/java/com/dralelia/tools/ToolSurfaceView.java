package com.dralelia.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;

// SKELETON
public class ToolSurfaceView extends View {
	public ToolSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Bitmap photo, Context context, DisplayMetrics metrics, RectF crop, CropListener listener) {
	}

	public void setResizeScale(float scale) {
	}

	public void rotate(float degrees) {
	}

	public float getAngle() {
		return 0;
	}

	public Bitmap getPhoto() {
		return null;
	}

	public Pair<Bitmap, RectF> applyCrop(Bitmap bitmap) {
		return null;
	}

	public void pause() {
	}

	public void resume() {
	}

	public void release() {
	}
}
