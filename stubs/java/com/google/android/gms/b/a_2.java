// Stand-in for the analytics service entry point that ITicketApplication.getTracker calls
// (not served by any registry here). It sends nothing anywhere; it only lets trackScreen run.
package com.google.android.gms.b;

import android.content.Context;

public class a_2 {

    public static a_2 a(Context context) {
        return new a_2();
    }

    // Dry-run switch of the service; nothing is sent either way.
    public void a(boolean dryRun) {
    }

    public e d() {
        return new e();
    }

    public f a(String trackingId) {
        return new f();
    }

    // The service's logger; a(int) sets its log level, which nothing here reads.
    public static class e {
        public void a(int level) {
        }
    }
}
