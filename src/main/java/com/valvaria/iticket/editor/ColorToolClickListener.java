/*
 * Switches the text editor fragment into its COLOR tool mode each time the attached view is
 * clicked.
 */
package com.valvaria.iticket.editor;

import android.view.View;

class ColorToolClickListener implements View.OnClickListener {

    final TextEditorFragment fragment;

    ColorToolClickListener(final TextEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.switchMode(EditTool.COLOR);
    }

}
