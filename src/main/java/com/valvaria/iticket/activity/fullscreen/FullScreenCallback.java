/*
 * Callback told when the controlled system UI becomes visible or hidden.
 */
package com.valvaria.iticket.activity.fullscreen;

public interface FullScreenCallback
{
	public void onFullScreenChanged(boolean visible);
}
