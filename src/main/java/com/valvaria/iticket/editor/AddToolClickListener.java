/*
 * Switches the text editor fragment into its ADD tool mode each time the attached view is clicked.
 */
package com.valvaria.iticket.editor;

import android.view.View;

class AddToolClickListener implements View.OnClickListener {

    final TextEditorFragment fragment;

    AddToolClickListener(final TextEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.switchMode(EditTool.ADD);
    }

}
