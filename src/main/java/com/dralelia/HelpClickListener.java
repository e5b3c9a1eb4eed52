/*
 * Passes each click on the help button to the activity's helpButtonTool method.
 */
package com.dralelia;

import android.view.View;

class HelpClickListener implements View.OnClickListener {

    final ToolActivity_ activity;

    HelpClickListener(ToolActivity_ actiivty){
        this.activity = actiivty;
    }

    @Override
    public void onClick(View view) {
        activity.helpButtonTool();
    }
}
