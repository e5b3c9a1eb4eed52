/*
 * Passes each click on the app title view to the activity's onAppTitleClick handler.
 */
package com.dralelia;

import android.view.View;

class AppTitleClickListener implements View.OnClickListener {

    final ToolActivity_ activity;

    AppTitleClickListener(ToolActivity_ activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onAppTitleClick();
    }
}
