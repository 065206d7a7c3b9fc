/*
 * Receives which button of a ConfirmDialog was pressed.
 */
package com.valvaria.iticket.dialog;

public interface ConfirmListener 
{
	public void onConfirm();
	public void onCancel();
}
