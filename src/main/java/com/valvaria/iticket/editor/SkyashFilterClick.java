/*
 * Handles a tap on the third filter button. It posts FilterType.SKYASH on the bus for
 * FilterTextFragment to apply. It then gives the normal button its plain image and label colour,
 * buttons one, two, four and five their plain images, and button three its highlighted image.
 */
package com.valvaria.iticket.editor;

import android.view.View;

import com.valvaria.iticket.R;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.effect.FilterType;

class SkyashFilterClick implements View.OnClickListener {
    final FilterFragment owner;

    SkyashFilterClick(FilterFragment filterFragment) {
        this.owner = filterFragment;
    }

    public void onClick(View view) {
        ColorChangeHolder.getBus().post(FilterType.SKYASH);
        this.owner.normalIcon.setImageResource(R.drawable.bt_filter_normal);
        this.owner.normalLabel.setTextColor(this.owner.getResources().getColorStateList(R.color.bt_filter_normal));
        this.owner.filter1Icon.setImageResource(R.drawable.bt_filter_1);
        this.owner.filter2Icon.setImageResource(R.drawable.bt_filter_2);
        this.owner.filter3Icon.setImageResource(R.drawable.bt_filter_3_hit);
        this.owner.filter4Icon.setImageResource(R.drawable.bt_filter_4);
        this.owner.filter5Icon.setImageResource(R.drawable.bt_filter_5);
    }
}
