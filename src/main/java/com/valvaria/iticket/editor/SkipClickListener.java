/*
 * Closes the tutorial on click by popping the top entry of the hosting activity's back stack.
 */
package com.valvaria.iticket.editor;

import android.view.View;

class SkipClickListener implements View.OnClickListener {

    final TutorialFragment fragment;

    SkipClickListener(final TutorialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().getSupportFragmentManager().popBackStack();
    }

}
