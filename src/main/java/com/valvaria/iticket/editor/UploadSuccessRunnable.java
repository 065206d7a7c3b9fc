/*
 * Runs on the UI thread after a good upload reply and posts a TaggedValue of 3 on the shared bus.
 * The callback it holds is not read.
 */
package com.valvaria.iticket.editor;

import com.valvaria.iticket.event.TaggedValue;
import com.valvaria.iticket.bus.ColorChangeHolder;

class UploadSuccessRunnable implements Runnable {
    final UploadCallback callback;

    UploadSuccessRunnable(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ColorChangeHolder.getBus().post(new TaggedValue(3));
    }
}
