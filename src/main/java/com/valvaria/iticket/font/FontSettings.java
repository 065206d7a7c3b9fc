/*
 * Holds a font's display name, typeface, enabled flag and spacing; starts as "Font", disabled,
 * with spacing 0 and no typeface until setTypeface is called.
 */
package com.valvaria.iticket.font;

import android.graphics.Typeface;

public class FontSettings {
	private String fontName;
	private boolean enabled;
	private float spacing;
	private Typeface typeface;
	
	public FontSettings() {
		fontName = "Font";
		enabled = false;
		spacing = 0;
	}
	
	public String getFontName() {
		return fontName;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Typeface getTypeface()
	{
		return typeface;
	}
}
