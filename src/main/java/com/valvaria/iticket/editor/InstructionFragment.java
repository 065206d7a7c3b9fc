/*
 * Shows an instruction image matching the current language, which arrives as FilterRef events on
 * the bus. The image is set from two places because either may come first: onCreateView once the
 * view is found, and setLanguage when a language arrives. updateInstructionImage does nothing
 * until both the view and the language exist, so whichever call comes second shows the image.
 */
package com.valvaria.iticket.editor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;
import com.valvaria.iticket.R;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.event.FilterRef;
import com.valvaria.iticket.model.Language;

public class InstructionFragment extends Fragment {
    private ImageView instructionView;
    private Language language;

    private void updateInstructionImage() {
        if (this.language != null && this.instructionView != null) {
            // Languages other than EN and THAI leave the image unchanged.
            switch (this.language) {
                case EN:
                    this.instructionView.setImageResource(R.drawable.instruction_text_eng);
                    return;
                case THAI:
                    this.instructionView.setImageResource(R.drawable.instruction_text_thai);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_instruction, viewGroup, false);
        this.instructionView = (ImageView) view.findViewById(R.id.ivInstruction);
        updateInstructionImage();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered only between attach and detach, so setLanguage can only run while the
        // fragment is attached.
        ColorChangeHolder.getBus().register(this);
    }

    @Override
    public void onDetach() {
        ColorChangeHolder.getBus().unregister(this);
        super.onDetach();
    }

    @Subscribe
    public void setLanguage(FilterRef filterRef) {
        if (filterRef != null) {
            this.language = filterRef.language;
            updateInstructionImage();
        }
    }
}
