/*
 * getFragmentShader gives the layers consecutive indexes and stitches their samplers, declarations
 * and code into one main. That main starts from the photo's colour and passes textureColor through
 * each layer's snippet in turn. bindSamplers then walks the same list and points each sampler at
 * the unit its index names, so the list must not change between building the shader and binding
 * it. Renderer calls getFragmentShader, links the result, and then calls bindSamplers.
 */
package com.valvaria.iticket.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the photo and its layers, and joins the layers' GLSL snippets into one fragment shader.
 * v_texCoord runs from (0,0) at the top left of every texture, because GLUtils.texImage2D uploads
 * a bitmap's top row first.
 */
public class ImageProcessor {

    private static final String PHOTO_TEXTURE = "photo_texture";

    private Bitmap bitmap;
    /**
     * Renderer reads the same list to upload each layer's bitmap to that layer's unit.
     */
    private List<LayerFilter> filters = new ArrayList<LayerFilter>();

    /**
     * The context is not needed to build the shader.
     */
    public ImageProcessor(Context context) {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The live list: layers added to it are drawn in list order.
     */
    public List<LayerFilter> getFilters() {
        return filters;
    }

    /**
     * The photo takes texture unit 0 and each layer the unit after the one before it.
     */
    public String getFragmentShader() {
        StringBuilder samplers = new StringBuilder();
        StringBuilder declarations = new StringBuilder();
        StringBuilder code = new StringBuilder();

        for (int i = 0; i < filters.size(); i++) {
            LayerFilter filter = filters.get(i);
            // Index i + 1 leaves unit 0 for the photo, so two layers take units 1 and 2.
            // bindSamplers and Renderer read these indexes, so this method must run before either
            // of them.
            filter.setIndex(i + 1);
            samplers.append("uniform sampler2D ").append(filter.getTextureName()).append(";\n");
            declarations.append(filter.getUniformDeclarations())
                    .append(filter.getVaryingDeclarations())
                    .append(filter.getFunctionDeclarations());
            // Snippets are appended in list order, and each one reads the textureColor left by the
            // one before it.
            code.append(filter.getShaderCode());
        }

        // Floats use high precision where the fragment stage supports it and medium precision
        // otherwise.
        return "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
                "precision highp float;\n" +
                "#else\n" +
                "precision mediump float;\n" +
                "#endif\n" +
                "varying vec2 v_texCoord;\n" +
                "uniform sampler2D " + PHOTO_TEXTURE + ";\n" +
                samplers +
                declarations +
                "void main() {\n" +
                "vec4 textureColor = texture2D(" + PHOTO_TEXTURE + ", v_texCoord);\n" +
                code +
                "gl_FragColor = textureColor;\n" +
                "}\n";
    }

    /**
     * Call this after linking, with the program in use: points each sampler at its texture unit.
     */
    public void bindSamplers(int programID) {
        // Locations are looked up by name, so these names must match the ones declared by
        // getFragmentShader.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programID, PHOTO_TEXTURE), 0);
        for (LayerFilter filter : filters) {
            filter.loadUniformLocation(programID);
            GLES20.glUniform1i(filter.getUniformLocation(), filter.getIndex());
        }
    }
}
