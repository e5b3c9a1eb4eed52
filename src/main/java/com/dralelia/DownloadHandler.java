package com.dralelia;

import android.os.Handler;
import android.os.Message;

import com.smoothie.pro.R;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly so a pending message does not keep it alive. setActivity rebinds it to
 * a new instance.
 */
class DownloadHandler extends Handler 
{
	/**
	 * Static, so each new handler overwrites it with its own text.
	 */
	private static String failureMessage;
	private WeakReference<WelcomeActivity> activityRef;
	
	public DownloadHandler(WelcomeActivity activity)
	{
		failureMessage = activity.getResources().getString(R.string.failure_download_message); 
		setActivityRef(new WeakReference<WelcomeActivity>(activity));
	}
	
	public void setActivity(WelcomeActivity activity)
	{
		setActivityRef(new WeakReference<WelcomeActivity>(activity));
	}
	
	public void setActivityRef(WeakReference<WelcomeActivity> activityRef) {
		this.activityRef = activityRef;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		// arg1 0 means success, with the image path in obj. arg1 1 means failure. Other values are
		// ignored, and so is every message once the activity is gone.
		if (activityRef.get() == null)
			return;
		switch(msg.arg1)
		{
		case 0:
		{
			activityRef.get().progressDialog.dismissAllowingStateLoss();	
			activityRef.get().openImageEditor((String)msg.obj);
			break;
	    }
		case 1:
			activityRef.get().showMessage(failureMessage);
			break;
		}
	}
};
