/*
 * Receives the text of an EditTextDialog when OK is pressed.
 */
package com.valvaria.iticket.dialog;

public interface EditTextListener
{
	public void onTextEntered(String text);
}
