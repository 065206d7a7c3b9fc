/*
 * Bridges the preview frame's border callback to the event bus. Each border change builds a new
 * Bounds, stores it on the fragment and posts that same object to subscribers.
 */
package com.valvaria.iticket.editor;

import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.event.Bounds;
import com.valvaria.iticket.view.BorderChangedListener;

class BorderChangeListener implements BorderChangedListener {
    final FilterTextFragment fragment;

    BorderChangeListener(FilterTextFragment filterTextFragment) {
        this.fragment = filterTextFragment;
    }

    public void onBorderChanged(int innerWidth, int innerHeight, int insetX, int insetTop) {
        this.fragment.imagePosition = new Bounds(innerWidth, innerHeight, insetX, insetTop);
        ColorChangeHolder.getBus().post(this.fragment.imagePosition);
    }
}
