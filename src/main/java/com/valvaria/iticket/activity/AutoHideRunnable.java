/*
 * Posted through the splash screen's auto-hide scheduling; running it hides the system UI via the
 * fullscreen helper.
 */
package com.valvaria.iticket.activity;

class AutoHideRunnable implements Runnable {
    final SplashScreenActivity activity;

    AutoHideRunnable(SplashScreenActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        activity.fullscreenHelper.hide();
    }
}
