/*
 * Hosts the editing fragments under a toolbar whose title, buttons, labels and click handlers are
 * set from ButtonConfig events on the bus. FilterRef events switch the toolbar text between
 * English and Thai. onCreate registers with the bus, binds the toolbar views and adds a
 * CropFragment as the first content. Back first pops editFragment's child back stack when that
 * stack has entries.
 */
package com.valvaria.iticket.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.valvaria.iticket.ITicketApplication;
import com.valvaria.iticket.R;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.editor.CropFragment;
import com.valvaria.iticket.editor.FilterTextFragment;
import com.valvaria.iticket.event.ButtonConfig;
import com.valvaria.iticket.event.FilterRef;
import com.valvaria.iticket.model.EditTool;
import com.valvaria.iticket.model.Language;

public class PhotoEditorActivity extends android.support.v7.app.AppCompatActivity {
    private final String logTag = "PhotoEditorActivity";

    public CropFragment cropFragment;
    public FilterTextFragment editFragment;


    private Language language;
    private EditTool currentTool;

    private TextView titleText;
    private ImageView toolbarLeftButton;
    private TextView toolbarLeftLabel;
    private ImageView toolbarRightButton;
    private TextView toolbarRightLabel;

    /**
     * Does nothing until language and both label views are set, so it is safe to call before
     * binding.
     */
    private void applyToolbarLabels() {
        if (toolbarLeftLabel != null && toolbarRightLabel != null && language != null) {
            switch (language) {
                case EN:
                    toolbarLeftLabel.setText("Cancel");
                    toolbarRightLabel.setText("Done");
                    break;
                case THAI:
                    toolbarLeftLabel.setText("ยกเลิก");
                    toolbarRightLabel.setText("เสร็จสิ้น");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Needs both a language and a tool. Other tool or language values leave the title text as it
     * was.
     */
    private void applyToolbarTitle() {
        if (language != null && currentTool != null) {
            switch (currentTool) {
                case CROP:
                    switch (language) {
                        case EN:
                            titleText.setText("Crop");
                            break;
                        case THAI:
                            titleText.setText("ตัดภาพ");
                            break;
                        default:
                            break;
                    }
                    break;
                case FILTER:
                    switch (language) {
                        case EN:
                            titleText.setText("Filter");
                            break;
                        case THAI:
                            titleText.setText("ฟิลเตอร์");
                            break;
                        default:
                            break;
                    }
                    break;
                case TEXT:
                    switch (language) {
                        case EN:
                            titleText.setText("Text");
                            break;
                        case THAI:
                            titleText.setText("ข้อความ");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
            );

        }
    }

    /**
     * Copies each visibility and click listener from the config. A null listener removes the
     * previous one. The title uses the config's tool together with the current language.
     */
    @Subscribe
    public void ChangeToolbar(ButtonConfig c) {
        currentTool = c.tool;
        applyToolbarTitle();
        titleText.setVisibility(c.titleVisibility);
        titleText.invalidate();
        toolbarLeftButton.setVisibility(c.leftButtonVisibility);
        toolbarLeftButton.setOnClickListener(c.leftButtonListener);
        toolbarLeftButton.invalidate();
        toolbarLeftLabel.setVisibility(c.leftLabelVisibility);
        toolbarLeftLabel.setOnClickListener(c.leftLabelListener);
        toolbarLeftLabel.invalidate();
        toolbarRightButton.setVisibility(c.rightButtonVisibility);
        toolbarRightButton.setOnClickListener(c.rightButtonListener);
        toolbarRightButton.invalidate();
        toolbarRightLabel.setVisibility(c.rightLabelVisibility);
        toolbarRightLabel.setOnClickListener(c.rightLabelListener);
        toolbarRightLabel.invalidate();
    }

    @Override
    public void onBackPressed() {
        // editFragment is public and may be null. Child entries are popped one per Back press
        // before the activity itself handles Back.
        if (editFragment != null && editFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            editFragment.getChildFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);
        hideSystemUi();

        setContentView(R.layout.activity_photo_editor);

        // Registering can deliver a FilterRef at once from a producer such as MainActivity's,
        // before the views below are bound.
        ColorChangeHolder.getBus().register(this);

        titleText = (TextView) findViewById(R.id.tvTitle);
        toolbarLeftButton = (ImageView) findViewById(R.id.ivToolbarLeft);
        toolbarLeftLabel = (TextView) findViewById(R.id.tvToolbarLeft);
        toolbarRightButton = (ImageView) findViewById(R.id.ivToolbarRight);
        toolbarRightLabel = (TextView) findViewById(R.id.tvToolbarRight);

        titleText.setTypeface(ITicketApplication.getMediumTypeface());
        toolbarLeftLabel.setTypeface(ITicketApplication.getLightTypeface());
        toolbarRightLabel.setTypeface(ITicketApplication.getLightTypeface());

        // Applies labels for a language that arrived while the views were still unbound, since
        // setLanguage's guard skipped them then.
        applyToolbarLabels();

        cropFragment = new CropFragment();

        // Added under the tag "crop" as the starting content.
        getSupportFragmentManager().beginTransaction().add(R.id.container, cropFragment, "crop").commit();
    }


    protected void onDestroy() {
        ColorChangeHolder.getBus().unregister(this);
        super.onDestroy();
        Log.e("applog", "onDestroy PhotoEditorActivity");
    }

    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies fullscreen, since the flag can be cleared while the activity is away.
        hideSystemUi();

    }

    @Subscribe
    public void setLanguage(FilterRef ref) {
        // A null event is ignored, so the current language and text stay.
        if (ref != null) {
            language = ref.language;
            applyToolbarLabels();
            applyToolbarTitle();
        }
    }
}
