/*
 * Toggles the splash screen's system UI through the fullscreen helper when the content view is
 * tapped.
 */
package com.valvaria.iticket.activity;

import android.view.View;

class FullscreenClickListener implements View.OnClickListener {
    final SplashScreenActivity activity;

    FullscreenClickListener(SplashScreenActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        activity.fullscreenHelper.toggle();
    }
}
