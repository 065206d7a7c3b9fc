package com.valvaria.iticket.activity;

import android.view.View;

/**
 * Opens the language panel only when closed. tutorialShown serves as the panel-open flag.
 */
class ShowControlsListener implements View.OnClickListener {
    final MainActivity activity;

    ShowControlsListener(MainActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        if (!activity.tutorialShown) {
            activity.languagePanel.setVisibility(View.VISIBLE);
            activity.tutorialShown = true;
            activity.showLanguagePanel();
        }
    }
}
