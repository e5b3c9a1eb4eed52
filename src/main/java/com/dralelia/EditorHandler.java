package com.dralelia;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dralelia.storage.Logger;

import java.lang.ref.WeakReference;

/**
 * Handles save-service results on the main thread, branching on message.arg1: 0 saved, 1 failed, 3
 * retry, 4 progress text.
 */
class EditorHandler extends Handler {

	/**
	 * Held weakly so a pending message does not keep a destroyed editor alive; every branch does
	 * nothing once it is cleared.
	 */
	private WeakReference activityRef;

	public EditorHandler(EditorActivity editorActivity) {
		setActivityRef(new WeakReference(editorActivity));
	}
	
	public void setActivityRef(WeakReference activityRef) {
		this.activityRef = activityRef;
		
	}

	@Override
	public void handleMessage(Message message) {
		
		switch (message.arg1) {
			// image saved
			case 0: {
				// The bound flag is cleared before unbinding, and the dialog is dismissed with
				// state loss allowed because this can run after the activity saved its state.
				if (activityRef.get() != null) {
					((EditorActivity) activityRef.get()).mServiceConn.serviceBound = false;
					((EditorActivity) activityRef.get()).getApplicationContext().unbindService(((EditorActivity) activityRef.get()).mServiceConn);
					((EditorActivity) activityRef.get()).progressDialog.dismissAllowingStateLoss();
					Toast.makeText((Context) activityRef.get(), message.getData().getString("description"), Toast.LENGTH_SHORT).show();
					// Exiting and sharing are checked independently, so both can run for one save.
					if (((EditorActivity) activityRef.get()).exitAfterSaving) {
						((EditorActivity) activityRef.get()).exit();
						((EditorActivity) activityRef.get()).finish();
					}
					if (((EditorActivity) activityRef.get()).shareAfterSaving)
						((EditorActivity) activityRef.get()).share(message.getData().getString("result_path"));
				}
				
				break;
			}
			// saving failed
			case 1: {
				Logger.log("Editor Activity", "Save Image failed");
				if (activityRef.get() != null) {
					((EditorActivity) activityRef.get()).mServiceConn.serviceBound = false;
					((EditorActivity) activityRef.get()).getApplicationContext().unbindService(((EditorActivity) activityRef.get()).mServiceConn);
					((EditorActivity) activityRef.get()).progressDialog.dismissAllowingStateLoss();
					Toast.makeText((Context) activityRef.get(), "Saving image failed", Toast.LENGTH_SHORT).show();
				}
				break;
			}
	
			// saving failed, try again
			case 3: {
				Logger.log("Editor Activity", "Save Image failed Retrying");
				if (activityRef.get() != null) {
					// Each retry adds one to the stored retry count before starting the service
					// again with the same wallpaper flag.
					int retryCount = ((EditorActivity) activityRef.get()).applicationState.getSaveInfo().getRetryCount();
					((EditorActivity) activityRef.get()).applicationState.getSaveInfo().setRetryCount(retryCount + 1);
					((EditorActivity) activityRef.get()).startService(message.getData().getBoolean("save_as_wallpaper", false), false);
				}
				break;
			}
			// progress message update
			case 4: {
				if (activityRef.get() != null) {
					String description = message.getData().getString("description");
					((EditorActivity) activityRef.get()).progressDialog.setMessage(description);
					// The dialog is shown only when not already added, so repeated progress
					// messages just update its text.
					if (!((EditorActivity) activityRef.get()).progressDialog.isAdded()) {
						((EditorActivity) activityRef.get()).progressDialog.show((Activity) activityRef.get());
					}
				}
				break;
			}

		}
	};

}
