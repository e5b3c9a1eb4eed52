package com.dralelia.filter;

import com.dralelia.colorcurves.BaseDecorator;
import com.dralelia.filter.category.FilterCategory;

/**
 * A filter whose effect can be kept off a masked area. The mask is on while its decorator edits
 * it, and a copy taken then keeps it on.
 */
public abstract class MaskFilter extends Filter {
	private static final long serialVersionUID = 1L;
	private boolean maskEnabled;

	protected MaskFilter(int nameResId, FilterCategory category, int hintResId, BaseDecorator... decorators) {
		super(nameResId, category, hintResId, decorators);
	}

	public void enableMask() {
		maskEnabled = true;
	}

	public void disableMask() {
		maskEnabled = false;
	}

	protected boolean isMaskEnabled() {
		return maskEnabled;
	}
}
