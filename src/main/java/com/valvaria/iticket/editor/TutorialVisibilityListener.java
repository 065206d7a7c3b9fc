package com.valvaria.iticket.editor;

/**
 * Receives View.VISIBLE on attach and View.GONE from the tutorial's onDetach().
 */
public interface TutorialVisibilityListener {

    public void onVisibilityChanged(int visibility);

}
