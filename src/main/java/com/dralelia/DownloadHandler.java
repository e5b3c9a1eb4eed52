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
	private WeakReference activityRef;
	
	public DownloadHandler(WelcomeActivity activity)
	{
		failureMessage = activity.getResources().getString(R.string.failure_download_message); 
		setActivityRef(new WeakReference(activity));
	}
	
	public void setActivity(WelcomeActivity activity)
	{
		setActivityRef(new WeakReference(activity));
	}
	
	public void setActivityRef(WeakReference activity) {
		this.activityRef = activity;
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
			((WelcomeActivity)activityRef.get()).progressDialog.dismissAllowingStateLoss();	
			((WelcomeActivity)activityRef.get()).openImageEditor((String)msg.obj);
			break;
	    }
		case 1:
			((WelcomeActivity)activityRef.get()).showMessage(failureMessage);
			break;
		}
	}
};
