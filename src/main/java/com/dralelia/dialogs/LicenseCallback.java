package com.dralelia.dialogs;

/**
 * The license dialog's two ways out.
 */
public interface LicenseCallback {
    void startLicenseCheck();

    void onLicenseFailed();
}
