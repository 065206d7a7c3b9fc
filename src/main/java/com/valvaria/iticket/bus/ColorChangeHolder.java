/*
 * Holds one process-wide Otto event bus whose post and register calls are enforced on the main
 * thread.
 */
package com.valvaria.iticket.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class ColorChangeHolder {
    private static final Bus bus = new Bus(ThreadEnforcer.MAIN);

    public static Bus getBus() {
        return bus;
    }
}
