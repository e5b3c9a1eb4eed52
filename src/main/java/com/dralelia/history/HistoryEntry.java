package com.dralelia.history;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.lang.ref.Reference;

// SKELETON
public class HistoryEntry implements Serializable {
	public HistoryEntry(Bitmap bitmap, HistorySession session, String description) {
	}

	public String getDescription() {
		return null;
	}

	public Bitmap getThumbnail() {
		return null;
	}

	public void loadThumbnail() {
	}

	public Reference<Bitmap> getBitmapReference() {
		return null;
	}
}
