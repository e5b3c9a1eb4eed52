package com.dralelia;

/**
 * Scrolls the strip so the selected item is in view, once the items are laid out.
 */
class GalleryPostTask implements Runnable {
	private final HorizontalGallery gallery;

	GalleryPostTask(HorizontalGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void run() {
		gallery.smoothScrollTo(gallery.selectedIndex * (gallery.itemWidth + gallery.itemMargin), 0);
	}
}
