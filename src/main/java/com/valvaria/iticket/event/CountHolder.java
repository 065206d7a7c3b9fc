package com.valvaria.iticket.event;

/**
 * Mutable count box with a public field.
 */
public class CountHolder {
    public int count;

    public CountHolder(int count) {
        this.count = count;
    }
}
