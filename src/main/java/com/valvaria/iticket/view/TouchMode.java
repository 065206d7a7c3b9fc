/*
 * Package-private touch-handling states: none, drag or zoom.
 */
package com.valvaria.iticket.view;

enum TouchMode {
	MODE_NONE, MODE_DRAG, MODE_ZOOM
}
