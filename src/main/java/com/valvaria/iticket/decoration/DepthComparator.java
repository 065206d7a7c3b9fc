/*
 * Orders items by ascending order value; equal values compare as zero, and Collections.sort is
 * stable, so those items keep their list order.
 */
package com.valvaria.iticket.decoration;

import java.util.Comparator;

class DepthComparator implements Comparator<DecorationItem> {

    final DecorationController controller;

    DepthComparator(DecorationController controller){
        this.controller=controller;
    }

    public int compare(DecorationItem lhs, DecorationItem rhs){
        return lhs.getOrder() < rhs.getOrder() ? -1
                : lhs.getOrder() == rhs.getOrder() ? 0
                : 1;
    }
}
