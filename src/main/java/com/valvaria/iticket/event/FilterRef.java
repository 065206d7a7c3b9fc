package com.valvaria.iticket.event;

import com.valvaria.iticket.model.Language;

/**
 * Carries a single Language value in a field named filter.
 */
public class FilterRef {

    public Language filter;

    public FilterRef(Language filter) {
        this.filter = filter;
    }
}
