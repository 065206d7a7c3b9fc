/*
 * Shows one tutorial page: an image plus a title and message, each given in two languages.
 * newInstance packs a TutorialPage into the fragment's arguments, and onCreateView unpacks the
 * texts and image. FilterRef events received while attached choose which language entry is shown.
 * updateTexts runs from both onCreateView and setLanguage, so whichever comes last fills the text.
 */
package com.valvaria.iticket.editor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.valvaria.iticket.ITicketApplication;
import com.valvaria.iticket.R;
import com.valvaria.iticket.model.Language;
import com.valvaria.iticket.event.FilterRef;
import com.valvaria.iticket.event.TutorialPage;
import com.valvaria.iticket.bus.ColorChangeHolder;

import java.util.ArrayList;

public class TutorialItemFragment extends Fragment {
    /**
     * Raw lists read from the arguments. updateTexts takes entry 0 for EN and entry 1 for THAI.
     */
    private ArrayList title;
    private ArrayList message;
    /**
     * Null until a FilterRef arrives. While it is null, updateTexts does nothing.
     */
    private Language language;
    private TextView titleView, messageView;

    /**
     * Values go into the arguments Bundle so they come back when the system recreates the fragment
     * from saved state.
     */
    public static TutorialItemFragment newInstance(TutorialPage page, int id) {
        Bundle args = new Bundle();
        args.putInt("imageId", page.imageId);
        args.putInt("paddingLeft", page.paddingLeft);
        args.putInt("paddingRight", page.paddingRight);
        args.putStringArrayList("title", page.title);
        args.putStringArrayList("message", page.message);
        TutorialItemFragment fragment = new TutorialItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Waits for both a language and the views. Each list needs at least two entries, or get throws
     * IndexOutOfBoundsException.
     */
    private void updateTexts() {
        if (language != null && titleView != null && messageView != null) {
            switch (language) {
                case EN:
                    titleView.setText((CharSequence)title.get(0));
                    messageView.setText((CharSequence)message.get(0));
                    break;

                case THAI:
                    titleView.setText((CharSequence)title.get(1));
                    messageView.setText((CharSequence)message.get(1));
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments on every view creation, so a recreated fragment has its texts
        // again.
        title = getArguments().getStringArrayList("title");
        message = getArguments().getStringArrayList("message");

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial_item, container, false);
        ImageView tutorial = (ImageView) view.findViewById(R.id.ivTutorial);

        titleView = (TextView) view.findViewById(R.id.ivTitle);
        messageView = (TextView) view.findViewById(R.id.ivMessage);

        titleView.setTypeface(ITicketApplication.getMediumTypeface());
        messageView.setTypeface(ITicketApplication.getLightTypeface());
        // Fills the texts now if a language arrived before the view existed.
        updateTexts();

        // imageId is used directly as a drawable resource id.
        tutorial.setImageResource(getArguments().getInt("imageId"));
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered from attach to detach, so FilterRef can arrive before onCreateView.
        ColorChangeHolder.getBus().register(this);
    }

    @Override
    public void onDetach() {
        ColorChangeHolder.getBus().unregister(this);
        super.onDetach();
    }

    @Subscribe
    public void setLanguage(FilterRef ref) {
        if (ref != null) {
            language = ref.language;
            updateTexts();
        }
    }
}
