/*
 * Supplies the GLSL snippet, sampler name and empty declarations for one image layer that
 * ImageProcessor merges into its shared fragment shader. The snippet reads this layer's texture at
 * the same v_texCoord as the photo, so the layer is stretched over the whole output.
 */
package com.valvaria.iticket.filter;

import android.graphics.Bitmap;

/**
 * Lays this layer's bitmap over the running textureColor by the bitmap's own alpha (source over).
 */
public class BitmapBlendFilter extends LayerFilter {

    /**
     * GLUtils.texImage2D uploads the bitmap's premultiplied pixels, so source over is the layer
     * plus the base times one minus the layer's alpha. A layer of alpha 0.25 keeps three quarters
     * of the base.
     */
    private final String shaderSource =
            "mediump vec4 overlayColor = texture2D(layer_texture, v_texCoord);\n" +
                    "textureColor = overlayColor + textureColor * (1.0 - overlayColor.a);\n";

    public BitmapBlendFilter(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    public String getTextureName() {
        // ImageProcessor declares and binds a sampler under exactly this name; for id 2 the name
        // is layer_texture2.
        return String.format("layer_texture%d", getId());
    }

    @Override
    public String getShaderCode() {
        // Suffix local names with this layer's id so several layers can share one shader
        return shaderSource
                .replace("overlayColor", String.format("overlayColor%d", getId()))
                .replace("layer_texture", getTextureName());
    }

    @Override
    public String getUniformDeclarations() {
        // The snippet needs nothing beyond its sampler, which ImageProcessor declares itself.
        return "";
    }

    @Override
    public String getVaryingDeclarations() {
        return "";
    }

    @Override
    public String getFunctionDeclarations() {
        return "";
    }
}
