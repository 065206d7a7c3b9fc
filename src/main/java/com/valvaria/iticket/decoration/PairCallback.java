package com.valvaria.iticket.decoration;

/**
 * Receives a text value together with the path of a font.
 */
public interface PairCallback {
    public void accept(String text, String fontPath);
}
