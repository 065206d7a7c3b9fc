/*
 * Draws the selection frame for one decoration item. The item's mapped corners form a closed
 * outline, red when the item is locked and grey otherwise. Each corner gets an icon rotated to
 * match the top edge: corner icons on the first and third corners, delete on the second, rotate on
 * the fourth. Clipping and offset follow the same scheme as DecorationPreview, so the frame lines
 * up with the drawn items when both get the same bounds.
 */
package com.valvaria.iticket.decoration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.valvaria.iticket.R;

public class DecorationManagerOverlayView extends View {
    /**
     * Static, so every instance shares it; onDraw sets its color on each draw.
     */
    private static Paint borderPaint;
    Path overlayPath;
    private DecorationItem decoration;
    private int width, height;
    private int left, top;
    private Bitmap cornerBitmap;
    private Bitmap rotateBitmap;
    private Bitmap deleteBitmap;
    /**
     * Reused for all four icons; each apply method resets it first.
     */
    Matrix matrix = new Matrix();

    static
    {
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStrokeWidth(2f);
    }

    public DecorationManagerOverlayView(Context context)
    {
        super(context);
        loadBitmaps();
    }

    public DecorationManagerOverlayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadBitmaps();
    }

    public DecorationManagerOverlayView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        loadBitmaps();
    }

    private void loadBitmaps()
    {
        this.cornerBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.text_corner);
        this.rotateBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bt_text_rotate);
        this.deleteBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bt_text_delete);

        overlayPath = new Path();
    }

    /**
     * Places an icon: center the bitmap on the origin, rotate by r degrees, then move it onto (x,
     * y); post-concatenation applies the steps in that order.
     */
    private void applyCornerMatrix(Matrix m, float x, float y, float r)
    {
        m.reset();
        m.postTranslate(-cornerBitmap.getWidth() / 2.0f, -cornerBitmap.getHeight() / 2.0f);
        m.postRotate(r);
        m.postTranslate(x, y);
    }

    private void applyRotateMatrix(Matrix m, float x, float y, float r)
    {
        m.reset();
        m.postTranslate(-rotateBitmap.getWidth() / 2.0f, -rotateBitmap.getHeight() / 2.0f);
        m.postRotate(r);
        m.postTranslate(x, y);
    }

    private void applyDeleteMatrix(Matrix m, float x, float y, float r)
    {
        m.reset();
        m.postTranslate(-deleteBitmap.getWidth() / 2.0f, -deleteBitmap.getHeight() / 2.0f);
        m.postRotate(r);
        m.postTranslate(x, y);
    }

    /**
     * Stores the content rectangle that onDraw clips to and offsets by, then schedules a redraw.
     */
    public void setBounds(int w, int h, int l, int t)
    {
        this.width = w;
        this.height = h;
        this.left = l;
        this.top = t;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (decoration != null)
        {
            // The clip is set before save, so restore undoes only the translation; corners are
            // then drawn relative to (left, top).
            canvas.clipRect(left, top, left + width + 1, top + height);
            canvas.save();
            canvas.translate(left, top);
            float[][] corners = decoration.getCorners();
            // Angle of the top edge in degrees: corners (0, 0) and (10, 10) give atan2(10, 10),
            // which is 45.
            float rotation = (float) (Math.atan2(corners[1][1] - corners[0][1], corners[1][0] - corners[0][0]) * 180.0 / Math.PI);
            overlayPath.rewind();
            overlayPath.moveTo(corners[0][0], corners[0][1]);
            overlayPath.lineTo(corners[1][0], corners[1][1]);
            overlayPath.lineTo(corners[2][0], corners[2][1]);
            overlayPath.lineTo(corners[3][0], corners[3][1]);
            overlayPath.close();
            // Set on every draw because the shared paint may have been recolored by another
            // instance.
            borderPaint.setColor(decoration.isLocked() ? Color.RED : Color.rgb(160, 160, 160));
            canvas.drawPath(overlayPath, borderPaint);
            applyCornerMatrix(matrix, corners[0][0], corners[0][1], rotation);
            canvas.drawBitmap(cornerBitmap, matrix, null);
            applyDeleteMatrix(matrix, corners[1][0], corners[1][1], rotation);
            canvas.drawBitmap(deleteBitmap, matrix, null);
            applyCornerMatrix(matrix, corners[2][0], corners[2][1], rotation);
            canvas.drawBitmap(cornerBitmap, matrix, null);
            applyRotateMatrix(matrix, corners[3][0], corners[3][1], rotation);
            canvas.drawBitmap(rotateBitmap, matrix, null);

            canvas.restore();
        }

        try
        {
            super.onDraw(canvas);
        } catch (Exception e)
        {
        } catch (Error e)
        {
        }
    }

    /**
     * Passing null removes the frame, since onDraw draws nothing without an item.
     */
    public void setOverlayFor(DecorationItem decoration)
    {
        this.decoration = decoration;
        invalidate();
    }
}
