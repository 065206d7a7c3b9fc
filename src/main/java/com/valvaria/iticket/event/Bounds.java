package com.valvaria.iticket.event;

/**
 * The image area inside the frame and its height-width inset, kept as given.
 */
public class Bounds {
    public int width;
    public int height;
    public int insetX;
    public int insetTop;

    public Bounds(int width, int height, int insetX, int insetTop) {
        this.width = width;
        this.height = height;
        this.insetX = insetX;
        this.insetTop = insetTop;
    }
}
