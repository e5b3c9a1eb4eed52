/*
 * A mutable, serializable pair of float coordinates; set and copyFrom overwrite it in place, so
 * every holder of the same Point sees the change.
 */
package com.dralelia.storage;

import java.io.Serializable;

public class Point implements Serializable {
    private static final long serialVersionUID = 1L;
    public float x;
    public float y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void copyFrom(Point other) {
        set(other.x, other.y);
    }
}
