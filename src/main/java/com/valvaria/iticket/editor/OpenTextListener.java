/*
 * Moves from the filter panel to the text editor in the edit fragment's child container. The
 * TextEditorFragment is created on first use and reused afterwards.
 */
package com.valvaria.iticket.editor;

import android.view.View;

import com.valvaria.iticket.R;
import com.valvaria.iticket.activity.PhotoEditorActivity;

class OpenTextListener implements View.OnClickListener {
    final FilterFragment filter;

    OpenTextListener(FilterFragment filter) {
        this.filter = filter;
    }

    @Override
    public void onClick(View v) {
        // Moving to text editor
        PhotoEditorActivity activity = (PhotoEditorActivity) filter.getActivity();
        // The single instance is kept on the edit fragment, so later openings show the same text
        // editor.
        if (activity.editFragment.textEditorFragment == null) {
            activity.editFragment.textEditorFragment = new TextEditorFragment();
        }

        activity.editFragment.resetEditors();
        // The four animations are enter, exit, pop-enter and pop-exit. Popping the "text" back
        // stack entry slides the filter panel back in from the left.
        activity.editFragment.getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.flFilterTextContainer, activity.editFragment.textEditorFragment, "text")
                .addToBackStack("text").commit();
    }
}
