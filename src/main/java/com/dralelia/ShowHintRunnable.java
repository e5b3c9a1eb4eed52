/*
 * When run, calls showHint with false on the crop activity's hint manager and ignores any
 * exception it throws.
 */
package com.dralelia;

class ShowHintRunnable implements Runnable {

    final CropActivity cropActivity;

    ShowHintRunnable(CropActivity activity){
        this.cropActivity = activity;
    }

    @Override
    public void run() {
        try {
            cropActivity.hintManager.showHint(cropActivity, false);
        } catch (Exception e) {
        }
    }
}
