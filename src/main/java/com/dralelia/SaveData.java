package com.dralelia;

import com.dralelia.filter.Filter;
import com.dralelia.scribble.Stroke;
import com.dralelia.storage.Point;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the save service needs to redo the edit at full size. Crop points are in the coordinates
 * of the width x height image the editor loaded; the filters and strokes work in the coordinates
 * of the cropped preview, previewWidth wide.
 */
public class SaveData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int oldWidth;
	private int oldHeight;
	private int width;
	private int height;
	private int previewWidth;
	private float angle;
	private Point cropStart;
	private Point cropEnd;
	private final ArrayList<Filter> filters = new ArrayList<Filter>();
	private final ArrayList<Stroke> strokes = new ArrayList<Stroke>();
	private int sizeLimitMb = 6;
	private int sampleSize = 1;
	private int retryCount;

	public void setOldWidth(int oldWidth) {
		this.oldWidth = oldWidth;
	}

	public void setOldHeight(int oldHeight) {
		this.oldHeight = oldHeight;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getPreviewWidth() {
		return previewWidth;
	}

	public void setPreviewWidth(int previewWidth) {
		this.previewWidth = previewWidth;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getRotation() {
		return angle;
	}

	public void setCropStart(Point cropStart) {
		this.cropStart = cropStart;
	}

	public Point getCropTopLeft() {
		return cropStart;
	}

	public void setCropEnd(Point cropEnd) {
		this.cropEnd = cropEnd;
	}

	public Point getCropBottomRight() {
		return cropEnd;
	}

	/**
	 * The accepted filters in the order they were applied.
	 */
	public ArrayList<Filter> getFilters() {
		return filters;
	}

	public ArrayList<Stroke> getStrokes() {
		return strokes;
	}

	public void setImageSizeLimit(int sizeLimitMb) {
		this.sizeLimitMb = sizeLimitMb;
	}

	public int getSizeLimitMb() {
		return sizeLimitMb;
	}

	public void setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}

	public int getInitialSampleSize() {
		return sampleSize;
	}

	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * Each retry after running out of memory starts from half the resolution of the one before.
	 */
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
		this.sampleSize = 1 << retryCount;
	}
}
