/*
 * Checks SplashScreenActivity's timing on the paused main looper: the system bars are hidden at
 * once, and only after 500 ms does it start MainActivity and finish.
 */
package com.valvaria.iticket.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.valvaria.iticket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    // setup() itself moves the clock a few frames (about 15 ms), hence 450 ms then 50 ms more.
    @Test
    public void hidesSystemUiThenOpensMainAfter500msAndFinishes() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // 450 ms plus the few frames setup() used still falls short of 500 ms, so nothing should
        // have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        int ui = splash.findViewById(R.id.fullscreen_content).getSystemUiVisibility();
        assertTrue((ui & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 && (ui & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // getNextStartedActivity removes the intent it returns, so a null here also leaves the
        // queue empty for the check below.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Another 50 ms crosses the 500 ms mark, so the delayed start and finish have both run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
