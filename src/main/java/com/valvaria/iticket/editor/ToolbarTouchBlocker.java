/*
 * Returns true for every touch, so the toolbar view consumes each event and the whole gesture
 * stays with it.
 */
package com.valvaria.iticket.editor;

import android.view.MotionEvent;
import android.view.View;

class ToolbarTouchBlocker implements View.OnTouchListener {

    final TextEditorFragment fragment;

    ToolbarTouchBlocker(final TextEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Prevents touch to underlying view
        return true;
    }

}
