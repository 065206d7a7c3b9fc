/*
 * Handles a tap on the fourth filter button. It posts FilterType.ZADA on the bus for
 * FilterTextFragment to apply. It then gives the normal button its plain image and label colour,
 * buttons one, two, three and five their plain images, and button four its highlighted image.
 */
package com.valvaria.iticket.editor;

import android.view.View;

import com.valvaria.iticket.R;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.effect.FilterType;

class ZadaFilterClick implements View.OnClickListener {
    final FilterFragment owner;

    ZadaFilterClick(FilterFragment filterFragment) {
        this.owner = filterFragment;
    }

    public void onClick(View view) {
        ColorChangeHolder.getBus().post(FilterType.ZADA);
        this.owner.normalIcon.setImageResource(R.drawable.bt_filter_normal);
        this.owner.normalLabel.setTextColor(this.owner.getResources().getColorStateList(R.color.bt_filter_normal));
        this.owner.filter1Icon.setImageResource(R.drawable.bt_filter_1);
        this.owner.filter2Icon.setImageResource(R.drawable.bt_filter_2);
        this.owner.filter3Icon.setImageResource(R.drawable.bt_filter_3);
        this.owner.filter4Icon.setImageResource(R.drawable.bt_filter_4_hit);
        this.owner.filter5Icon.setImageResource(R.drawable.bt_filter_5);
    }
}
