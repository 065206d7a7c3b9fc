/*
 * Closes the photo viewer when its close button is tapped.
 */
package com.valvaria.iticket.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final PhotoViewActivity activity;

    CloseClickListener(PhotoViewActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        activity.finish();
        // Zero for both animation resources turns off the exit transition, so the viewer vanishes
        // without animating.
        activity.overridePendingTransition(0, 0);
    }
}
