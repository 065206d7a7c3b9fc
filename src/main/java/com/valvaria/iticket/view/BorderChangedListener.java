/*
 * Callback that receives the framed image's inner size and its left and top offsets.
 */
package com.valvaria.iticket.view;

public interface BorderChangedListener {
	public void onBorderChanged(int innerWidth, int innerHeight, int insetX, int insetTop);
}
