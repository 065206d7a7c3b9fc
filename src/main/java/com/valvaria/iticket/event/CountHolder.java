package com.valvaria.iticket.event;

/**
 * Carries a visibility (View.VISIBLE or View.GONE) for the text preview.
 */
public class CountHolder {
    public int visibility;

    public CountHolder(int visibility) {
        this.visibility = visibility;
    }
}
