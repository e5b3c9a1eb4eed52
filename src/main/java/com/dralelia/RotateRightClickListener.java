/*
 * Passes each click to the activity's rotateRight method, which turns the image a quarter.
 */
package com.dralelia;

import android.view.View;

class RotateRightClickListener implements View.OnClickListener {

    final ToolActivity_ activity;

    RotateRightClickListener(ToolActivity_ activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.rotateRight();
    }
}
