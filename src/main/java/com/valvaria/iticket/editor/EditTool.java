/*
 * Tool modes that the click and touch listeners pass to TextEditorFragment.switchMode.
 */
package com.valvaria.iticket.editor;

public enum EditTool {
    NONE,
    ADD,
    FONT,
    COLOR
}
