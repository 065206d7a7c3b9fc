/*
 * Closes the main screen's language panel on tap if it is open, without changing the language.
 */
package com.valvaria.iticket.activity;

import android.view.View;

class DismissControlsListener implements View.OnClickListener {
    final MainActivity activity;

    DismissControlsListener(MainActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        // The shown flag gates the call, so taps while the panel is already closed do nothing.
        if (activity.languagePanelShown) {
            activity.hideLanguagePanel();
            activity.languagePanelShown = false;
            activity.languagePanel.setVisibility(View.GONE);
        }
    }
}
