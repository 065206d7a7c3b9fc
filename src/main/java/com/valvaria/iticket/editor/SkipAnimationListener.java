/*
 * Runs when the Skip button's fade-out ends. It sets the label for the current page and language,
 * then fades the button back in, so the text changes while the button is invisible.
 */
package com.valvaria.iticket.editor;

import android.view.animation.Animation;

class SkipAnimationListener implements Animation.AnimationListener {

    final TutorialFragment fragment;

    SkipAnimationListener(final TutorialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Change text on fadeOut ending
        if (fragment.page == fragment.pages.size() - 1) {
            // Set text of Done button
            switch (fragment.language) {
                // With three pages, only page index 2 is last and gets the Done label. Pages 0 and
                // 1 take the Skip branch.
                case EN:
                    fragment.skipButton.setText("DONE");
                    break;
                case THAI:
                    fragment.skipButton.setText("เสร็จสิ้น");
                    break;
            }
        } else {
            // Set text of Skip button
            switch (fragment.language) {
                case EN:
                    fragment.skipButton.setText("SKIP");
                    break;
                case THAI:
                    fragment.skipButton.setText("ข้าม");
                    break;
            }
        }
        // The fade-in starts in every case, so the button reappears after each fade-out.
        fragment.skipButton.startAnimation(fragment.fadeIn);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
