package com.dralelia.colorcurves;

/**
 * Base of the tools that draw a stroke over the image.
 */
public abstract class StrokeTool extends BaseDecorator {
	private static final long serialVersionUID = 1L;
}
