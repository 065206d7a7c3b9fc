/*
 * Builds a throwaway EGL display, context and pbuffer for each getBitmap call. It then links the
 * fixed vertex shader with the processor's fragment shader and uploads the photo and layer bitmaps
 * to their texture units. Finally it draws one full-surface quad, reads the pixels back and
 * destroys everything it made. setProcessor must be called first. The steps inside getBitmap
 * depend on order: a current context comes before any GL call, and the shader is built before
 * indexes are read.
 */
package com.valvaria.iticket.filter;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * Draws a processor's photo through its layers into an off-screen GL surface of width by height
 * and reads the result back as a bitmap.
 */
public class Renderer {

    /**
     * v_texCoord is (0,0) at the bottom left of the surface, where it samples the top left of each
     * bitmap. glReadPixels returns the bottom row first, so the rows come back top row first and
     * the bitmap needs no flip.
     */
    private static final String VERTEX_SHADER =
            "attribute vec2 a_position;\n" +
                    "varying vec2 v_texCoord;\n" +
                    "void main() {\n" +
                    "v_texCoord = a_position * 0.5 + 0.5;\n" +
                    "gl_Position = vec4(a_position, 0.0, 1.0);\n" +
                    "}\n";

    /**
     * The four clip-space corners in triangle-strip order form two triangles that cover the whole
     * surface exactly once.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private int width;
    private int height;
    private ImageProcessor processor;

    public Renderer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setProcessor(ImageProcessor processor) {
        this.processor = processor;
    }

    public Bitmap getBitmap() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major version lands in version[0] and the minor version in version[1]; neither is
        // read again.
        EGL14.eglInitialize(display, version, 0, version, 1);

        // Asks for 8-bit RGBA so the read-back bytes fit ARGB_8888, along with ES 2 rendering and
        // pbuffer support.
        int[] configAttributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] configCount = new int[1];
        // Only one matching config is requested, and the first one is used for both the context
        // and the surface.
        EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, configCount, 0);

        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                contextAttributes, 0);
        int[] surfaceAttributes = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttributes, 0);
        // Every GL call below acts on the context that is current on this thread, so this call
        // must come before the program is linked.
        EGL14.eglMakeCurrent(display, surface, surface, context);

        // getFragmentShader assigns each layer's index, and bindSamplers and the texture loop
        // below read those indexes. Linking therefore has to happen first.
        int program = ShaderUtils.linkProgram(VERTEX_SHADER, processor.getFragmentShader());
        GLES20.glUseProgram(program);
        processor.bindSamplers(program);

        // The photo goes to unit 0 and each layer to the unit setIndex gave it.
        List<LayerFilter> filters = processor.getFilters();
        // One texture name per layer plus one for the photo, so two layers need three names.
        int[] textures = new int[filters.size() + 1];
        GLES20.glGenTextures(textures.length, textures, 0);
        loadTexture(textures[0], 0, processor.getBitmap());
        for (int i = 0; i < filters.size(); i++) {
            loadTexture(textures[i + 1], filters.get(i).getIndex(), filters.get(i).getBitmap());
        }

        // Eight floats at 4 bytes each take 32 bytes. GL reads client vertex arrays straight from
        // this memory, so the buffer is direct and in native order, and position(0) rewinds it
        // after the put.
        FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        int position = GLES20.glGetAttribLocation(program, "a_position");
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex, tightly packed, since a stride of 0 means consecutive.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);

        // The viewport matches the pbuffer, so the quad maps one-to-one onto the surface's pixels.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // GL's RGBA bytes are the in-memory order of ARGB_8888.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        // Reads width * height * 4 bytes; a 100x50 surface gives 20000 bytes.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.copyPixelsFromBuffer(pixels);

        // GL objects are deleted while the context is still current. The context is then released
        // from the thread before the surface and context are destroyed.
        GLES20.glDeleteTextures(textures.length, textures, 0);
        GLES20.glDeleteProgram(program);
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);

        return result;
    }

    private void loadTexture(int texture, int unit, Bitmap bitmap) {
        // Texture parameters and the upload apply to the texture bound on the active unit, so the
        // unit has to be selected first.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Bitmaps of any size: no mipmaps and clamped edges, as GLES 2.0 needs for those.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads level 0 only; GLUtils picks the GL format from the bitmap's own configuration.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }
}
