/*
 * Robolectric tests of the effect pipeline. The first adds layers straight into the list that
 * getFilters returns, so the processor must build its shader from that same list, then checks the
 * shader's samplers, code order and local names. The second runs a whole effect on a blank photo
 * and checks the output size.
 */
package com.valvaria.iticket.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.valvaria.iticket.effect.SkyashFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ImageProcessorTest {

    /** Every layer kind, two of a kind twice, as the effects stack them. */
    @Test
    public void shaderHasOneSamplerPerLayerTheirCodeInOrderAndUniqueLocals() {
        ImageProcessor processor = new ImageProcessor(RuntimeEnvironment.getApplication());
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        List<LayerFilter> layers = processor.getFilters();
        layers.add(new ClutFilter(b));
        layers.add(new ColorBurnFilter(b));
        layers.add(new BitmapBlendFilter(b));
        layers.add(new BitmapBlendFilter(b));
        layers.add(new ClutFilter(b));
        String shader = processor.getFragmentShader();

        // Splitting with limit -1 keeps trailing pieces, so the piece count minus one counts every
        // declaration: five layers need six, one more than the layers own.
        assertEquals(layers.size() + 1, shader.split("uniform sampler2D ", -1).length - 1);
        int at = shader.indexOf("vec4 textureColor =");
        for (LayerFilter layer : layers) {
            assertTrue(shader.contains("uniform sampler2D " + layer.getTextureName() + ";"));
            // Each search starts where the previous layer's code ended, which forces list order.
            // The two BitmapBlendFilter layers give the same text, so each needs its own copy.
            int next = shader.indexOf(layer.getShaderCode(), at);
            assertTrue(next >= at);
            at = next + layer.getShaderCode().length();
        }
        assertTrue(shader.indexOf("gl_FragColor", at) >= at);

        // Every name declared as float, vec2 or vec4 must appear once; a repeat fails with that
        // name as the message.
        Matcher local = Pattern.compile("\\b(?:float|vec2|vec4)\\s+(\\w+)\\s*[=;]").matcher(shader);
        Set<String> names = new HashSet<String>();
        while (local.find()) {
            assertTrue(local.group(1), names.add(local.group(1)));
        }
        assertTrue(names.size() > 10);
    }

    @Test
    public void renderGivesABitmapOfThePhotoSize() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap out = new SkyashFilter(context).apply(Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888));
        assertEquals(64, out.getWidth());
        assertEquals(96, out.getHeight());
    }
}
