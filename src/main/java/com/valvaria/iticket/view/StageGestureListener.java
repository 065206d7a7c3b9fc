/*
 * Gesture callbacks for a stage layout. Every callback except onDoubleTapEvent keeps
 * SimpleOnGestureListener's default of false.
 */
package com.valvaria.iticket.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Answers true only for the events of a double tap, so the stage's detector reports the release
 * of a double tap and not of a single tap.
 */
class StageGestureListener extends GestureDetector.SimpleOnGestureListener {
	final StageRelativeLayout layout;

	StageGestureListener(StageRelativeLayout layout) { this.layout = layout; }

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}
}
