package com.valvaria.iticket.event;

import android.view.View;

import com.valvaria.iticket.model.EditTool;

/**
 * Position, size, padding and four click listeners for one EditTool. All fields are public and can
 * change after construction.
 */
public class ButtonConfig {



    public EditTool config;
    public int x;
    public int y;
    public int width;
    public int height;
    public int padding;

    public View.OnClickListener leftListener;
    public View.OnClickListener centerListener;
    public View.OnClickListener rightListener;
    public View.OnClickListener bottomListener;


    /**
     * Arguments are stored unchecked, so any listener may arrive as null.
     */
    public ButtonConfig(EditTool config, int x, int y, int width, int height, int padding, View.OnClickListener leftListener, View.OnClickListener centerListener, View.OnClickListener rightListener, View.OnClickListener bottomListener) {

        this.config = config;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.leftListener = leftListener;
        this.centerListener = centerListener;
        this.rightListener = rightListener;
        this.bottomListener = bottomListener;
    }
}
