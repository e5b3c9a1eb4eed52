/*
 * Handles status messages from the image-saving service by switching on message.arg1: 0 means
 * saved, 1 failed, 3 retry and 4 a progress update, and any other code is ignored. The editor is
 * held through a weak reference, so each case does nothing once the editor has been collected.
 * Both save outcomes unbind the service and close the progress dialog before telling the user.
 */
package com.dralelia;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dralelia.storage.Logger;

import java.lang.ref.WeakReference;

class EditorHandler extends Handler {

	private WeakReference<EditorActivity> activityRef;

	public EditorHandler(EditorActivity editorActivity) {
		setActivityRef(new WeakReference<EditorActivity>(editorActivity));
	}
	
	/**
	 * Later messages act on whichever activity this new reference holds.
	 */
	public void setActivityRef(WeakReference<EditorActivity> activityRef) {
		this.activityRef = activityRef;
		
	}

	@Override
	public void handleMessage(Message message) {
		
		switch (message.arg1) {
			// image saved
			case 0: {
				if (activityRef.get() != null) {
					activityRef.get().mServiceConn.serviceBound = false;
					activityRef.get().getApplicationContext().unbindService(activityRef.get().mServiceConn);
					activityRef.get().progressDialog.dismissAllowingStateLoss();
					Toast.makeText(activityRef.get(), message.getData().getString("description"), Toast.LENGTH_SHORT).show();
					// On success the editor exits before it finishes, and a pending share request
					// is still carried out using the "result_path" extra.
					if (activityRef.get().exitAfterSaving) {
						activityRef.get().exit();
						activityRef.get().finish();
					}
					if (activityRef.get().shareAfterSaving)
						activityRef.get().share(message.getData().getString("result_path"));
				}
				
				break;
			}
			// saving failed
			case 1: {
				Logger.log("Editor Activity", "Save Image failed");
				if (activityRef.get() != null) {
					activityRef.get().mServiceConn.serviceBound = false;
					activityRef.get().getApplicationContext().unbindService(activityRef.get().mServiceConn);
					activityRef.get().progressDialog.dismissAllowingStateLoss();
					Toast.makeText(activityRef.get(), "Saving image failed", Toast.LENGTH_SHORT).show();
				}
				break;
			}
	
			// saving failed, try again
			case 3: {
				Logger.log("Editor Activity", "Save Image failed Retrying");
				if (activityRef.get() != null) {
					// Each retry adds one to the stored retry count, then restarts saving with the
					// message's wallpaper flag, which is false when the extra is absent.
					int retryCount = activityRef.get().applicationState.getSaveData().getRetryCount();
					activityRef.get().applicationState.getSaveData().setRetryCount(retryCount + 1);
					activityRef.get().startService(message.getData().getBoolean("save_as_wallpaper", false), false);
				}
				break;
			}
			// progress message update
			case 4: {
				if (activityRef.get() != null) {
					String description = message.getData().getString("description");
					activityRef.get().progressDialog.setMessage(description);
					// The dialog is shown only when it is not yet added, so repeated progress
					// updates just change its text.
					if (!activityRef.get().progressDialog.isAdded()) {
						activityRef.get().progressDialog.show(activityRef.get());
					}
				}
				break;
			}

		}
	}

}
