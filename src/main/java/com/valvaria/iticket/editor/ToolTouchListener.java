/*
 * Forwards each touch to the decoration manager and returns that manager's handled flag. If the
 * manager then has no selected decoration, it drops back to the NONE tool.
 */
package com.valvaria.iticket.editor;

import android.view.MotionEvent;
import android.view.View;

class ToolTouchListener implements View.OnTouchListener {

    final TextEditorFragment fragment;

    ToolTouchListener(final TextEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = fragment.decorationManager.onTouch(v, event);
        // This is checked after the manager has handled the event, so a touch that clears the
        // selection switches mode within the same event.
        if (fragment.decorationManager.getSelected() == null) {
            fragment.switchMode(EditTool.NONE);
        }
        return ret;
    }

}
