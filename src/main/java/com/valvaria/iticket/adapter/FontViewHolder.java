/*
 * Row cache for FontAdapter, kept in the row view's tag: the preview view found at inflation and
 * the typeface last bound to that row.
 */
package com.valvaria.iticket.adapter;

import android.graphics.Typeface;

import com.valvaria.iticket.view.FontPreview;

public class FontViewHolder {
	public Typeface typeface;
	public FontPreview preview;
}
