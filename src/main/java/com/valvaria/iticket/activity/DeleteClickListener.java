/*
 * Asks the user to confirm deleting the shown photo, in English or Thai by the activity's
 * language; DeleteConfirmCallback carries out the deletion.
 */
package com.valvaria.iticket.activity;

import android.view.View;

import com.valvaria.iticket.dialog.ConfirmDialog;
import com.valvaria.iticket.model.Language;

class DeleteClickListener implements View.OnClickListener {
    final PhotoViewActivity activity;

    DeleteClickListener(PhotoViewActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        // Any language other than EN, including a null one before a FilterRef event has arrived,
        // gets the Thai message; the title is always empty.
        final ConfirmDialog dialog = ConfirmDialog.newInstance("", activity.language == Language.EN ? "Do you want to delete this photo?" : "ต้องการลบรูปภาพ แน่ใจหรือไม่?");
        dialog.setListener(new DeleteConfirmCallback(this));
        dialog.show(activity.getFragmentManager(), "dialog");
    }
}
