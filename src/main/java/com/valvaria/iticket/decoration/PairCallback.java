package com.valvaria.iticket.decoration;

/**
 * Receives the title and message of an alert to show.
 */
public interface PairCallback {
    public void accept(String title, String message);
}
