/*
 * Receives the OK press of an AlertMessageDialog; there is no cancel case.
 */
package com.valvaria.iticket.dialog;

public interface AlertListener
{
	public void onOk();
}
