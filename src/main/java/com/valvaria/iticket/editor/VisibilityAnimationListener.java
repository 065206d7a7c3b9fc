/*
 * Links an animation in the text editor to bus events. A CountHolder carrying a View visibility
 * constant is posted at the start and again at the end, and subscribers on ColorChangeHolder's bus
 * decide what to hide or show.
 */
package com.valvaria.iticket.editor;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import com.valvaria.iticket.event.CountHolder;

/**
 * Passes a visibility value through the ColorChangeHolder bus, GONE while the animation runs
 * and VISIBLE once it ends.
 */
class VisibilityAnimationListener implements Animation.AnimationListener {

    final TextEditorFragment fragment;

    VisibilityAnimationListener(final TextEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Log.d("TextFragment", "Animation started.");
        // Otto delivers a post synchronously to the subscribers registered at that moment. With no
        // CountHolder subscriber, Otto posts a DeadEvent instead.
        com.valvaria.iticket.bus.ColorChangeHolder.getBus().post(new CountHolder(View.GONE));
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.d("TextFragment", "Animation ended.");
        // Posted after the animation's last frame, so each run yields GONE followed by VISIBLE.
        com.valvaria.iticket.bus.ColorChangeHolder.getBus().post(new CountHolder(View.VISIBLE));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
