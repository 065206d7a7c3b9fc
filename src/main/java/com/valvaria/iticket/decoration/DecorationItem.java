/*
 * Base for a placed decoration whose position, rotation and scale live in a MatrixGestureHandler
 * created with the item as its listener. Subclasses supply size and drawing, and optionally a
 * bitmap and matrix for the preview layers. Handle and corner points are mapped through the
 * transform, mirrored about the item center when mirrored is set.
 */
package com.valvaria.iticket.decoration;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

public abstract class DecorationItem implements TransformListener {
    protected static DecorationPreview preview;
    protected MatrixGestureHandler transform;
    protected int order;
    protected boolean mirrored;
    protected boolean locked = false;

    public static void setPreview(DecorationPreview preview)
    {
        DecorationItem.preview = preview;
    }

    public DecorationItem() {
        transform = new MatrixGestureHandler(this);
    }
    
    public MatrixGestureHandler getTransform() {
        return transform;
    }

    /**
     * Pins the point opposite the dragged handle as the transform's last point: handle 0 uses
     * (width, height), opposite getCorners()[0]; 1 uses (0, height); 2 uses (0, 0). Any other
     * handle uses the center and is the only case that enables rotation.
     */
    public void alignHandle(int handle)
    {
        float[] p = new float[2];

        p[0] = getWidth() / 2.0f;
        p[1] = getHeight() / 2.0f;

        if (handle == 0)
        {
            p[0] = getWidth();
            p[1] = getHeight();
        }
        else if (handle == 1)
        {
            p[0] = 0;
            p[1] = getHeight();
        }
        else if (handle == 2)
        {
            p[0] = 0;
            p[1] = 0;
        }

        transform.mapPointsMirrored(p, mirrored, getWidth() / 2.0f, getHeight() / 2.0f);
        transform.setLastPoint(p);
        transform.setRotationEnabled(handle >= 3);
    }

    public abstract void draw(Canvas canvas, float zoom);

    public abstract void refresh();
    
    public Bitmap getBitmap()
    {
        return null;
    }

    public Matrix getMatrix()
    {
        return null;
    }

    public abstract int getWidth();
    public abstract int getHeight();

    public int getOrder()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public boolean handleTouch(MotionEvent e)
    {
        return transform.isEventInBounds(e, getWidth(), getHeight());
    }

    public boolean isLocked()
    {
        return locked;
    }

    public float[][] getCorners()
    {
        // Corners run top-left, top-right, bottom-right, bottom-left; for a 100 by 40 item the
        // mirror pivot is (50, 20).
        float p[] = {
            0, 0,
            getWidth(), 0,
            getWidth(), getHeight(),
            0, getHeight()
        };

        transform.mapPointsMirrored(p, mirrored, getWidth() / 2.0f, getHeight() / 2.0f);

        return new float[][] { {p[0], p[1]}, { p[2], p[3] }, {p[4], p[5]}, {p[6], p[7]} };
    }

    public void reset()
    {
        this.transform.clearLastPoint();
    }
}
