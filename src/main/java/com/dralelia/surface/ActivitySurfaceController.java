package com.dralelia.surface;

import com.dralelia.EditorActivity;
import com.smoothie.pro.R;

/**
 * The controller as the generated editor makes it: before the layout exists, then bound to the
 * surface view once the content view is set.
 */
public class ActivitySurfaceController extends SurfaceController {

	private ActivitySurfaceController(EditorActivity activity) {
		super(activity);
	}

	public static ActivitySurfaceController create(EditorActivity activity) {
		return new ActivitySurfaceController(activity);
	}

	public void onContentViewSet() {
		bindView(activity.findViewById(R.id.editor_surface));
	}
}
