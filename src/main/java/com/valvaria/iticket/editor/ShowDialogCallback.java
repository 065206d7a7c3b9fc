/*
 * Implements ErrorListener by showing the title and description in an AlertMessageDialog tagged
 * "dialog" on the text editor fragment's child fragment manager.
 */
package com.valvaria.iticket.editor;

import com.valvaria.iticket.dialog.AlertMessageDialog;
import com.valvaria.iticket.text.ErrorListener;

class ShowDialogCallback implements ErrorListener {

    final TextEditorFragment fragment;

    ShowDialogCallback(final TextEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showError(String title, String description) {
        AlertMessageDialog.newInstance(title, description).show(fragment.getChildFragmentManager(), "dialog");
    }

}
