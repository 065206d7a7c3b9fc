/*
 * Relays an animation's start and end to the bus as CountHolder events. It posts View.GONE when
 * the animation starts and View.VISIBLE when it ends, so subscribers receive a visibility value
 * for each phase. Repeats post nothing.
 */
package com.valvaria.iticket.editor;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.event.CountHolder;

class TextAnimationListener implements Animation.AnimationListener {
    final FilterFragment owner;

    TextAnimationListener(FilterFragment filterFragment) {
        this.owner = filterFragment;
    }

    public void onAnimationEnd(Animation animation) {
        Log.d("TextFragment", "Animation ended.");
        ColorChangeHolder.getBus().post(new CountHolder(View.VISIBLE));
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        Log.d("TextFragment", "Animation started.");
        ColorChangeHolder.getBus().post(new CountHolder(View.GONE));
    }
}
