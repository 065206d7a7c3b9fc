/*
 * Wires an ImageProcessor holding the source bitmap to a Renderer of the given size. On each call,
 * render() hands the processor to the renderer and then returns the renderer's bitmap. getFilters
 * exposes the processor's filter list.
 */
package com.valvaria.iticket.filter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class FilterPipeline {

    private ImageProcessor processor;
    private Bitmap bitmap;
    private Renderer renderer;
    private Context context;

    public FilterPipeline(Context context, Bitmap bitmap, int width, int height) {
        this.processor = new ImageProcessor(context);
        this.processor.setBitmap(bitmap);
        this.context = context;
        this.bitmap = bitmap;
        this.renderer = new Renderer(width, height);
    }

    public List getFilters() {
        return this.processor.getFilters();
    }

    public Bitmap render() {
        this.renderer.setProcessor(this.processor);

        return this.renderer.getBitmap();
    }
}
