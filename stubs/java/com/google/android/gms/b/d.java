// Stand-in for the analytics hit builder that ITicketApplication.trackScreen calls (not served by
// any registry here). a() builds the hit's parameter map.
package com.google.android.gms.b;

import java.util.HashMap;
import java.util.Map;

public class d {
    public Map<String, String> a() {
        return new HashMap<String, String>();
    }
}
