/*
 * Callbacks from DecorationController when an item is selected or a text item is tapped.
 */
package com.valvaria.iticket.decoration;

import com.valvaria.iticket.text.TextDecoration;

public interface DecorationListener {

	void onDecorationSelected(DecorationItem item);
    void onTextSelected(TextDecoration item);
}
