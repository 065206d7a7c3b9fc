/*
 * Leaves the filter panel by resetting the edit fragment's editors, if one exists, and then
 * popping the activity's fragment back stack.
 */
package com.valvaria.iticket.editor;

import android.view.View;

import com.valvaria.iticket.activity.PhotoEditorActivity;

class CloseFilterListener implements View.OnClickListener {
    final FilterFragment filter;

    CloseFilterListener(FilterFragment filter) {
        this.filter = filter;
    }

    @Override
    public void onClick(View v) {
        PhotoEditorActivity activity = (PhotoEditorActivity) filter.getActivity();
        // editFragment may be null here. In that case the reset is skipped and the back stack is
        // still popped.
        if (activity.editFragment != null) {
            activity.editFragment.resetEditors();
        }
        filter.getActivity().getSupportFragmentManager().popBackStack();
    }
}
