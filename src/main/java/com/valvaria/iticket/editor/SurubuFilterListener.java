/*
 * Selects the second filter. It posts FilterType.SURUBU on the shared bus, shows the second icon
 * in its hit drawable, and returns Normal's icon and label and the other four icons to their plain
 * look.
 */
package com.valvaria.iticket.editor;

import android.view.View;

import com.valvaria.iticket.R;
import com.valvaria.iticket.effect.FilterType;
import com.valvaria.iticket.bus.ColorChangeHolder;

class SurubuFilterListener implements View.OnClickListener{
    final FilterFragment fragment;

    SurubuFilterListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ColorChangeHolder.getBus().post(FilterType.SURUBU);
        fragment.normalIcon.setImageResource(R.drawable.bt_filter_normal);
        fragment.normalLabel.setTextColor(fragment.getResources().getColorStateList(R.color.bt_filter_normal));
        fragment.filter1Icon.setImageResource(R.drawable.bt_filter_1);
        // This line differs from the other filter listeners. Every view is still set each time, so
        // no earlier choice needs to be tracked.
        fragment.filter2Icon.setImageResource(R.drawable.bt_filter_2_hit);
        fragment.filter3Icon.setImageResource(R.drawable.bt_filter_3);
        fragment.filter4Icon.setImageResource(R.drawable.bt_filter_4);
        fragment.filter5Icon.setImageResource(R.drawable.bt_filter_5);
    }
}
