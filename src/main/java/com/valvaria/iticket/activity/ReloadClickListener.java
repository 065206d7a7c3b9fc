/*
 * Shows the main screen's tutorial again on tap, passing false to showTutorial.
 */
package com.valvaria.iticket.activity;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final MainActivity activity;

    ReloadClickListener(MainActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        activity.showTutorial(false);
    }
}
