/*
 * Re-centres the held CropImageView on the second tap of a double tap and consumes that tap. The
 * other double-tap callbacks return false, so they consume nothing.
 */
package com.valvaria.iticket.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap puts the image back at its fitted zoom and centre.
 */
class DoubleTapHandler implements GestureDetector.OnDoubleTapListener {
    final CropImageView view;

    DoubleTapHandler(CropImageView view) { this.view = view; }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // centerImage redraws the view.
        view.centerImage();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
