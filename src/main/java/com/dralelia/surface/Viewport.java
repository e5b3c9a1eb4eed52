package com.dralelia.surface;

import android.graphics.Matrix;

import com.dralelia.colorcurves.EffectConfig;

/**
 * Where the image shows in the surface view: fitted into the view less the panels' insets, then
 * zoomed and panned by the user. The matrix maps image pixels to view pixels.
 */
public class Viewport {
	static final float MAX_ZOOM = 4;
	private final Matrix matrix = new Matrix();
	private int width;
	private int height;
	private int imageWidth = 1;
	private int imageHeight = 1;
	/**
	 * The user's zoom and pan, applied after the fit.
	 */
	private final Matrix user = new Matrix();
	private float zoom = 1;
	private EffectConfig insets = new EffectConfig(0, 0, 0, 0);

	public synchronized int getWidth() {
		return width;
	}

	public synchronized int getHeight() {
		return height;
	}

	/**
	 * A copy of the image-to-view matrix.
	 */
	public synchronized Matrix getMatrix() {
		return new Matrix(matrix);
	}

	synchronized void setViewSize(int width, int height) {
		this.width = width;
		this.height = height;
		update();
	}

	synchronized void setImageSize(int width, int height) {
		imageWidth = width;
		imageHeight = height;
		update();
	}

	synchronized void setInsets(EffectConfig insets) {
		this.insets = insets;
		update();
	}

	synchronized void zoomBy(float factor, float focusX, float focusY) {
		float newZoom = Math.max(1, Math.min(MAX_ZOOM, zoom * factor));
		// Scaling about the focus keeps the image point under it where it is.
		user.postScale(newZoom / zoom, newZoom / zoom, focusX, focusY);
		zoom = newZoom;
		update();
	}

	synchronized void panBy(float dx, float dy) {
		user.postTranslate(dx, dy);
		update();
	}

	synchronized void resetZoom() {
		zoom = 1;
		user.reset();
		update();
	}

	private void update() {
		float availableWidth = Math.max(1, width - insets.getLeft() - insets.getRight());
		float availableHeight = Math.max(1, height - insets.getTop() - insets.getBottom());
		float fit = Math.min(availableWidth / imageWidth, availableHeight / imageHeight);
		matrix.setScale(fit, fit);
		matrix.postTranslate(insets.getLeft() + (availableWidth - imageWidth * fit) / 2,
				insets.getTop() + (availableHeight - imageHeight * fit) / 2);
		matrix.postConcat(user);
	}
}
