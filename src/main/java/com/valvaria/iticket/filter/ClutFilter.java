/*
 * Supplies a colour-grading layer for ImageProcessor's shader: the snippet replaces the running
 * colour with the table's entry for it. Example: blue 0.5 gives blueColor 31.5. Its floor, 31,
 * lands in row 3 and column 7, and its ceiling, 32, lands in row 4 and column 0. With red 0, the
 * low tile's x is (7*64 + 0.5) / 512 = 448.5/512, and the two reads are mixed half and half. The
 * bitmap is uploaded as this layer's texture, and the snippet reads it through the sampler named
 * by getTextureName.
 */
package com.valvaria.iticket.filter;

import android.graphics.Bitmap;

/**
 * Maps the running textureColor through a 512x512 colour lookup table: 8x8 tiles of 64x64, blue
 * picks the tile (row by row from the top left), red is x and green is y inside the tile.
 */
public class ClutFilter extends LayerFilter {

    /**
     * The two tiles on either side of blue * 63 are read and mixed by its fraction. Inside a tile
     * the coordinate runs from the centre of the first texel to the centre of the last, so an
     * identity table gives the colour back. Alpha is kept.
     */
    private final String shaderSource =
            "float blueColor = textureColor.b * 63.0;\n" +
                    "vec2 quadLow;\n" +
                    "quadLow.y = floor(floor(blueColor) / 8.0);\n" +
                    "quadLow.x = floor(blueColor) - quadLow.y * 8.0;\n" +
                    "vec2 quadHigh;\n" +
                    "quadHigh.y = floor(ceil(blueColor) / 8.0);\n" +
                    "quadHigh.x = ceil(blueColor) - quadHigh.y * 8.0;\n" +
                    "vec2 texPosLow = (quadLow * 64.0 + 0.5 + textureColor.rg * 63.0) / 512.0;\n" +
                    "vec2 texPosHigh = (quadHigh * 64.0 + 0.5 + textureColor.rg * 63.0) / 512.0;\n" +
                    "vec4 lutColorLow = texture2D(layer_texture, texPosLow);\n" +
                    "vec4 lutColorHigh = texture2D(layer_texture, texPosHigh);\n" +
                    "textureColor = vec4(mix(lutColorLow.rgb, lutColorHigh.rgb, fract(blueColor)), textureColor.a);\n";

    public ClutFilter(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    public String getTextureName() {
        // With id 3 this gives layer_texture3, the name that ImageProcessor declares as a uniform
        // sampler2D.
        return String.format("layer_texture%d", getId());
    }

    /**
     * String.replace changes every occurrence in a single pass, and none of these names is
     * contained in another. No replacement therefore hits a name that an earlier one already
     * suffixed.
     */
    @Override
    public String getShaderCode() {
        // Suffix local names with this layer's id so several layers can share one shader
        return shaderSource
                .replace("blueColor", String.format("blueColor%d", getId()))
                .replace("quadLow", String.format("quadLow%d", getId()))
                .replace("quadHigh", String.format("quadHigh%d", getId()))
                .replace("texPosLow", String.format("texPosLow%d", getId()))
                .replace("texPosHigh", String.format("texPosHigh%d", getId()))
                .replace("lutColorLow", String.format("lutColorLow%d", getId()))
                .replace("lutColorHigh", String.format("lutColorHigh%d", getId()))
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
