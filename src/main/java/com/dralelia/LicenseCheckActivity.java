/*
 * When ImageStorage.scanOnSave is set, checks the app license at creation with Google Play's
 * LicenseChecker. A progress dialog tagged "progres dialog" is shown while a first check runs
 * without a stored grant. onLicenseAllowed and onLicenseDenied store the outcome in AppPreferences
 * and close that dialog, and a denial also shows the license dialog. The dialog-visible and
 * license-valid flags are saved in the instance state, so a recreated activity keeps them and does
 * not show the license dialog a second time.
 */
package com.dralelia;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.provider.Settings;

import com.dralelia.dialogs.LicenseCallback;
import com.dralelia.dialogs.LicenseDialogFragment;
import com.dralelia.dialogs.ProgressDialog;
import com.dralelia.storage.AppPreferences;
import com.dralelia.storage.ImageStorage;
import com.dralelia.storage.Logger;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;

import java.lang.ref.WeakReference;

public class LicenseCheckActivity extends BaseActivity implements LicenseCallback {
	private static final String TAG = LicenseCheckActivity.class.getName();
	private LicenseManager licenseManager;
	private LicenseDialogFragment licenseDialog;
	private LicenseChecker licenseChecker;
	private ProgressDialog progressDialog;
	private boolean licenseDialogVisible;
	private boolean licenseValid = true;
	private ActivityHolder activityHolder;
	
	// Salt for the obfuscator of the cached license responses
	private static final byte[] SALT = new byte[] {
		1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20
	};
	
	public LicenseCheckActivity(){
		// Created in the constructor, before onCreate, with the tag that dismissProgressDialog
		// searches for.
		progressDialog = ProgressDialog.newInstance(this,"progres dialog");
		licenseDialogVisible = false;
	}
	
	void onLicenseAllowed() {
		AppPreferences.setLicenseGranted(getApplicationContext(), true);
		licenseValid = true;
		if (!getActivity().isFinishing())
			dismissProgressDialog();
	}

	void onLicenseDenied() {
		AppPreferences.setLicenseGranted(getApplicationContext(), false);
		try {
			licenseValid = false;
			if (!getActivity().isFinishing()) {
				dismissProgressDialog();
				// The visible flag keeps a second denial from stacking another license dialog.
				if (!licenseDialogVisible)
					licenseDialog.show(getActivity());
				
				licenseDialogVisible = true;
			}
		} catch (Exception e) {
			
		}
	}
	
	private void dismissProgressDialog() {
		try {
			// Looks the dialog up by tag, so it also finds a copy the FragmentManager restored
			// after recreation, not only this instance's field.
			DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag("progres dialog");
			if (fragment != null) {
				fragment.dismissAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void startLicenseCheck() {
		// Clearing the flag first lets a later denial show the license dialog again.
		licenseDialogVisible = false;
		progressDialog.show(getFragmentManager(), "progres dialog");
		licenseChecker.checkAccess(licenseManager);
	}
	
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onLicenseFailed() {
		licenseDialogVisible = false;
		finish();
	}
	
	public boolean isLicenseValid() {
		return licenseValid;
	}
	
	public void checkLicense() {
		if (ImageStorage.scanOnSave) {
			Logger.log(TAG, "Check license");
			licenseChecker.checkAccess(licenseManager);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityHolder = new ActivityHolder();
		activityHolder.setActivityRef(new WeakReference(this));
		
		// The checker, license dialog and manager exist only in this branch, and checkLicense and
		// onResume test the same flag before using them.
		if (ImageStorage.scanOnSave) {
			if (savedInstanceState != null) {
				this.licenseDialogVisible = savedInstanceState.getBoolean("license dialog visible", false);
				this.licenseValid = savedInstanceState.getBoolean("license valid", true);
			}
			licenseDialog = new LicenseDialogFragment();
			progressDialog.setMessage("Checking license...");
			
			String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			licenseChecker = new LicenseChecker(this, new com.google.android.a.a.t(getApplicationContext(), 
					new AESObfuscator(SALT, getPackageName(), deviceId)),
					"BASE64_PUBLIC_KEY_PLACEHOLDER");
		
			licenseManager = new LicenseManager(activityHolder);
			// The progress dialog opens only on a fresh start without a stored grant, and after
			// recreation the FragmentManager restores any dialog that was already shown.
			if (!AppPreferences.isLicenseGranted(getApplicationContext()) && savedInstanceState == null)
				progressDialog.show(getFragmentManager(), "progres dialog");
			checkLicense();
		}
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (licenseChecker != null)
			licenseChecker.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isLicenseGranted is read first, and licenseDialog is reached only when scanOnSave is
		// true, which is when it is created.
		if (!AppPreferences.isLicenseGranted(this) && ImageStorage.scanOnSave && !licenseDialogVisible) {
			licenseDialog.show(getActivity());
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("license dialog visible", this.licenseDialogVisible);
		outState.putBoolean("license valid", this.licenseValid);
		super.onSaveInstanceState(outState);
	}
	
}
