/*
 * Leaves the splash screen and opens the main screen.
 */
package com.valvaria.iticket.activity;

import android.content.Intent;

class OpenMainRunnable implements Runnable {
    final SplashScreenActivity activity;

    OpenMainRunnable(SplashScreenActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity.getApplication(), MainActivity.class));
        // Finishing the splash removes it from the task, so Back from the main screen does not
        // return to it.
        activity.finish();
    }
}
