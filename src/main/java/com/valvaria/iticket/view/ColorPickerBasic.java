/*
 * Draws a row of fixed palette colors on a dark rounded bar and reports the color under the finger
 * to a ViewStateListener. onSizeChanged derives the cell width and rectangles from the view size
 * and padding. onDraw paints from those values, and onTouchEvent maps the touch x back to a
 * palette index with the same geometry. A press on the cells starts a drag, moves keep updating
 * the color, and every lift calls onToggled. With no listener set, touches fall through to plain
 * View handling.
 */
package com.valvaria.iticket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerBasic extends View {

    private RectF cellRect;
    private RectF barRect;
    private RectF sliderRect;
    private RectF handleRect;

    private Path handlePath;

    private Paint paint;

    /**
     * Width of one cell; the bar holds every cell plus half a cell of margin, a quarter on each
     * side.
     */
    private float cellWidth;

    /**
     * Color ints drawn left to right, one cell each; its length sets the cell width and the clamp
     * bound for touch indices.
     */
    private int[] palette;

    private int usableWidth;
    private int viewHeight;

    /**
     * Last palette entry sent to the listener through onValueChanged.
     */
    private int selectedColor;

    /**
     * Set by a press on the cells and cleared on lift; moves change the color only while it is
     * set.
     */
    private boolean dragging = false;

    private ViewStateListener listener;

    public ColorPickerBasic(Context ctx) {
        super(ctx);
        init();
    }

    public ColorPickerBasic(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init();
    }

    public ColorPickerBasic(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        init();
    }

    private void init() {
        // Clickable, so View.onTouchEvent consumes the press and the later move and up events keep
        // arriving here.
        setClickable(true);
        palette = new int[] { -1, -2434342, -5723992, -11250604, -14277082, -16777216,
                -13428478, -9817600, -6063791, -5563881,
                -49106, -99533, -289773, -17601, -11390, -511, -371, -2359469, -7733479, -14362868,
                -15162313, -14449627, -16426694, -9709920, -8658434, -14234369, -12868355, -15436548, -16628532, -15717484,
                -10739996, -10541150, -4434703, -3573761, -4325146, -2871115, -692006, -45432, -32866, -89659 };

        cellRect = new RectF();
        barRect = new RectF();
        sliderRect = new RectF();
        handleRect = new RectF();
        handlePath = new Path();

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
            // Origin moves to the left padding and the vertical middle, so the bar and cells
            // occupy the lower half of the view.
            canvas.translate(getPaddingLeft(), viewHeight * .5f);

            // Bar
            paint.setColor(0xFF202020);
            canvas.drawRoundRect(barRect, cellWidth / 4, cellWidth / 4, paint);

            // Cells start a quarter cell in from the bar's corner, inside its rounded edge.
            canvas.translate(cellWidth / 4, cellWidth / 4);
            // Colors
            paint.setAntiAlias(false);
            // Every cell reuses the same rectangle while the canvas shifts one cell width right
            // per color.
            for (int color : palette) {
                paint.setColor(color);
                canvas.drawRect(cellRect, paint);
                canvas.translate(cellWidth, 0);
            }
            paint.setAntiAlias(true);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        usableWidth = w - getPaddingRight() - getPaddingLeft();
        viewHeight = h;
        // Example: usableWidth 810 and 40 colors give 810 / 40.5 = 20.
        cellWidth = usableWidth / (palette.length + .5f);

        // Color cell
        cellRect.left = 0f;
        cellRect.top = 0f;
        cellRect.right = cellWidth;
        // With the quarter-cell shift in onDraw, the cells end a quarter cell above the bar's
        // bottom, leaving an even rim.
        cellRect.bottom = viewHeight * .5f - (cellWidth / 2) - getPaddingBottom();

        // Bar
        barRect.left = 0;
        barRect.top = 0;
        barRect.right = usableWidth;
        barRect.bottom = viewHeight * .5f - getPaddingBottom();

        // Slider handle
        handleRect.left = 0;
        handleRect.top = 0;
        // The handle is 38% of the view height tall and three quarters as wide; the slider is
        // three quarters of the handle width and shorter by the width difference.
        handleRect.bottom = viewHeight * .38f;
        handleRect.right = (handleRect.bottom * 3) / 4;

        // Slider
        sliderRect.left = 0;
        sliderRect.top = 0;
        sliderRect.right = (handleRect.right * 3) / 4;
        sliderRect.bottom = handleRect.bottom - (handleRect.right - sliderRect.right);

        // Handle antenna
        handlePath.setFillType(Path.FillType.EVEN_ODD);
        // Triangle from the origin, 30% of the handle width across, with its tip 15% across and
        // 10% of the view height down.
        handlePath.moveTo(0, 0);
        handlePath.lineTo(handleRect.right * 0.3f, 0);
        handlePath.lineTo(handleRect.right * 0.15f, viewHeight * .1f);
        handlePath.lineTo(0, 0);
        handlePath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;

        if (listener == null) {
            ret = super.onTouchEvent(event);
        } else {
            float e_x = event.getX();
            float e_y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only x inside the bar span (plus half a cell) counts; a miss returns false
                    // at once, skipping the redraw and the super call.
                    if (e_x > getPaddingLeft() && e_x < usableWidth + getPaddingLeft() + cellWidth / 2) {
                        // The press must land below the top edge of the cells, which sits a
                        // quarter cell under the vertical middle.
                        if (e_y > (viewHeight * .5f + (cellWidth / 4))) {
                            dragging = true;

                            // Index is (x - padding - quarter cell) / cellWidth, truncated and
                            // clamped to the palette: the cell under the finger. Example:
                            // cellWidth 20, x 105 gives (105 - 5) / 20 = 5, so index 5.
                            int i = (int)((e_x - getPaddingLeft() - (cellWidth / 4)) / cellWidth);
                            // Clamping keeps touches in the right margin on the last color and
                            // those in the left margin on the first.
                            if (i >= palette.length) i = palette.length - 1;
                            if (i < 0) i = 0;

                            selectedColor = palette[i];
                            listener.onValueChanged(selectedColor);
                        } else return ret;
                    } else return ret;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (e_x > getPaddingLeft() && e_x < usableWidth + getPaddingLeft() + cellWidth / 2) {
                        if (dragging) {

                            // Same mapping as on press; moves outside the x range are ignored but
                            // do not end the drag.
                            int i = (int)((e_x - getPaddingLeft() - (cellWidth / 4)) / cellWidth);
                            if (i >= palette.length) i = palette.length - 1;
                            if (i < 0) i = 0;

                            selectedColor = palette[i];
                            listener.onValueChanged(selectedColor);
                        } else return ret;
                    } else return ret;
                    break;
                case MotionEvent.ACTION_UP:
                    // onToggled(true) fires on every lift, even one that did not start a drag;
                    // only a lift that ends a drag goes on to redraw.
                    listener.onToggled(true);
                    if (dragging) dragging = false;
                    else return ret;
                    break;
            }

            invalidate();

            // The return value comes from View's own handling, which consumes the event because
            // the view is clickable.
            ret = super.onTouchEvent(event);
        }

        return ret;
    }

    /**
     * Passing null switches touch handling back to the plain View behaviour.
     */
    public void setOnColorChangedListener(ViewStateListener listener) {
        this.listener = listener;
    }

}
