/*
 * Returns true for every touch, marking each event as handled so the view it is set on absorbs the
 * whole gesture.
 */
package com.valvaria.iticket.editor;

import android.view.MotionEvent;
import android.view.View;

class PanelTouchBlocker implements View.OnTouchListener {

    final TextEditorFragment fragment;

    PanelTouchBlocker(final TextEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Prevents touch to underlying view
        return true;
    }

}
