/*
 * Shows the decorations in three layers so the selected item is drawn live. Items before the
 * selected one, in list order, are flattened into a back bitmap and items after it into a front
 * bitmap. onDraw paints back, then the selected item from its own bitmap and matrix, then front.
 * redraw rebuilds both layers after the list, selection or bounds change; moving only the selected
 * item needs just an invalidate. Layer size comes from setBounds, not the view's own size.
 */
package com.valvaria.iticket.decoration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class DecorationPreview extends View {
    private Context context;
    /**
     * Raw list; redraw casts every element to DecorationItem.
     */
    private List decorations;
    private DecorationItem selected;
    private Paint paint;
    /**
     * Given a title and a message when a layer bitmap cannot be allocated.
     */
    private PairCallback alertListener;
    private Bitmap frontBitmap, backBitmap;
    private Canvas frontCanvas, backCanvas;
    private int width, height;
    private int left, top;

    public DecorationPreview(Context context) {
        super(context);

        init(context);
    }

    public DecorationPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public DecorationPreview(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);

        init(context);
    }

    private void init(Context context) {
        this.context = context;

        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setDither(false);
    }

    public void redraw() {
        boolean frontUsed = false;
        boolean backUsed = false;

        // clear old drawing
        if (frontBitmap != null && frontCanvas != null) {
            frontCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        
        if (backBitmap != null && backCanvas != null) {
            backCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        
        // List [A, B, C] with B selected puts A in back and C in front; with no selection, or one
        // not in the list, everything goes to back.
        if (decorations != null) {
            boolean front = false;
            
            for (Object o : decorations) {
                DecorationItem item = (DecorationItem) o;

                if (item == selected) {
                    // the selected item is drawn separately in onDraw; items after it go to the front layer
                    front = true;
                    continue;
                }

                if (front) {
                    if (frontBitmap == null) {
                        // Allocated lazily at width by height in ARGB_8888, four bytes per pixel,
                        // so 1000 by 800 needs 3.2 MB.
                        try {
                            frontBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            frontCanvas = new Canvas(frontBitmap);
                            frontCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        } catch (OutOfMemoryError e) {
                            frontCanvas = null;

                            if (alertListener != null) {
                                alertListener.accept("Sorry...", "Please remove some Text.");
                            }
                        }
                    }
                    
                    if (frontCanvas != null) {
                        frontCanvas.drawBitmap(item.getBitmap(), item.getMatrix(), paint);
                    }

                    frontUsed = true;
                } else {
                    if (backBitmap == null) {
                        try {
                            backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            backCanvas = new Canvas(backBitmap);
                            backCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        } catch (OutOfMemoryError e) {
                            backCanvas = null;

                            if (alertListener != null) {
                                alertListener.accept("Sorry...", "Please remove some Text.");
                            }
                        }
                    }
                    
                    if (backCanvas != null) {
                        backCanvas.drawBitmap(item.getBitmap(), item.getMatrix(), paint);
                    }
                    
                    backUsed = true;
                }
            }
        }

        // Layers that no item used in this pass are recycled and dropped, so an empty side holds
        // no memory until needed again.
        if (!frontUsed && frontBitmap != null) {
            frontBitmap.recycle();
            frontBitmap = null;
            frontCanvas = null;
        }

        if (!backUsed && backBitmap != null) {
            backBitmap.recycle();
            backBitmap = null;
            backCanvas = null;
        }

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,  h,  oldw,  oldh);
    }

    public void setBounds(int w, int h, int l, int t) {
        // Layers of the old size are dropped, so redraw allocates them at the new one.
        if (w != width || h != height) {
            frontBitmap = backBitmap = null;
            frontCanvas = backCanvas = null;
        }
        this.width = w;
        this.height = h;
        left = l;
        top = t;

        redraw();

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Same clip and offset as the overlay view, so layers are drawn in content coordinates
        // relative to (left, top).
        canvas.clipRect(left, top, left + width + 1, top + height);
        canvas.save();
        canvas.translate(left, top);

        if (backBitmap != null) {
            canvas.drawBitmap(backBitmap, 0, 0, paint);
        }
        // Drawn only when the item supplies both a bitmap and a matrix; the base DecorationItem
        // returns null for each.
        if (selected != null && selected.getBitmap() != null && selected.getMatrix() != null) {
            canvas.drawBitmap(selected.getBitmap(), selected.getMatrix(), paint);
        }
        if (frontBitmap != null) {
            canvas.drawBitmap(frontBitmap, 0, 0, paint);
        }

        canvas.restore();
    }

    public void setDecorations(List decorations)
    {
        // Kept by reference; later changes to the list show only after the next redraw.
        this.decorations = decorations;
        redraw();
    }

    public void setOnAlertListener(PairCallback callback)
    {
        this.alertListener = callback;
    }

    public void setSelected(DecorationItem item)
    {
        // A new selection moves items between layers, so both are rebuilt.
        this.selected = item;
        redraw();
    }
}
