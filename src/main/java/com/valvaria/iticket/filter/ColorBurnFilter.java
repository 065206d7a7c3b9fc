/*
 * Supplies a color-burn blend step as a GLSL fragment snippet for one bitmap layer. The snippet
 * samples the layer texture and darkens the existing textureColor per channel by 1 - (1 - base) /
 * blend. It clamps each channel to 0..1 and writes the result back into textureColor.
 * getShaderCode renames the locals and the sampler with the layer's random id, so several snippets
 * can sit in one shader.
 */
package com.valvaria.iticket.filter;

import android.graphics.Bitmap;

public class ColorBurnFilter extends LayerFilter {

    /**
     * Example per channel: base 0.6 with blend 0.8 gives 1 - 0.4 / 0.8 = 0.5. Base 0.2 with blend
     * 0.5 gives 1 - 0.8 / 0.5 = -0.6, which is clamped to 0.0. Alpha is burned the same way.
     */
    private final String shaderSource =
            "mediump vec4 blendColor = texture2D(layer_texture, v_texCoord);\t\n" +
                    "mediump vec4 whiteColor = vec4(1.0,1.0,1.0,1.0);\t\t\t\t\n" +
                    "float burnR = 1.0 - (1.0 - textureColor.r) / blendColor.r;\t\t\n" +
                    "float burnG = 1.0 - (1.0 - textureColor.g) / blendColor.g;\t\t\n" +
                    "float burnB = 1.0 - (1.0 - textureColor.b) / blendColor.b;\t\t\n" +
                    "float burnA = 1.0 - (1.0 - textureColor.a) / blendColor.a;\t\t\n" +
                    "burnR = burnR < 0.0 ? 0.0 : burnR; \t\t\t\t\t\t\t\t\n" +
                    "burnR = burnR > 1.0 ? 1.0 : burnR; \t\t\t\t\t\t\t\t\n" +
                    "burnG = burnG < 0.0 ? 0.0 : burnG; \t\t\t\t\t\t\t\t\n" +
                    "burnG = burnG > 1.0 ? 1.0 : burnG; \t\t\t\t\t\t\t\t\n" +
                    "burnB = burnB < 0.0 ? 0.0 : burnB; \t\t\t\t\t\t\t\t\n" +
                    "burnB = burnB > 1.0 ? 1.0 : burnB; \t\t\t\t\t\t\t\t\n" +
                    "burnA = burnA < 0.0 ? 0.0 : burnA; \t\t\t\t\t\t\t\t\n" +
                    "burnA = burnA > 1.0 ? 1.0 : burnA; \t\t\t\t\t\t\t\t\n" +
                    "textureColor = vec4(burnR,burnG,burnB,burnA); \t\t\t\t\t\n";

    public ColorBurnFilter(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    public String getTextureName() {
        // With id 42 this yields layer_texture42, the name that loadUniformLocation looks up.
        return String.format("layer_texture%d", getId());
    }

    @Override
    public String getShaderCode() {
        // Suffix local names with this layer's id so several layers can share one shader
        return shaderSource
                .replace("whiteColor", String.format("whiteColor%d", getId()))
                .replace("blendColor", String.format("blendColor%d", getId()))
                .replace("burnR", String.format("burnR%d", getId()))
                .replace("burnG", String.format("burnG%d", getId()))
                .replace("burnB", String.format("burnB%d", getId()))
                .replace("burnA", String.format("burnA%d", getId()))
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
