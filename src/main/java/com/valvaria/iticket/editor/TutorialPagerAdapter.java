/*
 * Feeds the tutorial's page list to a ViewPager, building one TutorialItemFragment per position
 * from that position's TutorialPage and index.
 */
package com.valvaria.iticket.editor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import com.valvaria.iticket.event.TutorialPage;

class TutorialPagerAdapter extends FragmentPagerAdapter {

    final TutorialFragment fragment;

    private List pages;

    public TutorialPagerAdapter(final TutorialFragment fragment, FragmentManager fm, List pages) {
        super(fm);
        this.fragment = fragment;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // The page count is the list size, so the list passed in must not be null.
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its fragment manager holds no fragment for the
        // position yet. Each page is therefore built once and then reused.
        return TutorialItemFragment.newInstance((TutorialPage) pages.get(position), position);
    }

}
