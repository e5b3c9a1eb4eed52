package com.dralelia.surface;

import com.dralelia.EditorActivity;
import com.smoothie.pro.R;

/**
 * The controller as the generated editor makes it: before the layout exists, then bound to the
 * surface view once the content view is set.
 */
public class SurfaceController2 extends SurfaceController {

	private SurfaceController2(EditorActivity activity) {
		super(activity);
	}

	public static SurfaceController2 create(EditorActivity activity) {
		return new SurfaceController2(activity);
	}

	public void onContentViewSet() {
		bindView((EditorSurfaceView) activity.findViewById(R.id.editor_surface));
	}
}
