/*
 * Default callback that ignores every change, so controllers need no null checks.
 */
package com.valvaria.iticket.activity.fullscreen;

final class NoOpCallback implements FullScreenCallback
{
	public void onFullScreenChanged(boolean visible)
	{
	}
}
