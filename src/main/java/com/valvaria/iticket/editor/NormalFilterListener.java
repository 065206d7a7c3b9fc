/*
 * Selects the unfiltered look. It posts FilterType.NORMAL on the shared bus, gives Normal's icon
 * and label their hit resources, and returns all five filter icons to their plain drawables.
 */
package com.valvaria.iticket.editor;

import android.view.View;

import com.valvaria.iticket.R;
import com.valvaria.iticket.effect.FilterType;
import com.valvaria.iticket.bus.ColorChangeHolder;

class NormalFilterListener implements View.OnClickListener {
    final FilterFragment filter;

    NormalFilterListener(FilterFragment filter) {
        this.filter = filter;
    }

    @Override
    public void onClick(View v) {
        ColorChangeHolder.getBus().post(FilterType.NORMAL);
        // Every view is reset on each tap, so the highlight stays right without remembering which
        // filter was chosen before.
        filter.normalIcon.setImageResource(R.drawable.bt_filter_normal_hit);
        filter.normalLabel.setTextColor(filter.getResources().getColorStateList(R.color.bt_filter_normal_hit));
        filter.filter1Icon.setImageResource(R.drawable.bt_filter_1);
        filter.filter2Icon.setImageResource(R.drawable.bt_filter_2);
        filter.filter3Icon.setImageResource(R.drawable.bt_filter_3);
        filter.filter4Icon.setImageResource(R.drawable.bt_filter_4);
        filter.filter5Icon.setImageResource(R.drawable.bt_filter_5);
    }
}
