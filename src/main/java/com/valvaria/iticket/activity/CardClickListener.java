/*
 * On a card tap, cancels any pending automatic flip and flips the photo card right away.
 */
package com.valvaria.iticket.activity;

import android.view.View;

class CardClickListener implements View.OnClickListener {
    final PhotoViewActivity activity;

    CardClickListener(PhotoViewActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        // Dropping the posted flip first stops the timer from turning the card back right after
        // this tap.
        activity.handler.removeCallbacks(activity.flipRunnable);
        activity.flipCard();
    }
}
