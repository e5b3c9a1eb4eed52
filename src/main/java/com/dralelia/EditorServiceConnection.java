/*
 * Tracks whether the save service is bound and, when it disconnects, logs it and dismisses the
 * editor's progress dialog. The editor retains this object across recreation.
 */
package com.dralelia;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dralelia.storage.Logger;

class EditorServiceConnection implements ServiceConnection{

	boolean serviceBound;
	final EditorActivity editor;
	EditorServiceConnection(EditorActivity editor) {
		this.editor = editor;
		serviceBound = false;
	}

	@Override
	public void onServiceConnected(ComponentName component, IBinder binder) {
		serviceBound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName component) {
		serviceBound = false;
		Logger.warn("Editor Activity", "Service: "+component+" disconnected");
		// Any failure while dismissing is ignored.
		try {
			editor.progressDialog.dismissAllowingStateLoss();
		} catch (Exception e) {

		}
	}	
}
