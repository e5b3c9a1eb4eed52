/*
 * Passes each click to the activity's settingsButton method, which opens the settings popup.
 */
package com.dralelia;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {

    final ToolActivity_ activity;

    SettingsClickListener(ToolActivity_ activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.settingsButton();
    }
}
