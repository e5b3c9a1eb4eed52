/*
 * Passes each click to the activity's skip method, which opens the editor uncropped.
 */
package com.dralelia;

import android.view.View;

class SkipClickListener implements View.OnClickListener {

    final ToolActivity_ activity;

    SkipClickListener(ToolActivity_ activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.skip();
    }
}
