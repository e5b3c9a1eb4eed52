package com.dralelia.surface;

/**
 * What painting strokes do: paint reveals the original image, erase hides it again.
 */
public enum DrawMode {
	paint, erase;

	/**
	 * An index out of range gives paint.
	 */
	public static DrawMode fromIndex(int index) {
		return index >= 0 && index < values().length ? values()[index] : paint;
	}
}
