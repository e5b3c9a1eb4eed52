package com.dralelia.scribble;

import com.dralelia.storage.Point;

import java.io.Serializable;

/**
 * One straight piece of a painting stroke, in preview image pixels: its ends, its width and the
 * Paint alpha (0 to 255) it leaves on the mask. The ends are kept left to right, the direction in
 * which strokes are stamped.
 */
public class Stroke implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Point start;
	private final Point end;
	private float width;
	private final int alpha;

	public Stroke(Point from, Point to, float width, int alpha) {
		boolean forward = from.x <= to.x;
		this.start = forward ? from : to;
		this.end = forward ? to : from;
		this.width = width;
		this.alpha = alpha;
	}

	public Point getStart() {
		return start;
	}

	public Point getEnd() {
		return end;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public int getAlpha() {
		return alpha;
	}
}
