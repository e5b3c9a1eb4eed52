/*
 * Passes each click to the activity's done method, which applies or skips the crop.
 */
package com.dralelia;

import android.view.View;

class DoneClickListener implements View.OnClickListener {

    final ToolActivity_ activity;

    DoneClickListener(ToolActivity_ activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.done();
    }
}
