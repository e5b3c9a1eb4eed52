/*
 * Passes each click to the activity's rotateLeft method, which turns the image a quarter.
 */
package com.dralelia;

import android.view.View;

class RotateLeftClickListener implements View.OnClickListener {

    final ToolActivity_ activity;

    RotateLeftClickListener(ToolActivity_ activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.rotateLeft();
    }
}
