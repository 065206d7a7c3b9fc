/*
 * Takes a title and message pair and shows it in an AlertMessageDialog tagged "dialog". The dialog
 * goes on the text editor fragment's child fragment manager, so it belongs to that fragment.
 */
package com.valvaria.iticket.editor;

import com.valvaria.iticket.dialog.AlertMessageDialog;
import com.valvaria.iticket.decoration.PairCallback;

class DecorationDialogCallback implements PairCallback {

    final TextEditorFragment fragment;

    DecorationDialogCallback(final TextEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(String title, String message) {
        AlertMessageDialog.newInstance(title, message).show(fragment.getChildFragmentManager(), "dialog");
    }

}
