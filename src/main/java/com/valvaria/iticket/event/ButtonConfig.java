/*
 * Plain holder that bundles one EditTool with five visibility ints and four click listeners. It
 * has no logic of its own, so whatever reads it decides how the values are applied.
 */
package com.valvaria.iticket.event;

import android.view.View;

import com.valvaria.iticket.model.EditTool;

/**
 * Toolbar visibilities and four click listeners for one EditTool. All fields are public and can
 * change after construction.
 */
public class ButtonConfig {



    public EditTool tool;
    public int titleVisibility;
    public int leftButtonVisibility;
    public int rightButtonVisibility;
    public int leftLabelVisibility;
    public int rightLabelVisibility;

    public View.OnClickListener leftButtonListener;
    public View.OnClickListener rightButtonListener;
    public View.OnClickListener leftLabelListener;
    public View.OnClickListener rightLabelListener;


    /**
     * Arguments are positional and share types. The five ints run title, left button, right
     * button, left label, right label. The listeners run left button, right button, left label,
     * right label. Swapping two of them still compiles.
     */
    public ButtonConfig(EditTool tool, int titleVisibility, int leftButtonVisibility, int rightButtonVisibility, int leftLabelVisibility, int rightLabelVisibility, View.OnClickListener leftButtonListener, View.OnClickListener rightButtonListener, View.OnClickListener leftLabelListener, View.OnClickListener rightLabelListener) {

        this.tool = tool;
        this.titleVisibility = titleVisibility;
        this.leftButtonVisibility = leftButtonVisibility;
        this.rightButtonVisibility = rightButtonVisibility;
        this.leftLabelVisibility = leftLabelVisibility;
        this.rightLabelVisibility = rightLabelVisibility;
        this.leftButtonListener = leftButtonListener;
        this.rightButtonListener = rightButtonListener;
        this.leftLabelListener = leftLabelListener;
        this.rightLabelListener = rightLabelListener;
    }
}
