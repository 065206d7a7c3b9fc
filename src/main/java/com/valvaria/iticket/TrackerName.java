/*
 * Keys for ITicketApplication's tracker cache, one cached object per name.
 */
package com.valvaria.iticket;

public enum TrackerName {
	APP_TRACKER,
	GLOBAL_TRACKER,
	ECOMMERCE_TRACKER,
}
