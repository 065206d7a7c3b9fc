/*
 * Supplies a screen blend step as a GLSL fragment snippet. It samples this layer's texture and
 * sets textureColor to 1 - (1 - layer) * (1 - base) per channel. With inputs in 0..1 the result is
 * never darker than either input; for example, 0.5 and 0.5 give 1 - 0.25 = 0.75.
 */
package com.valvaria.iticket.filter;

import android.graphics.Bitmap;

public class ScreenFilter extends LayerFilter {

    private final String shaderSource =
            "mediump vec4 textureColor2 = texture2D(layer_texture, v_texCoord);\t\t\t\t\t\t\t\n" +
                    "mediump vec4 whiteColor = vec4(1.0);\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n" +
                    "textureColor = whiteColor - ((whiteColor - textureColor2) * (whiteColor - textureColor));\t\n";

    public ScreenFilter(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    public String getTextureName() {
        return String.format("layer_texture%d", getId());
    }

    /**
     * With id 42, textureColor2 becomes textureColor42_2. The plain textureColor is left alone
     * because the match needs the trailing 2.
     */
    @Override
    public String getShaderCode() {
        // Suffix local names with this layer's id so several layers can share one shader
        return shaderSource
                .replace("whiteColor", String.format("whiteColor%d", getId()))
                .replace("textureColor2", String.format("textureColor%d_2", getId()))
                .replace("layer_texture", getTextureName());
    }

    @Override
    public String getUniformDeclarations() {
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
