/*
 * Handles taps on the welcome screen's camera and gallery buttons. Each tap counts a launch in
 * preferences and prepares storage, and only if storage is ready does it start a camera capture or
 * a gallery pick for a result.
 */
package com.dralelia;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.dralelia.storage.AppPreferences;

class ImageSourceClickListener implements View.OnClickListener {
	final WelcomeActivity activity;

	ImageSourceClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppPreferences.incrementLaunchNumber(activity.getApplicationContext());
		activity.prepareStorage();
		if (activity.isStorageReady()) {
			if (v == activity.cameraButton) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes into the file from createImageFile; the absolute_path extra
				// reads currentPhotoPath after that call.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.createImageFile()));
				intent.putExtra("absolute_path", activity.currentPhotoPath);
				// Camera results return with request code 1 and gallery picks with 132, so the
				// activity's onActivityResult can tell them apart.
				activity.startActivityForResult(intent, 1);
			}
			if (v == activity.galleryButton) {
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				activity.startActivityForResult(intent, 132);				
			}
		}

	}
}
