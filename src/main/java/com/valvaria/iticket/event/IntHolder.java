/*
 * Wraps one mutable int in a public field.
 */
package com.valvaria.iticket.event;

public class IntHolder {
    public int value;
    public IntHolder(int value) {
        this.value = value;
    }
}
