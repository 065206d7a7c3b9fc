/*
 * Keeps the main screen's buttons and the tutorial apart: when the tutorial shows, the buttons
 * animate to gone, and when it goes away they come back.
 */
package com.valvaria.iticket.activity;

import android.view.View;

import com.valvaria.iticket.editor.TutorialVisibilityListener;

class VisibilityChangeListener implements TutorialVisibilityListener {
    final MainActivity activity;

    VisibilityChangeListener(MainActivity activity) { this.activity = activity; }

    @Override
    public void onVisibilityChanged(int visibility) {
        // INVISIBLE or any other value matches no case and leaves the buttons as they are.
        switch (visibility) {
            case View.VISIBLE:
                activity.animateButtons(View.GONE);
                break;
            case View.GONE:
                activity.animateButtons(View.VISIBLE);
                break;
        }
    }
}
