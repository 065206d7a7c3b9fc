// Stand-in for the analytics tracker that ITicketApplication.trackScreen calls (not served by any
// registry here). a(String) sets the screen name; a(Map) "sends" a hit: it only logs the screen.
package com.google.android.gms.b;

import android.util.Log;

import java.util.Map;

public class f {
    private String screenName;

    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void a(Map<String, String> hit) {
        Log.d("tracker", "screen: " + screenName);
    }
}
