package com.valvaria.iticket.event;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * One tutorial page: its picture, paddings and texts. Each text list holds English first and
 * Thai second.
 */
public class TutorialPage {

    public Bitmap bitmap;
    public int paddingLeft;
    public int paddingRight;
    public ArrayList<String> title;
    public ArrayList<String> message;

    public TutorialPage(Bitmap bitmap, int paddingLeft, int paddingRight, ArrayList<String> title,
            ArrayList<String> message) {
        this.bitmap = bitmap;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.title = title;
        this.message = message;
    }
}
