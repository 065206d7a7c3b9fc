/*
 * Places one block of text on screen as a decoration item, drawn through a TextRenderer that turns
 * the text into a path and bitmaps. setScreenSize must run before any instance is built, because
 * its static screen size is shared by all instances and read by TextRenderer. The constructor lays
 * out and positions the text. After that, onMatrixChanged passes each matrix to the renderer and
 * invalidates the covered preview area, and setText needs that matrix first.
 */
package com.valvaria.iticket.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;

import com.valvaria.iticket.decoration.DecorationItem;

import java.util.Arrays;

public class TextDecoration extends DecorationItem {

    /**
     * Also read by TextRenderer to size its first bitmap and to clamp drawing to the screen.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int screenPaddingX;
    public static int screenPaddingY;
    /**
     * Aspect ratio, width over height, which stays 1.0 until setScreenSize runs; 1080 by 1920
     * gives 0.5625.
     */
    private static float scale = 1.0f;
    private float height;
    private float width;
    private String text;
    private int horizontalAlign;
    private int verticalAlign;
    private int textColor;
    private float textScale;
    private Typeface typeface;
    private boolean dirty = false;
    private TextRenderer renderer;
    private Matrix matrix;
    private float[] xBounds;
    private float[] yBounds;

    public TextDecoration(Context context, final String text, final int color, final Typeface typeface
            , final boolean format, final float strokeRatio
            , final int strokeColor, final int alignment
            , final float x, final float y, final float scale
            , final int horizontalAlign, final int verticalAlign) {
        super();
        this.textColor = color;
        this.typeface = typeface;
        this.text = text;
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
        renderer = new TextRenderer(context);
        renderer.setColor(color);
        renderer.setTypeface(typeface);
        renderer.setAlignment(alignment);
        renderer.setText(text);
        // Unless format is true and strokeRatio is non-zero, the outline stays off and the stroke
        // settings are never passed on.
        if (strokeRatio != 0 && format) {
            renderer.setOutlined(format);
            renderer.setStrokeRatio(strokeRatio);
            renderer.setStrokeColor(strokeColor);
        }
        renderer.layout();
        renderer.getText();
        height = renderer.getTextHeight();
        width = renderer.getTextWidth();
        this.textScale = scale;
        transform.setScale(scale);
        // Example with screenWidth 1080, width 400 and scale 0.5: x of -1 gives (1080 - 200) / 2 =
        // 440, and x of 0.25 gives 270.
        float x_start;
        float y_start;
        // -1 centers the text on the screen, otherwise the value is a fraction of the screen size
        if (x == -1)
            x_start = (TextDecoration.screenWidth - width * scale) / 2;
        else
            x_start = screenWidth * x;
        if (y == -1)
            y_start = (TextDecoration.screenHeight - height * scale) / 2;
        else
            y_start = screenHeight * y;
        transform.setPosition(x_start, y_start);
        transform.setMinSize(24 * TextDecoration.scale);
        // The minimum scale is the aspect ratio over 2.5% of the height, so aspect 0.5625 and
        // height 450 give 0.5625 / 11.25 = 0.05. relayout uses the smaller side instead.
        float maxLength = height * 0.025f;
        float ratio = TextDecoration.scale / maxLength;
        transform.setMinScale(ratio);
    }

    /**
     * A zero height makes the aspect ratio infinite, or NaN when width is zero too.
     */
    public static void setScreenSize(int width, int height, int screenPaddingX, int screenPaddingY) {
        screenWidth = width;
        screenHeight = height;
        TextDecoration.screenPaddingX = screenPaddingX;
        TextDecoration.screenPaddingY = screenPaddingY;
        scale = (float) width / (float) height;
    }

    @Override
    public void draw(Canvas canvas, float scale) {
        renderer.drawTo(canvas, scale);
    }

    /**
     * Keeps and shares the caller's matrix object itself, which setText later scales in place. The
     * renderer re-rasterises unless touching.
     */
    @Override
    public void onMatrixChanged(final Matrix matrix) {
        this.matrix = matrix;
        renderer.setMatrix(matrix);
        updateBounds();
    }

    /**
     * Typefaces are compared by identity, so passing the same Typeface instance does nothing.
     */
    public void setTypeface(Typeface typeface) {
        if (this.typeface != typeface) {
            this.typeface = typeface;
            renderer.setTypeface(typeface);
            relayout();
            updateBounds();
        }
    }

    /**
     * Only stores the flag, and nothing is redrawn until the next matrix arrives. The flag must
     * not be null, since it is unboxed when read.
     */
    @Override
    public void onTouchingChanged(final Boolean touching) {
        renderer.touching = touching;
    }

    /**
     * Null text throws on trim.
     */
    public void setText(final String text) {
        this.text = text.trim();
        renderer.setText(this.text);
        // Map the top-left and bottom-right of the current size before relayout changes width and
        // height, so the shrink below can pivot on the old top-left corner. The matrix must
        // already be set through onMatrixChanged.
        float points[] = new float[4];
        points[0] = 0;
        points[1] = 0;
        points[2] = width;
        points[3] = height;
        matrix.mapPoints(points);
        // The cap is 30% of screenWidth unless lineHeight / screenWidth exceeds it. With
        // screenWidth 1000 the cap is 300 unless the line height tops 300000.
        float original = renderer.getLineHeight();
        float ratio = 0;
        float upper = 0.3f;
        if (renderer.getLineHeight() / screenWidth > screenWidth * upper) {
            ratio = renderer.getLineHeight() / screenWidth;
        } else {
            ratio = screenWidth * upper;
        }
        relayout();
        // Only growth, meaning diff above 1, can trigger the shrink.
        float diff = renderer.getLineHeight() / original;
        // Shrink the text back when it grew beyond the limit, keeping it anchored by the alignment
        if (diff > 1) {
            if (renderer.getLineHeight() > ratio) {
                // A cap of 300 and a new line height of 400 give 0.75, pivoting on the old
                // top-left.
                float scale = ratio / (float) renderer.getLineHeight();
                matrix.postScale(scale, scale, points[0], points[1]);
                // Alignment 1 shifts by half the lost mapped span and alignment 2 by all of it,
                // keeping the centre or the right/bottom edge in place. An old span of 500 and a
                // new one of 350 give 75 or 150.
                if (horizontalAlign != 0 || verticalAlign != 0) {
                    float x = 0;
                    float y = 0;
                    float newPoint[] = new float[4];
                    newPoint[0] = 0;
                    newPoint[1] = 0;
                    newPoint[2] = width;
                    newPoint[3] = height;

                    matrix.mapPoints(newPoint);
                    switch (horizontalAlign) {
                        case 1:
                            x = (points[2] - points[0] - (newPoint[2] - newPoint[0])) / 2;
                            break;
                        case 2:
                            x = (points[2] - points[0] - (newPoint[2] - newPoint[0]));
                            break;
                    }
                    switch (verticalAlign) {
                        case 1:
                            y = (points[3] - points[1] - (newPoint[3] - newPoint[1])) / 2;
                            break;
                        case 2:
                            y = (points[3] - points[1] - (newPoint[3] - newPoint[1]));
                            break;
                    }
                    matrix.postTranslate(x, y);
                }
            }
        }
        renderer.setMatrix(matrix);
        updateBounds();
    }

    @Override
    public int getWidth() {
        return (int) width;
    }

    @Override
    public int getHeight() {
        return (int) height;
    }

    /**
     * A colour change leaves the path as it is, so only the cropped bitmap is redrawn. The
     * whole-text bitmap keeps its old colour until redraw or a new layout.
     */
    public void setColor(final int color) {
        if (this.textColor != color) {
            this.textColor = color;
            renderer.setColor(color);
            renderer.fitToBounds();
            updateBounds();
        }
    }

    /**
     * With the field null, the next fitToBounds allocates a new cropped bitmap. The whole-text
     * bitmap comes back only through layout.
     */
    @Override
    public void refresh() {
        if (renderer.getBitmap() != null) {
            if (!renderer.getBitmap().isRecycled()) {
                renderer.getBitmap().recycle();
            }
            renderer.setBitmap(null);
        }
        if (renderer.getTextBitmap() != null) {
            if (!renderer.getTextBitmap().isRecycled()) {
                renderer.getTextBitmap().recycle();
            }
            renderer.setTextBitmap(null);
        }
    }

    /**
     * While touching, the full transform goes with the whole-text bitmap; otherwise a translation
     * places the cropped bitmap, matching getBitmap.
     */
    @Override
    public Matrix getMatrix() {
        Matrix m = null;
        if (renderer.touching) {
            m = renderer.getMatrix();
        } else {
            m = renderer.getTranslateMatrix();
        }
        return m;
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        if (renderer.touching) {
            bitmap = renderer.getTextBitmap();
        } else {
            bitmap = renderer.getBitmap();
        }
        return bitmap;
    }

    /**
     * Sorting each axis puts the minimum at index 0 and the maximum at index 3 under any rotation.
     * The extra pixel keeps the int casts covering fractional edges, so x from 10.4 to 200.7
     * invalidates 10 to 201.
     */
    public void updateBounds() {
        float[][] corners = super.getCorners();
        xBounds = new float[4];
        yBounds = new float[4];
        xBounds[0] = corners[0][0];
        xBounds[1] = corners[1][0];
        xBounds[2] = corners[2][0];
        xBounds[3] = corners[3][0];
        yBounds[0] = corners[0][1];
        yBounds[1] = corners[1][1];
        yBounds[2] = corners[2][1];
        yBounds[3] = corners[3][1];
        Arrays.sort(xBounds);
        Arrays.sort(yBounds);
        if (xBounds[0] < 0) {
            xBounds[0] = 0;
        }
        if (yBounds[0] < 0) {
            yBounds[0] = 0;
        }
        xBounds[3] += 1;
        yBounds[3] += 1;
        if (xBounds[3] > screenWidth) {
            xBounds[3] = screenWidth;
        }
        if (yBounds[3] > screenHeight) {
            yBounds[3] = screenHeight;
        }
        preview.invalidate((int) xBounds[0], (int) yBounds[0], (int) xBounds[3], (int) yBounds[3]);
        xBounds = null;
        yBounds = null;
    }

    public Bitmap getMainBitmap() {
        return renderer == null ? null : renderer.bitmap;
    }

    public String getText() {
        text = renderer.getText();
        return text;
    }

    /**
     * Reapplying the stored matrix re-rasterises for the new size. Width 800, height 300 and
     * aspect 0.5625 give a minimum scale of 0.5625 / 7.5 = 0.075.
     */
    public void relayout() {
        renderer.layout();
        text = renderer.getText();
        height = renderer.getTextHeight();
        width = renderer.getTextWidth();
        renderer.setMatrix(matrix);
        float maxLength = height < width ? height : width;
        maxLength = maxLength * 0.025f;
        float ratio = TextDecoration.scale / maxLength;
        transform.setMinScale(ratio);
    }

    public int getColor() {
        // Refreshes the cached colour from the renderer; getText and getTypeface do the same for
        // their values.
        textColor = renderer.getColor();
        return textColor;
    }

    public Typeface getTypeface() {
        typeface = renderer.getTypeface();
        return typeface;
    }

    public void redraw() {
        renderer.redrawText();
    }

    @Override
    public String toString() {
        return text;
    }
}
