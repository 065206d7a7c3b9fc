/*
 * Carries out a confirmed photo deletion: removes the file, posts an event on the shared bus and
 * closes the viewer; cancelling does nothing.
 */
package com.valvaria.iticket.activity;

import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.dialog.ConfirmListener;
import com.valvaria.iticket.event.TaggedValue;

import java.io.File;

class DeleteConfirmCallback implements ConfirmListener {
    final DeleteClickListener owner;

    DeleteConfirmCallback(DeleteClickListener owner) { this.owner = owner; }

    @Override
    public void onConfirm() {
        // Delete the file
        new File(owner.activity.photoPath).delete();

        // Bus subscribers receive a TaggedValue of 3 after the file is gone and before the viewer
        // finishes.
        ColorChangeHolder.getBus().post(new TaggedValue(3));
        owner.activity.finish();
    }

    @Override
    public void onCancel() {

    }
}
