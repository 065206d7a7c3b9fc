package com.valvaria.iticket.event;

import com.valvaria.iticket.model.Language;

/**
 * Carries the chosen Language to every screen.
 */
public class FilterRef {

    public Language language;

    public FilterRef(Language language) {
        this.language = language;
    }
}
