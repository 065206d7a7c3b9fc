/*
 * Receives a title and message, which TextRenderer sends when bitmap allocation fails.
 */
package com.valvaria.iticket.text;

public interface ErrorListener {
    public void showError(String title, String error);
}
