/*
 * Groups a bitmap, a BaseFilter, a preview flag, a raw decorations list, a scale and a Language
 * for one layer.
 */
package com.valvaria.iticket.event;

import android.graphics.Bitmap;

import com.valvaria.iticket.effect.BaseFilter;
import com.valvaria.iticket.model.Language;

import java.util.List;

public class LayerSettings {
    public Bitmap bitmap;
    public BaseFilter filter;
    /**
     * The only constructor overwrites these initializers, so true and 1.0f hold only when passed
     * in.
     */
    public boolean preview = true;
    public List decorations;
    public float scale = 1.0f;
    public Language language;

    public LayerSettings(Bitmap bitmap, BaseFilter filter, boolean preview, List decorations, float scale, Language language) {
        this.bitmap = bitmap;
        this.filter = filter;
        this.preview = preview;
        this.decorations = decorations;
        this.scale = scale;
        this.language = language;
    }
}
