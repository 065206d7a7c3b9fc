package com.valvaria.iticket.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.valvaria.iticket.R;
import com.valvaria.iticket.activity.fullscreen.FullScreenController;

/**
 * A full-screen activity that shows and hides the system UI (i.e.
 * status bar and navigation/system bar) with user interaction.
 *
 * @see com.valvaria.iticket.activity.fullscreen.FullScreenController
 */
public class SplashScreenActivity extends Activity {
    /**
     * Created in onCreate; the auto-hide runnable and click listener depend on it existing.
     */
    FullScreenController fullscreenHelper;
    Handler handler = new Handler();

    /**
     * Schedules a call to hide() in delay milliseconds, canceling any
     * previously scheduled calls.
     */
    final void scheduleAutoHide(int delay) {
        // Removing first keeps at most one hide pending.
        handler.removeCallbacks(autoHideRunnable);
        handler.postDelayed(autoHideRunnable, delay);
    }

    /**
     * Runnable to hide the UI automatically
     */
    Runnable autoHideRunnable = new AutoHideRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.activity_splash_screen);

        final View controlsView = findViewById(R.id.fullscreen_content_controls);
        final View contentView = findViewById(R.id.fullscreen_content);

        fullscreenHelper = FullScreenController.create(this, contentView, 6);
        fullscreenHelper.install();
        fullscreenHelper.setCallback(new FullscreenToggleCallback(this, controlsView));

        // Set up the user interaction to manually show or hide the system UI.
        contentView.setOnClickListener(new FullscreenClickListener(this));

        // After 500 ms MainActivity is started and the splash finishes.
        Handler openMainHandler = new Handler();
        openMainHandler.postDelayed(new OpenMainRunnable(this), 500);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The first hide comes 100 ms after creation, once onCreate has built fullscreenHelper.
        scheduleAutoHide(100);
    }
}
