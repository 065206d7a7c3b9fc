/*
 * Picks Thai from the open language panel: applies the language, then closes the panel and marks
 * it hidden.
 */
package com.valvaria.iticket.activity;

import android.view.View;

import com.valvaria.iticket.model.Language;

class ThaiLanguageListener implements View.OnClickListener {
    final MainActivity activity;

    ThaiLanguageListener(MainActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        // Taps while the panel is closed are ignored, so Thai can only be chosen from the visible
        // panel.
        if (activity.languagePanelShown) {
            activity.applyLanguage(Language.THAI);
            activity.hideLanguagePanel();
            activity.languagePanelShown = false;
            activity.languagePanel.setVisibility(View.GONE);
        }
    }
}
