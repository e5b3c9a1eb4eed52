package com.dralelia.colorcurves;

/**
 * Space that panels take from the image, in pixels: bottom, top, left and right. The painting
 * marker's radius and opacity travel in the same object.
 */
public class EffectConfig {
	private final float bottom;
	private final float top;
	private final float left;
	private final float right;
	private int radius;
	private int opacity = 255;

	public EffectConfig(float bottom, float top, float left, float right) {
		this.bottom = bottom;
		this.top = top;
		this.left = left;
		this.right = right;
	}

	/**
	 * The space of both: each side adds up.
	 */
	public EffectConfig plus(EffectConfig other) {
		return new EffectConfig(bottom + other.bottom, top + other.top, left + other.left, right + other.right);
	}

	public float getBottom() {
		return bottom;
	}

	public float getTop() {
		return top;
	}

	public float getLeft() {
		return left;
	}

	public float getRight() {
		return right;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
}
