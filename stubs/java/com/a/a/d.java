// Stand-in for the start-up SDK call at the top of MainActivity.onCreate (not served by any
// registry here). It does nothing.
package com.a.a;

import android.content.Context;

public class d {
    public static void a(Context context) {
    }
}
