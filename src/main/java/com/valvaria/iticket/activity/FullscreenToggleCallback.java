/*
 * Reacts to the fullscreen helper's visibility changes by sliding the splash controls in or out,
 * or by showing and hiding them on older platforms. Each time the UI becomes visible it restarts
 * the auto-hide countdown.
 */
package com.valvaria.iticket.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.valvaria.iticket.activity.fullscreen.FullScreenCallback;

class FullscreenToggleCallback implements FullScreenCallback {
    final SplashScreenActivity activity;
    final View controls;
    /**
     * Both values are read on the first change and cached; zero means not yet read, so a height
     * still 0 is read again next time.
     */
    int controlsHeight, animDuration;

    FullscreenToggleCallback(SplashScreenActivity activity, View controls) {
        this.activity = activity;
        this.controls = controls;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    @Override
    public void onFullScreenChanged(boolean visible) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (controlsHeight == 0)
                controlsHeight = controls.getHeight();
            if (animDuration == 0)
                animDuration = activity.getResources().getInteger(
                        android.R.integer.config_shortAnimTime);
            // When hidden the controls move down by their own height; a translation of zero puts
            // them back.
            controls.animate()
                    .translationY(visible ? 0 : controlsHeight)
                    .setDuration(animDuration);
        } else {
            controls.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // Becoming visible restarts the auto-hide countdown, so the UI hides again three seconds
        // later.
        if (visible)
            activity.scheduleAutoHide(3000);
    }
}
