/*
 * Selects the first filter. It posts FilterType.TOWN on the shared bus, shows the first icon in
 * its hit drawable, and returns Normal's icon and label and the other four icons to their plain
 * look.
 */
package com.valvaria.iticket.editor;

import android.view.View;

import com.valvaria.iticket.R;
import com.valvaria.iticket.effect.FilterType;
import com.valvaria.iticket.bus.ColorChangeHolder;

class TownFilterListener implements View.OnClickListener {
    final FilterFragment filter;

    TownFilterListener(FilterFragment filter) {
        this.filter = filter;
    }

    @Override
    public void onClick(View v) {
        ColorChangeHolder.getBus().post(FilterType.TOWN);
        filter.normalIcon.setImageResource(R.drawable.bt_filter_normal);
        filter.normalLabel.setTextColor(filter.getResources().getColorStateList(R.color.bt_filter_normal));
        // This line differs from the other filter listeners. Each listener sets all six views, so
        // the previous selection never needs clearing on its own.
        filter.filter1Icon.setImageResource(R.drawable.bt_filter_1_hit);
        filter.filter2Icon.setImageResource(R.drawable.bt_filter_2);
        filter.filter3Icon.setImageResource(R.drawable.bt_filter_3);
        filter.filter4Icon.setImageResource(R.drawable.bt_filter_4);
        filter.filter5Icon.setImageResource(R.drawable.bt_filter_5);
    }
}
