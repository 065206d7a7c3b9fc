/*
 * Orders files newest first by last-modified time, for sorting through the raw Comparator
 * interface.
 */
package com.valvaria.iticket.activity;

import java.io.File;
import java.util.Comparator;

class FileDateComparator implements Comparator {
    final MainActivity activity;

    FileDateComparator(MainActivity activity) { this.activity = activity; }

    public int compareLastModified(File a, File b) {
        Long la = Long.valueOf(a.lastModified());
        Long lb = Long.valueOf(b.lastModified());
        // Negating the ascending result reverses it: times 200 and 100 give -(1) = -1, so the
        // newer file sorts first; equal times give 0.
        return -la.compareTo(lb);
    }

    @Override
    public int compare(Object a, Object b) {
        // Arguments that are not File objects throw ClassCastException.
        File fa = (File) a;
        File fb = (File) b;
        return compareLastModified(fa, fb);
    }
}
