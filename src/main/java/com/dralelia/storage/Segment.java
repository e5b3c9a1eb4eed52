package com.dralelia.storage;

import java.io.Serializable;

/**
 * A segment between two points; the ends are Points.
 */
public class Segment implements Serializable {
    private static final long serialVersionUID = 1L;
    public Object start;
    public Object end;

    public Segment(Point start, Point end) {
        this.start = start;
        this.end = end;
    }
}
