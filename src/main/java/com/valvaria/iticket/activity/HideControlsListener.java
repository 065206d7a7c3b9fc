/*
 * Closes the main screen's language panel on tap if it is open, leaving the chosen language
 * unchanged.
 */
package com.valvaria.iticket.activity;

import android.view.View;

class HideControlsListener implements View.OnClickListener {
    final MainActivity activity;

    HideControlsListener(MainActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        // Only an open panel is closed; taps while it is already hidden have no effect.
        if (activity.languagePanelShown) {
            activity.hideLanguagePanel();
            activity.languagePanelShown = false;
            activity.languagePanel.setVisibility(View.GONE);
        }
    }
}
