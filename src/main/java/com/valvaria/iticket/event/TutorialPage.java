/*
 * Holds one tutorial page as plain public fields with no checks. The constructor keeps the very
 * lists it is given and does not copy them, so later changes to those lists show through the page.
 */
package com.valvaria.iticket.event;

import java.util.ArrayList;

/**
 * One tutorial page: its picture's drawable id, paddings and texts. Each text list holds English
 * first and Thai second.
 */
public class TutorialPage {

    public int imageId;
    public int paddingLeft;
    public int paddingRight;
    public ArrayList<String> title;
    public ArrayList<String> message;

    public TutorialPage(int imageId, int paddingLeft, int paddingRight, ArrayList<String> title,
            ArrayList<String> message) {
        this.imageId = imageId;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.title = title;
        this.message = message;
    }
}
