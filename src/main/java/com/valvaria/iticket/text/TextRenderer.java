/*
 * Turns multi-line text into a vector path and rasterises it. layout splits the lines, aligns
 * them, scales the path so its longer side spans the screen width, pads it by half a line on every
 * side and paints the whole path into textBitmap. setMatrix stores the placement matrix and,
 * unless touching, fitToBounds crops the transformed path to the screen into bitmap, placed by
 * translateMatrix. drawTo renders onto an output canvas. Each outlined draw paints a stroke ring,
 * which SRC_OUT keeps off the glyph interior, and then the fill. Allocation failures go to a
 * shared ErrorListener in the shared language.
 */
package com.valvaria.iticket.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.valvaria.iticket.model.Language;

public class TextRenderer {
    /**
     * Picks the language of out-of-memory messages for every renderer; null counts as English.
     */
    public static Language language;
    private static ErrorListener errorListener;
    /**
     * Screen-sized at construction, then resized by fitToBounds to the on-screen part of the
     * transformed text.
     */
    public Bitmap bitmap;
    /**
     * Holds the whole path at layout scale, textWidth by textHeight, before any transform.
     */
    public Bitmap textBitmap;
    /**
     * The transformed line height, used as the stroke base and as padding around the cropped
     * bounds; it stays 0 until setMatrix runs while outlined.
     */
    public float strokeWidth;
    private Canvas canvas;
    private Canvas textCanvas;
    /**
     * The caller's own matrix object. fitToBounds may post-translate it, which moves the caller's
     * matrix too.
     */
    private Matrix transform;
    private Paint fillPaint;
    private Paint strokePaint;
    private Path sourcePath;
    private Path transformedPath;
    private TextPaint textPaint;
    /**
     * SRC_OUT keeps source pixels only where the destination is transparent, so the second stroke
     * pass clears the glyph interior it lands on.
     */
    private PorterDuffXfermode xferMode;
    private int fillColor = 0xffffffff;
    private int strokeColor = 0xff0000ff;
    /**
     * This is the glyph height of the first non-empty line, or the line spacing for blank text,
     * scaled with the path in layout. It is 16 only until then.
     */
    private float lineHeight = 16;
    private boolean outlined = false;
    private float strokeRatio = 0;
    private String text;
    private String[] lines;
    private Matrix translateMatrix;
    private Context context;
    public Boolean touching = false;
    private int alignment = 1;
    private Typeface typeface;
    private float textHeight;
    private float textWidth;
    private RectF bounds;

    /**
     * TextDecoration.setScreenSize must run first, because initPaints makes a screen-sized bitmap
     * and zero sizes make createBitmap throw.
     */
    public TextRenderer(Context context) {
        sourcePath = new Path();
        lines = null;
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;
        // The constructor has set no typeface yet, so the asset font is the default until
        // setTypeface and layout.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "font/MOLOME.ttf");
        }
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setSubpixelText(true);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setSubpixelText(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        transformedPath = new Path();
        xferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        bitmap = Bitmap.createBitmap(TextDecoration.screenWidth, TextDecoration.screenHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        translateMatrix = new Matrix();
    }

    /**
     * One listener is shared by all renderers.
     */
    public static void setErrorListener(final ErrorListener errorListener) {
        TextRenderer.errorListener = errorListener;
    }

    /**
     * Needs layout and setMatrix first, since it reads sourcePath and transform. It shifts text
     * that lies wholly off one side back onto the screen, crops the padded transformed path to the
     * screen, sizes bitmap to that crop and paints it, and records the crop corner in
     * translateMatrix.
     */
    public void fitToBounds() {
        float x = 0;
        float y = 0;
        sourcePath.transform(transform, transformedPath);
        RectF bounds = new RectF();
        transformedPath.computeBounds(bounds, true);
        float deltaX = 0;
        float deltaY = 0;
        // Pull the text back onto the screen when it lies completely outside of it
        if (bounds.left < 0 && bounds.right + strokeWidth / 2 < 0
                || bounds.top < 0 && bounds.bottom + strokeWidth / 2 < 0
                || bounds.left - strokeWidth / 2 > TextDecoration.screenWidth && bounds.right > TextDecoration.screenWidth
                || bounds.top - strokeWidth / 2 > TextDecoration.screenHeight && bounds.bottom > TextDecoration.screenHeight) {
            // The far edge moves to half a stroke inside the screen. Right -50 with stroke 20
            // gives deltaX 60 and right 10; on the other side, left 1200 on a 1080 screen gives
            // deltaX -130 and left 1070.
            if (bounds.left < 0 && bounds.right + strokeWidth / 2 < 0) {
                deltaX = -bounds.right + strokeWidth / 2;
            } else if (bounds.left - strokeWidth / 2 > TextDecoration.screenWidth && bounds.right > TextDecoration.screenWidth) {
                deltaX = -(bounds.left - TextDecoration.screenWidth + strokeWidth / 2);
            }
            if (bounds.top < 0 && bounds.bottom + strokeWidth / 2 < 0) {
                deltaY = -bounds.bottom + strokeWidth / 2;
            } else if (bounds.top - strokeWidth / 2 > TextDecoration.screenHeight && bounds.bottom > TextDecoration.screenHeight) {
                deltaY = -(bounds.top - (TextDecoration.screenHeight) + strokeWidth / 2);
            }
            x += deltaX;
            y += deltaY;
        }
        if (deltaX != 0 || deltaY != 0) {
            Matrix deltaTransform = new Matrix();
            deltaTransform.postTranslate(x, y);
            transformedPath.transform(deltaTransform);
            transformedPath.computeBounds(bounds, true);
            // The same shift goes into the stored matrix, so later transforms keep the text
            // reachable.
            transform.postTranslate(deltaX, deltaY);
        }
        // Half a stroke width of padding on each side leaves room for the outline.
        bounds.left -= strokeWidth / 2;
        bounds.top -= strokeWidth / 2;
        bounds.right += strokeWidth / 2;
        bounds.bottom += strokeWidth / 2;
        float finalX = bounds.left;
        float finalY = bounds.top;
        // On a clamped edge, the off-screen part of the path stays at negative coordinates and is
        // cut off by the bitmap; otherwise the path moves so its padded corner is the origin.
        if (bounds.left < 0) {
            bounds.left = 0;
            finalX = 0;
            x = 0;
        } else {
            x = -bounds.left;
        }
        if (bounds.right > TextDecoration.screenWidth) {
            bounds.right = TextDecoration.screenWidth;
        }
        if (bounds.top < 0) {
            bounds.top = 0;
            finalY = 0;
            y = 0;
        } else {
            y = -bounds.top;
        }
        if (bounds.bottom > TextDecoration.screenHeight) {
            bounds.bottom = TextDecoration.screenHeight;
        }
        transformedPath.offset(x, y);
        int width = (int) Math.ceil(bounds.width());
        int height = (int) Math.ceil(bounds.height());
        // Rounding up can push one pixel past the screen: left 1000.4 gives a ceiling of 80,
        // trimmed to 79.
        if (width + finalX > TextDecoration.screenWidth) {
            width = Math.abs((int) (TextDecoration.screenWidth - finalX));
        }
        if (height + finalY > TextDecoration.screenHeight) {
            height = Math.abs((int) (TextDecoration.screenHeight - finalY));
        }
        // With nothing on screen, the old bitmap is cleared and kept at its size.
        if (width < 1 || height < 1) {
            if (canvas != null) {
                canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            }
            return;
        }
        // A null bitmap, as after refresh, is allocated fresh, and a size change recycles and
        // reallocates. System.gc asks for a collection first; on failure the listener is told,
        // bitmap stays null and nothing is drawn.
        if (bitmap == null) {

            System.gc();
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                if (errorListener != null) {
                    // Until a language arrives the English text is shown, as a null enum cannot be
                    // switched on. Languages other than these two show nothing.
                    switch (language != null ? language : Language.EN) {
                        case EN:
                            errorListener.showError("Sorry...", "Please remove some Text.");
                            break;
                        case THAI:
                            errorListener.showError("\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22...",
                                    "\u0e2b\u0e19\u0e48\u0e27\u0e22\u0e04\u0e27\u0e32\u0e21\u0e08\u0e33\u0e44\u0e21\u0e48\u0e40\u0e1e\u0e35\u0e22\u0e07\u0e1e\u0e2d \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e14\u0e08\u0e33\u0e19\u0e27\u0e19\u0e02\u0e49\u0e2d\u0e04\u0e27\u0e32\u0e21\u0e25\u0e07");
                            break;
                    }
                }
                return;
            }
            canvas = new Canvas(bitmap);
        } else if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
            bitmap.recycle();
            bitmap = null;

            System.gc();
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                if (errorListener != null) {
                    switch (language != null ? language : Language.EN) {
                        case EN:
                            errorListener.showError("Sorry...", "Please remove some Text.");
                            break;
                        case THAI:
                            errorListener.showError("\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22...",
                                    "\u0e2b\u0e19\u0e48\u0e27\u0e22\u0e04\u0e27\u0e32\u0e21\u0e08\u0e33\u0e44\u0e21\u0e48\u0e40\u0e1e\u0e35\u0e22\u0e07\u0e1e\u0e2d \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e14\u0e08\u0e33\u0e19\u0e27\u0e19\u0e02\u0e49\u0e2d\u0e04\u0e27\u0e32\u0e21\u0e25\u0e07");
                            break;
                    }
                }
                return;
            }
            canvas = new Canvas(bitmap);
        }

        // Places the crop's top-left at its screen position, for TextDecoration.getMatrix.
        translateMatrix.reset();
        translateMatrix.setTranslate(finalX, finalY);
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        // The stroke pass first fills the glyphs in the stroke colour. A FILL_AND_STROKE pass with
        // SRC_OUT then clears the interior and adds the ring outside it, and the fill paints the
        // glyphs last.
        if ((outlined && Color.alpha(strokeColor) != 0)) {
            strokePaint.setStrokeWidth(strokeWidth * strokeRatio);
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setXfermode(null);
            canvas.drawPath(transformedPath, strokePaint);
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokePaint.setXfermode(xferMode);
            canvas.drawPath(transformedPath, strokePaint);
            strokePaint.setXfermode(null);
        }
        if (Color.alpha(fillColor) != 0) {
            canvas.drawPath(transformedPath, fillPaint);
        }
    }

    /**
     * The stroke width is this ratio times strokeWidth, or times lineHeight in redrawText. A ratio
     * of 0.2 with 150 gives 30, of which 15 lies outside the glyphs.
     */
    public void setStrokeRatio(float ratio) {
        strokeRatio = ratio;
    }

    /**
     * Takes effect in the next fitToBounds, redrawText or drawTo.
     */
    public void setColor(final int color) {
        this.fillColor = color;
        fillPaint.setColor(color);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Applies the current transform, then thumbnailScale, and draws into a fixed 639 by 1017
     * scratch bitmap, so anything outside that area is cut off before it reaches outCanvas. The
     * stroke width scales with thumbnailScale. transformedPath is overwritten here, and
     * fitToBounds recomputes it anyway.
     */
    public void drawTo(final Canvas outCanvas, final float thumbnailScale) {
        Matrix m = new Matrix(transform);
        m.postScale(thumbnailScale, thumbnailScale);
        sourcePath.transform(m, transformedPath);
        Bitmap bitmap = Bitmap.createBitmap(639, 1017, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if ((outlined && Color.alpha(strokeColor) != 0)) {
            strokePaint.setStrokeWidth(strokeWidth * thumbnailScale * strokeRatio);
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setXfermode(null);
            canvas.drawPath(transformedPath, strokePaint);
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokePaint.setXfermode(xferMode);
            canvas.drawPath(transformedPath, strokePaint);
            strokePaint.setXfermode(null);
        }
        if (Color.alpha(fillColor) != 0) {
            canvas.drawPath(transformedPath, fillPaint);
        }
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setDither(false);
        outCanvas.drawBitmap(bitmap, 0, 0, paint);
        bitmap.recycle();
    }

    /**
     * Call this after layout, since fitToBounds reads sourcePath; when not touching, each call
     * re-rasterises.
     */
    public void setMatrix(final Matrix matrix) {
        transform = matrix;
        // While touching, the matrix is only stored and nothing is re-rasterised.
        if (!touching) {
            if ((outlined && Color.alpha(strokeColor) != 0)) {
                float[] dst = new float[4];
                dst[0] = 0;
                dst[1] = 0;
                dst[2] = 0;
                dst[3] = lineHeight;
                transform.mapPoints(dst);
                // This is the length of the vector (0, lineHeight) after the transform, so
                // translation cancels out and only scale and rotation count. A line height of 100
                // under a 1.5 scale gives 150. It is updated only while outlined and not touching.
                strokeWidth = (float) Math.sqrt(Math.pow(dst[2] - dst[0], 2) + Math.pow(dst[3] - dst[1], 2));
            }
            fitToBounds();
        }
    }

    /**
     * Takes effect at the next layout.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Stored raw. layout splits it on CR, LF or CRLF, and a null text throws there.
     */
    public void setText(final String text) {
        this.text = text;
    }

    public void setOutlined(final boolean outline) {
        this.outlined = outline;
    }

    /**
     * Builds sourcePath from the text and typeface, sizes it to the screen and repaints
     * textBitmap; setMatrix must follow for the cropped bitmap.
     */
    public void layout() {
        textPaint.setColor(0xffffffff);
        textPaint.setTypeface(typeface);
        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);
        sourcePath = new Path();
        bounds = new RectF();
        lines = this.text.split("\r\n|\r|\n");
        float[] xOffsets = new float[lines.length];
        int i;
        // Alignment 0 keeps lines left-aligned, 1 centers them, anything else aligns them right
        if (alignment != 0) {
            // Each offset is the gap to the widest line's ink width. Widths 100 and 60 give
            // offsets 0 and 20 when centred, and 0 and 40 when right-aligned.
            float width = 0;
            for (i = 0; i < lines.length; i++) {
                Path path = new Path();
                textPaint.getTextPath(lines[i], 0, lines[i].length(), 0, 0, path);
                path.computeBounds(bounds, true);
                xOffsets[i] = bounds.width();
                width = width < xOffsets[i] ? xOffsets[i] : width;
            }
            for (i = 0; i < xOffsets.length; i++) {
                xOffsets[i] = width - xOffsets[i];
                if (alignment == 1) xOffsets[i] /= 2;
            }
        }
        // Starting at minus the font's top puts the first line's ascent at 0, and each line steps
        // down by the font spacing.
        float y = -textPaint.getFontMetrics().top;
        float lineSpace = textPaint.getFontSpacing();
        lineHeight = 0;
        for (i = 0; i < lines.length; i++) {
            Path line = new Path();
            textPaint.getTextPath(lines[i], 0, lines[i].length(), xOffsets[i], y, line);
            if (lineHeight == 0) {
                line.computeBounds(bounds, true);
                lineHeight = bounds.height();
            }
            sourcePath.addPath(line);
            y += lineSpace;
        }
        sourcePath.computeBounds(bounds, true);
        // Moving the ink to the origin makes the bounds start at zero.
        sourcePath.offset(-bounds.left, -bounds.top);
        // Blank text has no glyphs: one line's spacing stands in for its height, so the scale
        // below stays finite and the bitmap is not empty.
        if (lineHeight == 0) {
            lineHeight = lineSpace;
            bounds.bottom = lineSpace;
        }
        float scale = 0;
        // The longer side is scaled to screenWidth either way: on a 1080 screen a 200 by 50 path
        // gives scale 5.4, and so does 50 by 200.
        if (bounds.width() > bounds.height()) {
            scale = TextDecoration.screenWidth / bounds.width();
        } else {
            scale = TextDecoration.screenWidth / bounds.height();
        }
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        sourcePath.transform(scaleMatrix);
        sourcePath.computeBounds(bounds, true);
        lineHeight *= scale;
        // Half a line of padding on each side, so width 1080 and line height 162 give textWidth
        // 1242.
        sourcePath.offset(lineHeight / 2, lineHeight / 2);
        textWidth = bounds.width() + lineHeight;
        textHeight = bounds.height() + lineHeight;
        try {
            // The old text bitmap is recycled before the new one is made. On failure the listener
            // is told and a collection is requested.
            if (textBitmap != null) {
                textBitmap.recycle();
                textBitmap = null;
            }
            textBitmap = Bitmap.createBitmap((int) textWidth, (int) textHeight, Bitmap.Config.ARGB_8888);
            textCanvas = new Canvas(textBitmap);
            redrawText();
        } catch (OutOfMemoryError e) {
            if (errorListener != null) {
                switch (language != null ? language : Language.EN) {
                    case EN:
                        errorListener.showError("Sorry...", "Please remove some Text.");
                        break;
                    case THAI:
                        errorListener.showError("\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22...",
                                "\u0e2b\u0e19\u0e48\u0e27\u0e22\u0e04\u0e27\u0e32\u0e21\u0e08\u0e33\u0e44\u0e21\u0e48\u0e40\u0e1e\u0e35\u0e22\u0e07\u0e1e\u0e2d \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e14\u0e08\u0e33\u0e19\u0e27\u0e19\u0e02\u0e49\u0e2d\u0e04\u0e27\u0e32\u0e21\u0e25\u0e07");
                        break;
                }
            }
            System.gc();
        }
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        strokePaint.setColor(strokeColor);
    }

    public void setTextBitmap(Bitmap textBitmap) {
        this.textBitmap = textBitmap;
    }

    /**
     * Needs layout first for textCanvas. The stroke width here comes from the untransformed
     * lineHeight, which matches textBitmap's scale.
     */
    public void redrawText() {
        textCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        if ((outlined && Color.alpha(strokeColor) != 0)) {
            strokePaint.setStrokeWidth(lineHeight * strokeRatio);
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setXfermode(null);
            textCanvas.drawPath(sourcePath, strokePaint);
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokePaint.setXfermode(xferMode);
            textCanvas.drawPath(sourcePath, strokePaint);
            strokePaint.setXfermode(null);
        }
        if (Color.alpha(fillColor) != 0) {
            textCanvas.drawPath(sourcePath, fillPaint);
        }
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public String getText() {
        return text;
    }

    /**
     * The padded size from the last layout, at layout scale.
     */
    public float getTextHeight() {
        return textHeight;
    }

    public float getTextWidth() {
        return textWidth;
    }

    public int getColor() {
        return fillColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    /**
     * Returns the same object that was given to setMatrix.
     */
    public Matrix getMatrix() {
        return transform;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getTextBitmap() {
        return textBitmap;
    }

    /**
     * A pure translation to the cropped bitmap's screen corner, set by fitToBounds.
     */
    public Matrix getTranslateMatrix() {
        return translateMatrix;
    }
}
