/*
 * On click, asks the hosting activity's edit fragment to reapply its filter. The cast succeeds
 * only while the fragment sits in a PhotoEditorActivity.
 */
package com.valvaria.iticket.editor;

import android.view.View;

import com.valvaria.iticket.activity.PhotoEditorActivity;

class ConfirmClickListener implements View.OnClickListener {

    final TextEditorFragment fragment;

    ConfirmClickListener(final TextEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ((PhotoEditorActivity) fragment.getActivity()).editFragment.reapplyFilter();
    }

}
