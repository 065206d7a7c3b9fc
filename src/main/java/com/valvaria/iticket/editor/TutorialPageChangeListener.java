/*
 * Tracks the tutorial's current page. When the pager moves between the last two pages, it fades
 * the Skip button out, which starts the label swap in SkipAnimationListener.
 */
package com.valvaria.iticket.editor;

import android.support.v4.view.ViewPager;

class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {

    final TutorialFragment fragment;

    TutorialPageChangeListener(final TutorialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // Compares against the old page before it is overwritten below. With three pages, the
        // moves 1→2 and 2→1 fade the button, while 0→1 does not.
        if ((fragment.page == fragment.pages.size() - 2 && position == fragment.pages.size() - 1)
                || (fragment.page == fragment.pages.size() - 1 && position == fragment.pages.size() - 2)) {
            // Fade the button text when moving between the last two pages
            fragment.skipButton.startAnimation(fragment.fadeOut);
        }
        fragment.page = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

}
