package com.valvaria.iticket.bus;

import com.b.b.b;
import com.b.b.m;

public class ColorChangeHolder {
    private static final b listener = new b(m.b);

    /**
     * Every caller gets the same instance, created once when the class loads.
     */
    public static b getListener() {
        return listener;
    }
}
