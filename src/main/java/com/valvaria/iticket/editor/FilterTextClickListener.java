/*
 * On click, has the crop fragment prepare its crop. Only if that succeeds does it slide the
 * filter-and-text fragment into R.id.container.
 */
package com.valvaria.iticket.editor;

import android.view.View;

import com.valvaria.iticket.R;
import com.valvaria.iticket.activity.PhotoEditorActivity;

class FilterTextClickListener implements View.OnClickListener {

    final CropFragment fragment;

    FilterTextClickListener(final CropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PhotoEditorActivity activity = (PhotoEditorActivity) fragment.getActivity();
        if (fragment.prepareCrop()) {
            // The activity keeps a single FilterTextFragment, built on the first successful click
            // and reused on later ones.
            if (activity.editFragment == null) {
                activity.editFragment = new FilterTextFragment();
            }
            // Because of the back-stack entry, Back undoes the replace and plays the last two
            // animations.
            activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                    .replace(R.id.container, activity.editFragment, "filterText").addToBackStack("filterText").commit();
        }
    }

}
