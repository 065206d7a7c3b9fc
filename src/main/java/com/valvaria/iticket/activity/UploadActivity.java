/*
 * Hosts the photo upload screen: a full-screen activity whose container holds a
 * PhotoUploadFragment. It stays registered on the shared bus from onCreate until onDestroy and
 * hides the status bar again each time it resumes.
 */
package com.valvaria.iticket.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.valvaria.iticket.R;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.editor.PhotoUploadFragment;

public class UploadActivity extends android.support.v4.app.FragmentActivity {
    private final String tag = "UploadActivity";

    private void setFullScreen() {
        // Below Jelly Bean the window flag hides the status bar; newer versions use the system UI
        // flag on the decor view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            // The system clears this flag when the user reveals the bars or leaves the activity,
            // so onResume applies it again.
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);
        setFullScreen();

        setContentView(R.layout.activity_upload);

        ColorChangeHolder.getBus().register(this);

        // Replace rather than add means a recreated activity swaps in a fresh upload fragment in
        // place of the restored one instead of stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new PhotoUploadFragment()).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the hidden status bar after returning from another screen.
        setFullScreen();
    }


    @Override
    protected void onDestroy() {
        // Unregistering here matches the register in onCreate, so the bus keeps no reference to
        // the destroyed activity.
        ColorChangeHolder.getBus().unregister(this);
        super.onDestroy();
        Log.e("thee", "onDestroy UploadActivity");
    }

}
