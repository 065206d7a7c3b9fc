/*
 * Switches the text editor fragment into its FONT tool mode each time the attached view is
 * clicked.
 */
package com.valvaria.iticket.editor;

import android.view.View;

class FontToolClickListener implements View.OnClickListener {

    final TextEditorFragment fragment;

    FontToolClickListener(final TextEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.switchMode(EditTool.FONT);
    }

}
