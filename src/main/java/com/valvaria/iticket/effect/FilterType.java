/*
 * Names the photo effects; each BaseFilter subclass returns one of these from getType.
 */
package com.valvaria.iticket.effect;

public enum FilterType {
    NORMAL,TOWN,SURUBU,SKYASH,ZADA,JIYA
}
