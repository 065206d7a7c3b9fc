/*
 * Maps seek-bar progress onto the alpha byte of the selected text decoration's color, keeping its
 * RGB bits. The decoration is redrawn once the drag ends.
 */
package com.valvaria.iticket.editor;

import android.widget.SeekBar;

import com.valvaria.iticket.text.TextDecoration;

class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {

    final TextEditorFragment fragment;

    OpacitySeekListener(final TextEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Masks off the top byte and shifts progress into it. With color 0xFF112233 and progress
        // 128, the result is 0x80112233.
        if (fragment.decorationManager.getSelected() != null) {
            ((TextDecoration) fragment.decorationManager.getSelected()).setColor((((TextDecoration) fragment.decorationManager.getSelected()).getColor() & 0x00ffffff) | (progress << 24));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The redraw runs once on release, not on every progress step.
        if (fragment.decorationManager.getSelected() != null) {
            ((TextDecoration) fragment.decorationManager.getSelected()).redraw();
        }
    }

}
