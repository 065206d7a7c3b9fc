/*
 * The three editing tools: crop, filter and text.
 */
package com.valvaria.iticket.model;

public enum EditTool
{
	CROP,
	FILTER,
	TEXT,
	;
}
