/*
 * Pairs an int key with an optional payload; the one-argument constructor leaves payload null.
 */
package com.valvaria.iticket.event;

public class TaggedValue {
    public int key;
    public Object payload;

    public TaggedValue(int key) {
        this(key, null);
    }

    public TaggedValue(int key, Object payload) {
        this.key = key;
        this.payload = payload;
    }
}
