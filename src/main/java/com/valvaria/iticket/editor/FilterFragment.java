/*
 * Shows the filter picker: a Normal entry and five filter icons. Each is wired to a listener that
 * posts its filter type on the shared bus and repaints the highlights. Building the view posts a
 * ButtonConfig carrying the FILTER tool, visibility flags, and this fragment's close and text
 * listeners. While attached, the fragment is registered on the bus and takes the Normal label's
 * language from FilterRef events. The label is filled from both onCreateView and the subscriber,
 * so whichever runs last puts the text on screen.
 */
package com.valvaria.iticket.editor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.valvaria.iticket.ITicketApplication;
import com.valvaria.iticket.R;
import com.valvaria.iticket.model.EditTool;
import com.valvaria.iticket.model.Language;
import com.valvaria.iticket.event.ButtonConfig;
import com.valvaria.iticket.event.FilterRef;
import com.valvaria.iticket.bus.ColorChangeHolder;

public class FilterFragment extends Fragment {

    /**
     * Package-private so the filter listeners can recolor it. It is null until onCreateView runs.
     */
    TextView normalLabel;
    /**
     * Null until a FilterRef arrives. While it is null, updateLabel leaves the label as the layout
     * set it.
     */
    private Language language;
    /**
     * The listeners swap these between plain and _hit drawables to mark the chosen filter.
     */
    ImageView normalIcon, filter1Icon, filter2Icon, filter3Icon, filter4Icon, filter5Icon;
    private RelativeLayout filterNormalLayout;

    /**
     * The guard lets this be called in either order, before or after the view exists. Languages
     * other than EN and THAI leave the text unchanged.
     */
    private void updateLabel() {
        if (language != null && normalLabel != null) {
            switch (language) {
                case EN:
                    normalLabel.setText("Normal");
                    break;

                case THAI:
                    normalLabel.setText("ปกติ");
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Posted on every view creation. Whenever the view is rebuilt, the same FILTER
        // configuration and listeners are sent again.
        ButtonConfig config = new ButtonConfig(EditTool.FILTER, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, new CloseFilterListener(this), new OpenTextListener(this), null, null);
        ColorChangeHolder.getBus().post(config);

        View view = inflater.inflate(R.layout.fragment_filter, container, false);

        filterNormalLayout = (RelativeLayout) view.findViewById(R.id.rlFilterNormal);
        normalLabel = (TextView) view.findViewById(R.id.tvFilterNormal);

        normalIcon = (ImageView) view.findViewById(R.id.ivFilterNormal);
        filter1Icon = (ImageView) view.findViewById(R.id.ivFilter1);
        filter2Icon = (ImageView) view.findViewById(R.id.ivFilter2);
        filter3Icon = (ImageView) view.findViewById(R.id.ivFilter3);
        filter4Icon = (ImageView) view.findViewById(R.id.ivFilter4);
        filter5Icon = (ImageView) view.findViewById(R.id.ivFilter5);

        normalLabel.setTypeface(ITicketApplication.getLightTypeface());
        // Covers a language that was stored before the label existed.
        updateLabel();

        // Normal listens on its whole layout, icon and label together. The five filters listen
        // only on their icons.
        filterNormalLayout.setOnClickListener(new NormalFilterListener(this));

        filter1Icon.setOnClickListener(new TownFilterListener(this));

        filter2Icon.setOnClickListener(new SurubuFilterListener(this));

        filter3Icon.setOnClickListener(new SkyashFilterClick(this));

        filter4Icon.setOnClickListener(new ZadaFilterClick(this));

        filter5Icon.setOnClickListener(new JiyaFilterClick(this));

        return view;
    }

    /**
     * Loads the animation here so a TextAnimationListener can be attached to it. With nextAnim 0
     * or an unknown id, loadAnimation throws, and null is returned so the fragment manager falls
     * back to its own handling.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        try {
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new TextAnimationListener(this));
        } catch (Exception e) {
            animation = null;
        }
        return animation;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering on attach lets FilterRef events be received before the view is built.
        ColorChangeHolder.getBus().register(this);
    }

    @Override
    public void onDetach() {
        // Matches the register in onAttach. The bus refuses to unregister an object that was never
        // registered, so the two calls must stay paired.
        ColorChangeHolder.getBus().unregister(this);
        super.onDetach();
    }

    /**
     * A bus subscriber. If it runs before onCreateView, only the language is stored, and the label
     * waits for updateLabel in onCreateView.
     */
    @Subscribe
    public void setLanguage(FilterRef ref) {
        if (ref != null) {
            language = ref.language;
            updateLabel();
        }
    }
}
