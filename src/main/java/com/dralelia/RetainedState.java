package com.dralelia;

import com.dralelia.tools.BitmapSaver;

/**
 * What ToolActivity_ keeps across a configuration change: the superclass's own object and the
 * helper.
 */
public class RetainedState {
	final Object superState;
	final BitmapSaver helper;

	public RetainedState(Object superState, BitmapSaver helper) {
		this.superState = superState;
		this.helper = helper;
	}
}
