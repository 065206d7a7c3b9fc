/*
 * Callback for a changed integer value and for an on/off toggle.
 */
package com.valvaria.iticket.view;

public interface ViewStateListener {
	public void onValueChanged(int newValue);
	public void onToggled(boolean isOn);
}
