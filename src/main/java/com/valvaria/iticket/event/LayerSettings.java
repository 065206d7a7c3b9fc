package com.valvaria.iticket.event;

import android.graphics.Bitmap;

import com.valvaria.iticket.effect.BaseFilter;
import com.valvaria.iticket.model.Language;

import java.util.List;

/**
 * The constructor always overwrites the defaults of true and 1.0f with its arguments.
 */
public class LayerSettings {
    public Bitmap bitmap;
    public BaseFilter filter;
    public boolean enabled = true;
    public List layers;
    public float opacity = 1.0f;
    public Language blendFilter;

    public LayerSettings(Bitmap bitmap, BaseFilter filter, boolean enabled, List layers, float opacity, Language blendFilter) {
        this.bitmap = bitmap;
        this.filter = filter;
        this.enabled = enabled;
        this.layers = layers;
        this.opacity = opacity;
        this.blendFilter = blendFilter;
    }
}
