/*
 * Makes the panel visible before setting the shown flag and calling showLanguagePanel, the reverse
 * of the order the closing listeners use.
 */
package com.valvaria.iticket.activity;

import android.view.View;

/**
 * Opens the language panel only when closed.
 */
class ShowControlsListener implements View.OnClickListener {
    final MainActivity activity;

    ShowControlsListener(MainActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        // Checking the flag first keeps repeated taps from calling showLanguagePanel again while
        // the panel is open.
        if (!activity.languagePanelShown) {
            activity.languagePanel.setVisibility(View.VISIBLE);
            activity.languagePanelShown = true;
            activity.showLanguagePanel();
        }
    }
}
