/*
 * Delayed task the photo viewer posts to flip its card automatically; running it calls flipCard.
 */
package com.valvaria.iticket.activity;

class FlipCardRunnable implements Runnable {
    final PhotoViewActivity activity;

    FlipCardRunnable(PhotoViewActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        activity.flipCard();
    }
}
