/*
 * Applies the typeface of a tapped font-list item to the selected text decoration and records it
 * as the fragment's current typeface.
 */
package com.valvaria.iticket.editor;

import android.view.View;
import android.widget.AdapterView;

import com.valvaria.iticket.adapter.FontViewHolder;
import com.valvaria.iticket.text.TextDecoration;

class FontItemClickListener implements AdapterView.OnItemClickListener {

    final TextEditorFragment fragment;

    FontItemClickListener(final TextEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no decoration selected, a tap changes nothing, not even currentTypeface.
        if (fragment.decorationManager.getSelected() != null) {
            // Typefaces are compared by reference. The overlay is invalidated only when the tapped
            // one differs, so tapping the current font skips the redraw.
            if (((FontViewHolder) view.getTag()).typeface != ((TextDecoration) fragment.decorationManager.getSelected()).getTypeface()) {
                ((TextDecoration) fragment.decorationManager.getSelected()).setTypeface(((FontViewHolder) view.getTag()).typeface);
                fragment.overlayView.invalidate();
            }
            fragment.currentTypeface = ((FontViewHolder) view.getTag()).typeface;
        }
    }

}
