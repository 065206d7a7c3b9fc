/*
 * Base for blend layers that each contribute a GLSL snippet and one sampler for their bitmap. Each
 * instance draws a random id in 0..999,999,999, which subclasses use to make names unique.
 * getUniformLocation reports 0 until loadUniformLocation has run on a linked program.
 */
package com.valvaria.iticket.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.util.Random;

public abstract class LayerFilter {

    private Bitmap bitmap;
    private int index;
    private int uniformLocation;
    private int id;

    public LayerFilter(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.id = new Random().nextInt(1000000000);
    }

    public abstract String getTextureName();

    public void setIndex(int index) {
        this.index = index;
    }

    public abstract String getShaderCode();

    public void loadUniformLocation(int programID) {
        // GL returns -1 when the name is not an active uniform in that program.
        uniformLocation = GLES20.glGetUniformLocation(programID,
                getTextureName());
    }

    public abstract String getUniformDeclarations();

    public abstract String getVaryingDeclarations();

    public abstract String getFunctionDeclarations();

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getIndex() {
        return index;
    }

    public int getUniformLocation() {
        return uniformLocation;
    }

    protected int getId() {
        return id;
    }
}
