/*
 * Adds gallery item selection and gallery show and hide events to the effect callbacks.
 */
package com.dralelia;

public interface GalleryListener extends EffectListener {
	void onGalleryItemSelected(EffectListener galleryEffectListener, int position);

	void onGalleryShow();
	
	void onGalleryHide();
	
	
}
