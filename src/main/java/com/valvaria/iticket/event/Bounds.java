package com.valvaria.iticket.event;

/**
 * Edges are kept as given, and nothing checks that left <= right or top <= bottom.
 */
public class Bounds {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Bounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
