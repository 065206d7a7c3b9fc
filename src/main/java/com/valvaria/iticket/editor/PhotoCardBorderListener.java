/*
 * Posts IntHolder(250) on the shared bus the first time the owner's frame view reports a border
 * change. It then clears the owner's firstBorderChange flag, so later border changes post nothing.
 */
package com.valvaria.iticket.editor;

import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.event.IntHolder;

class PhotoCardBorderListener implements com.valvaria.iticket.view.BorderChangedListener {

    final PhotoCardFragment owner;

    PhotoCardBorderListener(PhotoCardFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onBorderChanged(int innerWidth, int innerHeight, int insetX, int insetTop) {
        // only the first border change is posted
        if (owner.firstBorderChange) {
            owner.firstBorderChange = false;
            ColorChangeHolder.getBus().post(new IntHolder(250));
        }
    }
}
