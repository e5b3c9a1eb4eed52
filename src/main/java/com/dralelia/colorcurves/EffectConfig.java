package com.dralelia.colorcurves;

/**
 * Space that panels take from the image, in pixels: bottom, top, left and right.
 */
public class EffectConfig {
	private final float bottom;
	private final float top;
	private final float left;
	private final float right;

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
}
