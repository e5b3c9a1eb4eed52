package com.dralelia.tools;

import com.dralelia.EditorActivity;
import com.dralelia.storage.Point;

/**
 * A corner handle of a movable label, in view pixels: its radius, place and colour.
 */
public class Handle {
	private final int radius;
	private Point position;
	private int color;

	public Handle(int radius, Point position, EditorActivity host) {
		this.radius = radius;
		this.position = position;
	}

	public Point getPosition() {
		return position;
	}

	public void setPosition(Point position) {
		this.position = position;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
