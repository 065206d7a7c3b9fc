/*
 * Runs the text tool of the photo editor. The user adds text items onto a stage, double-taps an
 * item to edit it in a dialog, and sets font, color and opacity for the selected item.
 * onCreateView posts a ButtonConfig to the host and binds the views. setupStage then wires a
 * DecorationController to the preview and overlay views, and setupFontList fills the font tray.
 * switchMode keeps at most one tool tray open. Over the Otto bus, registered from onAttach to
 * onDetach, the fragment receives stage Bounds, language and preview visibility events. onPause
 * keeps the item list so the next setupStage can restore it.
 */
package com.valvaria.iticket.editor;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.valvaria.iticket.ITicketApplication;
import com.valvaria.iticket.R;
import com.valvaria.iticket.activity.PhotoEditorActivity;
import com.valvaria.iticket.adapter.FontAdapter;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.decoration.DecorationController;
import com.valvaria.iticket.decoration.DecorationItem;
import com.valvaria.iticket.decoration.DecorationListener;
import com.valvaria.iticket.decoration.DecorationManagerOverlayView;
import com.valvaria.iticket.decoration.DecorationPreview;
import com.valvaria.iticket.dialog.AlertMessageDialog;
import com.valvaria.iticket.dialog.EditTextDialog;
import com.valvaria.iticket.dialog.EditTextListener;
import com.valvaria.iticket.event.Bounds;
import com.valvaria.iticket.event.ButtonConfig;
import com.valvaria.iticket.event.CountHolder;
import com.valvaria.iticket.event.FilterRef;
import com.valvaria.iticket.font.FontSettings;
import com.valvaria.iticket.model.Language;
import com.valvaria.iticket.text.TextDecoration;
import com.valvaria.iticket.text.TextRenderer;
import com.valvaria.iticket.view.ColorPickerBasic;
import com.valvaria.iticket.view.StageRelativeLayout;
import com.valvaria.iticket.view.ViewStateListener;

import java.util.ArrayList;
import java.util.List;

public class TextEditorFragment extends Fragment {

    private static String TAG = "TextFragment";

    DecorationManagerOverlayView overlayView;

    DecorationController decorationManager;
    DecorationPreview decorationPreview;
    Typeface currentTypeface;
    private StageRelativeLayout stage;

    /**
     * Last Bounds received from the bus. It is kept so setupStage can apply it to views created
     * after the event arrived.
     */
    private Bounds imagePreviewPosition;
    private ColorPickerBasic colorPicker;
    SeekBar opacitySeekBar;

    private LinearLayout addTextButton;
    private LinearLayout fontButton;
    private LinearLayout colorButton;
    private RelativeLayout fontTray;
    private RelativeLayout colorTray;
    private ListView fontList;

    private TextView addTextLabel;
    private TextView fontLabel;
    private TextView colorLabel;
    private TextView opacityLabel;
    private ImageView fontIcon;
    private ImageView colorIcon;

    public FontAdapter fontAdapter;
    private ArrayList fonts;

    View view;

    /**
     * Holds the controller's items from onPause until setupStage hands them to the next
     * controller.
     */
    List savedDecorations;

    /**
     * Currently open tool. switchMode only ever stores NONE, FONT or COLOR here, because ADD falls
     * back to NONE after adding text.
     */
    private EditTool mode = EditTool.NONE;
    /**
     * Text given to each newly added item. enterTextHint is the hint shown in the edit dialog and
     * stays null until a language has been applied.
     */
    private String editHint = "Double tap to edit";
    String enterTextHint;
    /**
     * Attached to the stage in setupStage.
     */
    private View.OnTouchListener touchListener = new ToolTouchListener(this);

    private Language language;

    /**
     * Does nothing until onCreateView has bound the four labels and a FilterRef has set language.
     * It is called from both places, so whichever happens last applies the strings and hints.
     */
    private void applyLanguage() {
        if (addTextLabel != null && fontLabel != null && colorLabel != null && opacityLabel != null && language != null) {
            switch (language) {
                case EN:
                    addTextLabel.setText("Add Text");
                    fontLabel.setText("Font");
                    colorLabel.setText("Color");
                    opacityLabel.setText("Opacity");
                    editHint = "Double tap to edit";
                    enterTextHint = "Enter text...";
                    break;
                case THAI:
                    addTextLabel.setText("เพิ่มตัวอักษร");
                    fontLabel.setText("แบบตัวอักษร");
                    colorLabel.setText("เพิ่มสี");
                    opacityLabel.setText("ความทึบแสง");
                    editHint = "แตะ 2 ครั้ง เพื่อแก้ไข";
                    enterTextHint = "แก้ไขข้อความ...";
                    break;
                default:
                    break;
            }
        }
    }

    private void setupStage() {
        // TextRenderer and DecorationItem are set statically, and onDetach clears both, so they
        // are set again on each view creation.
        TextRenderer.setErrorListener(new ShowDialogCallback(this));

        decorationPreview.setOnAlertListener(new DecorationDialogCallback(this));
        DecorationItem.setPreview(decorationPreview);

        // A new controller is made for each view, and its items come from savedDecorations further
        // down.
        decorationManager = new DecorationController(getActivity());
        // Applied only if a Bounds event has already arrived; otherwise getImagePreviewPosition
        // applies the bounds when one does. The preview, the overlay, the controller and
        // TextDecoration all get the same width, height and insets.
        if (imagePreviewPosition != null) {
            decorationPreview.setBounds(imagePreviewPosition.width,
                    imagePreviewPosition.height,
                    imagePreviewPosition.insetX,
                    imagePreviewPosition.insetTop);
            overlayView.setBounds(imagePreviewPosition.width,
                    imagePreviewPosition.height,
                    imagePreviewPosition.insetX,
                    imagePreviewPosition.insetTop);
            decorationManager.setStageBounds(imagePreviewPosition.width,
                    imagePreviewPosition.height,
                    imagePreviewPosition.insetX,
                    imagePreviewPosition.insetTop);
            TextDecoration.setScreenSize(imagePreviewPosition.width,
                    imagePreviewPosition.height,
                    imagePreviewPosition.insetX,
                    imagePreviewPosition.insetTop);
        }

        decorationManager.setListener(new DecorationListener() {
            @Override
            public void onDecorationSelected(DecorationItem decoration) {
                fontAdapter.setPreviewText(((TextDecoration) decoration).getText());
                // Copies the alpha byte of the ARGB color into the seek bar. >> binds before &,
                // and the mask drops the sign bits: for white, 0xFFFFFFFF (-1), -1 >> 24 is -1 and
                // & 0xff gives 255; for 0x80FFFFFF it gives 128.
                opacitySeekBar.setProgress(((TextDecoration) decoration).getColor() >> 24 & 0xff);
                decorationPreview.setSelected(decoration);
            }

            @Override
            public void onTextSelected(final TextDecoration item) {
                // The edit dialog is shown through a child transaction that is added to the back
                // stack under the tag "dialog". An earlier fragment with that tag, found through
                // getFragmentManager(), is removed first.
                android.support.v4.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                EditTextDialog dialog = EditTextDialog.newInstance(enterTextHint, item.getText());
                // When text is entered it goes straight into the item. The overlay is then
                // invalidated so it redraws, and the font list preview shows the new text.
                dialog.setListener(new EditTextListener() {
                    @Override
                    public void onTextEntered(String text) {
                        item.setText(text);
                        overlayView.invalidate();
                        fontAdapter.setPreviewText(text);
                    }
                });
                dialog.show(ft, "dialog");
            }
        });
        decorationManager.setOverlayView(overlayView);
        // Starts with nothing selected, so the font and color tools stay closed until an item is
        // picked.
        decorationManager.setSelected(null);
        stage.setOnTouchListener(touchListener);

        // Restores the list kept by onPause() when the view is recreated. On first creation
        // savedDecorations is null.
        decorationManager.setItems(savedDecorations);
        stage.invalidate();
        // The preview gets the controller's list and is then redrawn and invalidated, so restored
        // items show up.
        decorationPreview.setDecorations(decorationManager.getItems());
        decorationPreview.redraw();
        decorationPreview.invalidate();

        colorPicker.setOnColorChangedListener(
                new ViewStateListener() {
                    @Override
                    public void onValueChanged(int value) {
                        // Keeps the picker's RGB and takes alpha from the seek bar: value
                        // 0xFF3366CC with progress 128 gives 0x803366CC. Nothing happens when no
                        // item is selected.
                        if (decorationManager.getSelected() != null) {
                            ((TextDecoration) decorationManager.getSelected()).setColor((value & 0xFFFFFF)
                                    | (opacitySeekBar.getProgress() << 24));
                        }
                    }

                    @Override
                    public void onToggled(boolean toggleOn) {
                        // Redraws the selected item only when the picker toggles on.
                        if (decorationManager.getSelected() != null && toggleOn) {
                            ((TextDecoration) decorationManager.getSelected()).redraw();
                        }
                    }
                });
        opacitySeekBar.setOnSeekBarChangeListener(new OpacitySeekListener(this));
    }

    /**
     * loadFonts has to run first, because the adapter is built from the fonts list it fills.
     */
    private void setupFontList() {
        fontList.setDivider(null);
        loadFonts();
        fontAdapter = new FontAdapter(getActivity(), fonts);
        fontList.setAdapter(fontAdapter);
        fontList.setOnItemClickListener(new FontItemClickListener(this));

    }

    /**
     * Creates a white text item holding editHint in currentTypeface, then adds it at 0, 0 and
     * selects it.
     */
    private void addText() {
        TextDecoration t = null;
        try {
            t = new TextDecoration(getActivity(), editHint,
                    Color.WHITE, currentTypeface, false, 0, 0, 0,
                    -1, -1, 0.75f, 1, 1);
        } catch (OutOfMemoryError e) {
            // Running out of memory while building the item is caught here. The collector is
            // requested, and a message asks the user to remove some text.
            System.gc();
            // English is shown until a language arrives. A language other than EN or THAI shows
            // no dialog, and t stays null.
            switch (language != null ? language : Language.EN) {
                case EN:
                    AlertMessageDialog.newInstance("Sorry...", "Insufficient memory, please remove some Text.")
                            .show(getActivity().getSupportFragmentManager(), "dialog");
                    break;
                case THAI:
                    AlertMessageDialog.newInstance("ขออภัย...", "หน่วยความจำไม่เพียงพอ กรุณาลดจำนวนข้อความลง")
                            .show(getActivity().getSupportFragmentManager(), "dialog");
                    break;
                default:
                    break;
            }
        }
        // t is non-null only when construction succeeded, so nothing is added after a memory
        // failure.
        if (t != null) {
            decorationManager.addItem(t, 0, 0);
            decorationManager.setSelected(t);
        }
    }

    /**
     * Builds a new list of ten fonts on each call, each loaded from assets and set with
     * setEnabled(false). The list order is the order the adapter shows. Each asset must exist or
     * createFromAsset throws.
     */
    private void loadFonts() {
        fonts = new ArrayList();
        FontSettings font1 = new FontSettings();
        font1.setFontName("ARABICA");
        font1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/Arabica.ttf"));
        font1.setEnabled(false);
        fonts.add(font1);

        FontSettings font2 = new FontSettings();
        font2.setFontName("TS Som Tum A Shadow NP");
        font2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/TS-Som tum -A Shadow-NP.ttf"));
        font2.setEnabled(false);
        fonts.add(font2);

        FontSettings font3 = new FontSettings();
        font3.setFontName("Layiji Sarangheyo");
        font3.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/LayijiSarangheyo.ttf"));
        font3.setEnabled(false);
        fonts.add(font3);

        FontSettings font4 = new FontSettings();
        font4.setFontName("Se ed ML Uerng RJ Italic");
        font4.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/se-ed-ML-Uerng-RJItalic.ttf"));
        font4.setEnabled(false);
        fonts.add(font4);

        FontSettings font5 = new FontSettings();
        font5.setFontName("Mytupi");
        font5.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/mytupi.ttf"));
        font5.setEnabled(false);
        fonts.add(font5);

        FontSettings font6 = new FontSettings();
        font6.setFontName("TS Som Tum A Italic NP");
        font6.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/TS-Som tum -A Italic -NP.ttf"));
        font6.setEnabled(false);
        fonts.add(font6);

        FontSettings font7 = new FontSettings();
        font7.setFontName("ARABICA ITALIC");
        font7.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/Arabica-Italic.ttf"));
        font7.setEnabled(false);
        fonts.add(font7);

        FontSettings font8 = new FontSettings();
        font8.setFontName("Layiji RuDuuRon YaowMak");
        font8.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/Layiji RuDuuRon YaowMak.ttf"));
        font8.setEnabled(false);
        fonts.add(font8);

        FontSettings font9 = new FontSettings();
        font9.setFontName("WDB Bangna");
        font9.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/WDB_Bangna.ttf"));
        font9.setEnabled(false);
        fonts.add(font9);

        FontSettings font10 = new FontSettings();
        font10.setFontName("Pahnto");
        font10.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/pahnto.ttf"));
        font10.setEnabled(false);
        fonts.add(font10);
    }

    /**
     * Toggles the tool trays. Choosing the tool that is already open closes it through a recursive
     * call with NONE: with mode FONT, switchMode(FONT) becomes switchMode(NONE), which hides both
     * trays. Choosing NONE while mode is already NONE does nothing.
     */
    void switchMode(EditTool next) {
        if (next == mode) {
            if (mode != EditTool.NONE) {
                switchMode(EditTool.NONE);
            }
        } else {
            switch (next) {
                case NONE:
                    // Both labels and both icons return to their normal look, and both trays are
                    // hidden.
                    fontLabel.setTextColor(0xff808080);
                    colorLabel.setTextColor(0xff808080);
                    fontIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bt_font_normal));
                    colorIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bt_color_normal));
                    fontTray.setVisibility(View.GONE);
                    colorTray.setVisibility(View.GONE);
                    mode = EditTool.NONE;
                    break;
                // Because mode is never ADD, this case is reached every time the add button is
                // used. It closes the trays, adds a text item and leaves mode at NONE.
                case ADD:
                    fontLabel.setTextColor(0xff808080);
                    colorLabel.setTextColor(0xff808080);
                    fontIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bt_font_normal));
                    colorIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bt_color_normal));
                    fontTray.setVisibility(View.GONE);
                    colorTray.setVisibility(View.GONE);
                    addText();
                    mode = EditTool.NONE;
                    break;
                case FONT:
                    // FONT and COLOR open only when an item is selected; otherwise mode and the
                    // trays stay as they were.
                    if (decorationManager.getSelected() != null) {
                        // The chosen tool gets the highlight color and its hit icon, and only its
                        // own tray is shown.
                        fontLabel.setTextColor(0xffc69f4c);
                        colorLabel.setTextColor(0xff808080);
                        fontIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bt_font_hit));
                        colorIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bt_color_normal));
                        fontTray.setVisibility(View.VISIBLE);
                        colorTray.setVisibility(View.GONE);
                        mode = EditTool.FONT;
                    }
                    break;
                case COLOR:
                    if (decorationManager.getSelected() != null) {
                        fontLabel.setTextColor(0xff808080);
                        colorLabel.setTextColor(0xffc69f4c);
                        fontIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bt_font_normal));
                        colorIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bt_color_hit));
                        fontTray.setVisibility(View.GONE);
                        colorTray.setVisibility(View.VISIBLE);
                        mode = EditTool.COLOR;
                    }
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Posted before the view is inflated so the host can set up its buttons for the text tool.
        // The first listener pops the child back stack of the activity's edit fragment.
        ButtonConfig c = new ButtonConfig(com.valvaria.iticket.model.EditTool.TEXT,
                View.VISIBLE,
                View.VISIBLE,
                View.GONE,
                View.GONE,
                View.VISIBLE,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PhotoEditorActivity) getActivity()).editFragment.getChildFragmentManager().popBackStack();
                    }
                },
                null,
                null,
                new ConfirmClickListener(this));

        ColorChangeHolder.getBus().post(c);

        view = inflater.inflate(R.layout.fragment_text, container, false);
        stage = (StageRelativeLayout) view.findViewById(R.id.stage);
        decorationPreview = (DecorationPreview) view.findViewById(R.id.decorationPreview);
        overlayView = (DecorationManagerOverlayView) view.findViewById(R.id.decorationManagerOverlayView);
        fontList = (ListView) view.findViewById(R.id.lvFont);
        fontTray = (RelativeLayout) view.findViewById(R.id.rlTrayFont);
        fontTray.setOnTouchListener(new ToolbarTouchBlocker(this));
        colorTray = (RelativeLayout) view.findViewById(R.id.rlTrayColor);
        colorTray.setOnTouchListener(new PanelTouchBlocker(this));

        addTextButton = (LinearLayout) view.findViewById(R.id.llAddText);
        fontButton = (LinearLayout) view.findViewById(R.id.llFont);
        colorButton = (LinearLayout) view.findViewById(R.id.llColor);
        addTextLabel = ((TextView) view.findViewById(R.id.tvAddText));
        fontLabel = ((TextView) view.findViewById(R.id.tvFont));
        colorLabel = ((TextView) view.findViewById(R.id.tvColor));
        fontIcon = (ImageView) view.findViewById(R.id.ivFont);
        colorIcon = (ImageView) view.findViewById(R.id.ivColor);
        opacityLabel = ((TextView) view.findViewById(R.id.tvOpacity));

        addTextLabel.setTypeface(ITicketApplication.getLightTypeface());
        fontLabel.setTypeface(ITicketApplication.getLightTypeface());
        colorLabel.setTypeface(ITicketApplication.getLightTypeface());
        opacityLabel.setTypeface(ITicketApplication.getLightTypeface());

        // Needs the labels bound above. If no language has arrived yet it does nothing, and
        // setLanguage applies the strings later.
        applyLanguage();

        addTextButton.setOnClickListener(new AddToolClickListener(this));
        fontButton.setOnClickListener(new FontToolClickListener(this));
        colorButton.setOnClickListener(new ColorToolClickListener(this));

        // colorPicker and opacitySeekBar must be bound before setupStage, which attaches listeners
        // to them.
        colorPicker = (ColorPickerBasic) view.findViewById(R.id.colorPicker);
        opacitySeekBar = (SeekBar) view.findViewById(R.id.seekTextColorOpacity);

        // setupStage runs before setupFontList, so fontAdapter is assigned after the selection
        // listeners are set. Those listeners only use it later, when they are called.
        setupStage();
        setupFontList();

        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        try {
            // loadAnimation throws when nextAnim is 0 or unknown. Returning null then leaves the
            // transition without a custom animation.
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new VisibilityAnimationListener(this));
        } catch (Exception e) {
            animation = null;
        }
        return animation;
    }

    public List getDecorations() {
        // Returns the controller's items. decorationManager is null until the first onCreateView.
        return decorationManager.getItems();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ColorChangeHolder.getBus().register(this);
    }

    public int getPreviewWidth() {
        // Returns 0 until a Bounds event has been received.
        return imagePreviewPosition == null ? 0 : imagePreviewPosition.width;
    }

    @Override
    public void onDetach() {
        ColorChangeHolder.getBus().unregister(this);
        // The static listener and preview would keep this fragment and its views alive; setupStage
        // sets them again.
        TextRenderer.setErrorListener(null);
        DecorationItem.setPreview(null);
        super.onDetach();
    }

    @Subscribe
    public void getImagePreviewPosition(Bounds bounds) {
        // Stored even before the views exist, so setupStage can use it later. Each view gets the
        // bounds only if it has already been created, while TextDecoration's static screen size is
        // updated every time.
        imagePreviewPosition = bounds;
        if (overlayView != null)
            overlayView.setBounds(bounds.width, bounds.height, bounds.insetX, bounds.insetTop);
        if (decorationPreview != null)
            decorationPreview.setBounds(bounds.width, bounds.height, bounds.insetX, bounds.insetTop);
        if (decorationManager != null)
            decorationManager.setStageBounds(bounds.width, bounds.height, bounds.insetX, bounds.insetTop);
        TextDecoration.setScreenSize(bounds.width, bounds.height, bounds.insetX, bounds.insetTop);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Keeps the controller's items so that, if the view is destroyed and rebuilt, setupStage
        // puts them back into the new controller.
        savedDecorations = decorationManager.getItems();
        super.onPause();
    }

    @Subscribe
    public void setLanguage(FilterRef ref) {
        if (ref != null) {
            language = ref.language;
            // TextRenderer's static language is set as well, so it follows the same setting as
            // this fragment.
            TextRenderer.language = language;
            applyLanguage();
        }
    }

    @Subscribe
    public void setTextPreviewVisibility(CountHolder ch) {
        // ch.visibility goes straight to setVisibility, so it must hold View.VISIBLE,
        // INVISIBLE or GONE. The null checks cover events that arrive before onCreateView.
        if (decorationPreview != null)
            decorationPreview.setVisibility(ch.visibility);
        if (stage != null)
            stage.setVisibility(ch.visibility);
        if (overlayView != null)
            overlayView.setVisibility(ch.visibility);
    }
}
