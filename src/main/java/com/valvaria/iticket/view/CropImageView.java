/*
 * Shows a bitmap behind a fixed crop frame whose aspect comes from the requested output size. The
 * user drags to pan and pinches to zoom, with an optional Rotation and mirror flip, and the framed
 * area can then be rendered into a new bitmap of that size. onMeasure sizes the frame through
 * updateCropRect, which chains to updateZoomLimits, then recentres the image unless initZoom is
 * set. Touch handling changes scrollLeft, scrollTop and zoomRatio in unrotated canvas coordinates,
 * and clampScroll keeps the frame covered or the image inside it. setBitmapSize and setImageBitmap
 * must both run first; guarded methods return early while their inputs are zero.
 */
package com.valvaria.iticket.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;

@SuppressWarnings("unused")
public class CropImageView extends View implements OnGestureListener {
    /**
     * Reused by drawImage and created in setImageBitmap; onDraw only draws once a bitmap is set,
     * so both exist by then.
     */
    private Rect srcRect, dstRect;
    private Bitmap bitmap;
    private Paint paint;
    /**
     * bitmapWidth/Height hold the requested output size from setBitmapSize, not the source pixels,
     * which are read from bitmap; display* is the scaled image size and crop* the frame in view
     * pixels.
     */
    private int displayWidth, displayHeight, bitmapWidth, bitmapHeight,
            viewWidth, viewHeight, cropLeft, cropTop, cropWidth, cropHeight;
    /**
     * scrollLeft/Top place the image's top-left in the unrotated canvas, and zoomRatio is display
     * size over source pixels. initialSpread and savedZoom anchor a pinch, while lastX/lastY hold
     * the previous pointer position, with -1 meaning none yet.
     */
    private double scrollLeft, scrollTop, zoomRatio, minZoom, bitmapAspect,
            viewAspect, cropAspect, maxZoom = 2.0f, initialSpread, savedZoom,
            lastX, lastY;
    private GestureDetector gestureDetector;
    private TouchMode touchMode;
    private Rotation rotation = Rotation.ROTATION_0;
    /**
     * initZoom skips the recentring in onMeasure and the zoom clamp in updateZoomLimits; letterBox
     * lets the image shrink until it fits inside the frame instead of covering it.
     */
    private boolean flipped = false, initZoom, letterBox = false;
    /**
     * Set while a draw is in progress; an onDraw arriving meanwhile draws nothing.
     */
    private boolean drawing = false;

    public CropImageView(Context context) {
        super(context);
        setup(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CropImageView(Context context, AttributeSet attrs, int defStyle, int defTheme) {
        super(context, attrs, defStyle, defTheme);
        setup(context);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public void setup(Context context) {
        paint = new Paint();
        gestureDetector = new GestureDetector(context, this);
        // Only double taps get a handler; the single-gesture callbacks below all report unhandled.
        gestureDetector.setOnDoubleTapListener(new DoubleTapHandler(this));
    }

    private double spacing(MotionEvent event) {
        // Uses pointers 0 and 1, so callers need two pointers down: pointer-down and zoom mode,
        // which ends when a pointer lifts.
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    private PointF midpoint(MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x * .5f, y * .5f);
    }

    private void drawCropOverlay(Canvas canvas) {
        // Darken not crop
        paint.setStyle(Style.FILL);
        paint.setColor(Color.argb(128, 0, 0, 0));
        // Full-height strips go left and right of the frame and shorter strips above and below
        // span only its width, so no area is darkened twice.
        canvas.drawRect(0, 0, cropLeft, viewHeight, paint);
        canvas.drawRect(cropLeft + cropWidth, 0, viewWidth, viewHeight, paint);
        canvas.drawRect(cropLeft, 0, cropLeft + cropWidth, cropTop, paint);
        canvas.drawRect(cropLeft, cropTop + cropHeight, cropLeft + cropWidth, viewHeight, paint);

        // Draw border
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xFF666666);
        canvas.drawRect(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight, paint);
    }

    private void drawImage(Canvas canvas) {
        canvas.save();

        final int cx = viewWidth >> 1;
        final int cy = viewHeight >> 1;
        // Rotation and flip apply about the view centre before drawing, so the scroll and display
        // values stay in unrotated coordinates; the flip mirrors whichever axis ends up horizontal
        // on screen.
        canvas.rotate(rotation.getDegrees(), cx, cy);

        if (flipped) {
            if (rotation == Rotation.ROTATION_0 || rotation == Rotation.ROTATION_180)
                canvas.scale(-1, 1, cx, cy);
            else canvas.scale(1, -1, cx, cy);
        }

        srcRect.setEmpty();
        dstRect.setEmpty();
        // The whole source bitmap is scaled into the display rectangle at the scroll offset; the
        // canvas clips what falls outside the view.
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = bitmap.getWidth();
        srcRect.bottom = bitmap.getHeight();
        dstRect.left = (int) scrollLeft;
        dstRect.top = (int) scrollTop;
        dstRect.right = (int) (scrollLeft + displayWidth);
        dstRect.bottom = (int) (scrollTop + displayHeight);
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        canvas.restore();
    }

    private void updateCropRect() {
        // Return if parameters not set
        if (cropAspect == 0 || viewAspect == 0)
            return;
        cropLeft = 0;
        cropTop = 0;

        if (cropAspect > 1) {
            if (viewAspect > 1) {
                if (cropAspect > viewAspect) {
                    // Crop wider than view (top/bottom crops view) so set left/right to view
                    cropWidth = viewWidth;
                    cropHeight = (int) (cropWidth / cropAspect);
                    cropTop = (int) ((viewHeight - cropHeight) / 2.0f);
                } else {
                    // Crop less wide than view (left/right crops view) so set top/bottom to view
                    cropHeight = viewHeight;
                    cropWidth = (int)(cropHeight * cropAspect);
                    cropLeft = (int) ((viewWidth - cropWidth) / 2.0f);
                }
            } else {
                // Crop wide but view tall (top/bottom crops view) so set left/right to view
                cropWidth = viewWidth;
                cropHeight = (int) (cropWidth / cropAspect);
                cropTop = (int) ((viewHeight - cropHeight) / 2.0f);
            }
        } else {
            if (viewAspect > 1) {
                // Crop tall but view wide (left/right crops view) so set top/bottom to view
                cropHeight = viewHeight;
                cropWidth = (int) (cropHeight * cropAspect);
                cropLeft = (int) ((viewWidth - cropWidth) / 2.0f);
            } else {
                if (cropAspect > viewAspect) {
                    // Crop wider than view  (top/bottom crops view) so set left/right to view
                    cropWidth = viewWidth;
                    cropHeight = (int) (cropWidth / cropAspect);
                    cropTop = (int) ((viewHeight - cropHeight) / 2.0f);
                } else {
                    // Crop less wide than view  (left/right crops view) so set top/bottom to view
                    cropHeight = viewHeight;
                    cropWidth = (int) (cropHeight * cropAspect);
                    cropLeft = (int) ((viewWidth - cropWidth) / 2.0f);
                }
            }
        }

        invalidate();
        // Zoom limits depend on the frame size, so every frame change refreshes them.
        updateZoomLimits();
    }

    private void updateZoomLimits() {
        // Return if parameters not set
        if (bitmap == null || bitmapAspect == 0 || cropAspect == 0 || cropWidth == 0 || cropHeight == 0)
            return;

        // Determine max zoom
        if (cropWidth > bitmap.getWidth()) {
            double mw = (cropWidth * 2.0) / bitmap.getWidth();
            double mh = (cropHeight * 2.0) / bitmap.getHeight();
            maxZoom = mw > mh ? mw : mh;
        } else maxZoom = 2.0f;

        // At 90/270 the source's width faces the screen's vertical, so comparisons use 1 /
        // bitmapAspect and swap the source dimensions. Example without letterBox at 0: source
        // 2000x1000 and frame 1080x720 give 720 / 1000 = 0.72, so display 1440x720 covers the
        // frame.
        if (letterBox) {
            // Determine min zoom
            if (rotation == Rotation.ROTATION_0 || rotation == Rotation.ROTATION_180) {
                if (bitmapAspect > cropAspect)
                    minZoom = (double) cropWidth / bitmap.getWidth();
                else minZoom = (double) cropHeight / bitmap.getHeight();
            } else {
                if (1 / bitmapAspect > cropAspect)
                    minZoom = (double) cropWidth / bitmap.getHeight();
                else minZoom = (double) cropHeight / bitmap.getWidth();
            }
        } else {
            // Determine min zoom
            if (rotation == Rotation.ROTATION_0 || rotation == Rotation.ROTATION_180) {
                if (bitmapAspect > cropAspect)
                    minZoom = (double) cropHeight / bitmap.getHeight();
                else minZoom = (double) cropWidth / bitmap.getWidth();
            } else {
                if (1 / bitmapAspect > cropAspect)
                    minZoom = (double) cropHeight / bitmap.getWidth();
                else minZoom = (double) cropWidth / bitmap.getHeight();
            }
        }

        // Only raises zoomRatio to the new minimum, never lowers it to maxZoom, then resizes and
        // reclamps.
        if (!initZoom) {
            if (zoomRatio < minZoom)
                zoomRatio = minZoom;

            // Calculate new display dimensions
            displayWidth = (int) (bitmap.getWidth() * zoomRatio);
            displayHeight = (int) (bitmap.getHeight() * zoomRatio);
            clampScroll();
        }
    }

    private void fitByCropWidth() {
        // The on-screen width is set to the frame width; at 90/270 that on-screen width is the
        // image's display height.
        if (rotation == Rotation.ROTATION_0 || rotation == Rotation.ROTATION_180) {
            displayWidth = cropWidth;
            displayHeight = (int) (displayWidth / bitmapAspect);
        } else {
            displayHeight = cropWidth;
            displayWidth = (int) (displayHeight * bitmapAspect);
        }
    }

    private void fitByCropHeight() {
        // Mirror of fitByCropWidth: the on-screen height is set to the frame height, which is the
        // display width at 90/270.
        if (rotation == Rotation.ROTATION_0 || rotation == Rotation.ROTATION_180) {
            displayHeight = cropHeight;
            displayWidth = (int) (displayHeight * bitmapAspect);
        } else {
            displayWidth = cropHeight;
            displayHeight = (int) (displayWidth / bitmapAspect);
        }
    }

    private void clampScroll() {
        if (rotation == Rotation.ROTATION_0 || rotation == Rotation.ROTATION_180) {
            // If the content is smaller than the clipping region, always keep it full in
            // view (don't allow it to scroll outside the pane). If the content is
            // larger, keep the clipping region full of content; don't allow it to fall
            // outside the pane except to fill unused space to the left/above.
            if (displayWidth < cropWidth) {
                // Example: frame left 0 and width 1080 with an image 1440 wide hold scrollLeft
                // between -360 and 0.
                if (scrollLeft < cropLeft)
                    scrollLeft = cropLeft;
                if (scrollLeft + displayWidth > cropLeft + cropWidth)
                    scrollLeft = cropLeft + cropWidth - displayWidth;
            } else {
                if (scrollLeft > cropLeft)
                    scrollLeft = cropLeft;
                if (scrollLeft + displayWidth < cropLeft + cropWidth)
                    scrollLeft = cropLeft + cropWidth - displayWidth;
            }
            if (displayHeight < cropHeight) {
                if (scrollTop < cropTop)
                    scrollTop = cropTop;
                if (scrollTop + displayHeight > cropTop + cropHeight)
                    scrollTop = cropTop + cropHeight - displayHeight;
            } else {
                if (scrollTop > cropTop)
                    scrollTop = cropTop;
                if (scrollTop + displayHeight < cropTop + cropHeight)
                    scrollTop = cropTop + cropHeight - displayHeight;
            }
        } else if (rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270) {
            // If the content is smaller than the clipping region, always keep it full in
            // view (don't allow it to scroll outside the pane). If the content is
            // larger, keep the clipping region full of content; don't allow it to fall
            // outside the pane except to fill unused space to the left/above.
            if (displayWidth < cropHeight) {
                // At 90/270 the frame is mapped into unrotated coordinates: screen y becomes x
                // shifted by (viewHeight - viewWidth) / 2, and the centred frame's x span becomes
                // a y span shifted the other way. Example: view 1080x1920 and frame top 600 give
                // an x bound of 600 - 420 = 180.
                if (scrollLeft < cropTop - ((viewHeight - viewWidth) / 2.0f))
                    scrollLeft = cropTop - ((viewHeight - viewWidth) / 2.0f);
                if (scrollLeft + displayWidth > cropTop + cropHeight - ((viewHeight - viewWidth) / 2.0f))
                    scrollLeft = cropTop + cropHeight - displayWidth - ((viewHeight - viewWidth) / 2.0f);
            } else {
                if (scrollLeft > cropTop - ((viewHeight - viewWidth) / 2.0f))
                    scrollLeft = cropTop - ((viewHeight - viewWidth) / 2.0f);
                if (scrollLeft + displayWidth < cropTop + cropHeight - ((viewHeight - viewWidth) / 2.0f))
                    scrollLeft = cropTop + cropHeight - displayWidth - ((viewHeight - viewWidth) / 2.0f);
            }
            if (displayHeight < cropWidth) {
                if (scrollTop < cropLeft + ((viewHeight - viewWidth) / 2.0f))
                    scrollTop = cropLeft + ((viewHeight - viewWidth) / 2.0f);
                if (scrollTop + displayHeight > cropLeft + cropWidth + ((viewHeight - viewWidth) / 2.0f))
                    scrollTop = cropLeft + cropWidth - displayHeight + ((viewHeight - viewWidth) / 2.0f);
            } else {
                if (scrollTop > cropLeft + ((viewHeight - viewWidth) / 2.0f))
                    scrollTop = cropLeft + ((viewHeight - viewWidth) / 2.0f);
                if (scrollTop + displayHeight < cropLeft + cropWidth + ((viewHeight - viewWidth) / 2.0f))
                    scrollTop = cropLeft + cropWidth - displayHeight + ((viewHeight - viewWidth) / 2.0f);
            }
        }
    }

    public void toggleFlip() {
        flipped = !flipped;
        invalidate();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public void setBitmapSize(int w, int h) {
        bitmapWidth = w;
        bitmapHeight = h;
        cropAspect = (double) w / h;
        updateCropRect();
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void centerImage() {
        // Fits by the tighter axis so the image covers the frame; an image relatively wider than
        // the frame fits by height and overflows sideways.
        if (bitmapAspect == 0 || cropWidth == 0 || cropHeight == 0)
            return;

        // Calculate initial display dimensions
        if ((rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270 ? 1 / bitmapAspect : bitmapAspect) > cropAspect)
            fitByCropHeight();
        else fitByCropWidth();
        zoomRatio = (double) displayWidth / bitmap.getWidth();
        // The fit zoom, rounded down to whole pixels, can fall below minZoom; lowering minZoom
        // keeps a later pinch able to return here.
        if (minZoom > zoomRatio)
            minZoom = zoomRatio;

        // Set scroll position
        scrollLeft = (int) ((displayWidth - viewWidth) / 2.0f) * -1;
        scrollTop = (int) ((displayHeight - viewHeight) / 2.0f) * -1;
        invalidate();
    }

    public Bitmap getCropAndScaleBitmap() {
        // Output is ARGB_8888 at the requested size, drawn with the same rotation and flip about
        // its centre; it is null with no bitmap or when allocation runs out of memory.
        Bitmap outputBitmap = null;
        // With no image set, there is nothing to crop.
        if (bitmap == null)
            return outputBitmap;

        try {
            outputBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // out of memory
            outputBitmap = null;
            System.gc();
            return outputBitmap;
        }

        Canvas outputCanvas = new Canvas(outputBitmap);
        if (rotation != Rotation.ROTATION_0)
            outputCanvas.rotate(rotation.getDegrees(), bitmapWidth >> 1, bitmapHeight >> 1);

        if (flipped) {
            if (rotation == Rotation.ROTATION_0 || rotation == Rotation.ROTATION_180)
                outputCanvas.scale(-1, 1, bitmapWidth >> 1, bitmapHeight >> 1);
            else outputCanvas.scale(1, -1, bitmapWidth >> 1, bitmapHeight >> 1);
        }

        Rect beforeRotationCropRect = new Rect();
        Rect rotatedCropRect = new Rect();

        if (rotation == Rotation.ROTATION_0 || rotation == Rotation.ROTATION_180) {
            // The frame is mapped back to source pixels as its offset from the image's top-left,
            // over display size, times source size. Example: scrollLeft -180, cropLeft 0, display
            // 1440 and source 2000 give left 180 / 1440 * 2000 = 250.
            beforeRotationCropRect.left = (int) (-1 * (scrollLeft - cropLeft) / displayWidth * bitmap.getWidth());
            beforeRotationCropRect.top = (int) (-1 * (scrollTop - cropTop) / displayHeight * bitmap.getHeight());
            beforeRotationCropRect.right = (int) ((-1 * (scrollLeft - cropLeft) + cropWidth) / displayWidth * bitmap.getWidth());
            beforeRotationCropRect.bottom = (int) ((-1 * (scrollTop - cropTop) + cropHeight) / displayHeight * bitmap.getHeight());

            rotatedCropRect.left = 0;
            rotatedCropRect.top = 0;
            rotatedCropRect.right = bitmapWidth;
            rotatedCropRect.bottom = bitmapHeight;
        } else {
            // Perform cropping before rotation
            // Compensate for crop area being to the left/right of the image
            // when it is rotated
            double leftRightDifference;
            double topBottomDifference;
            // Before rotation the frame's box has width and height swapped; half the side
            // difference keeps its centre where the frame's is. Example: a 1080x720 frame gives
            // 180 on one axis and -180 on the other.
            if (cropWidth > cropHeight) {
                topBottomDifference = Math.abs(cropHeight - cropWidth) / 2.0;
                leftRightDifference = -1 * topBottomDifference;
            } else {
                leftRightDifference = Math.abs(cropHeight - cropWidth) / 2.0;
                topBottomDifference = -1 * leftRightDifference;
            }
            beforeRotationCropRect.left = (int) (-1 * (scrollLeft - cropLeft + leftRightDifference) / displayWidth * bitmap.getWidth());
            beforeRotationCropRect.top = (int) (-1 * (scrollTop - cropTop + topBottomDifference) / displayHeight * bitmap.getHeight());
            beforeRotationCropRect.right = (int) ((-1 * (scrollLeft - cropLeft + leftRightDifference) + cropHeight) / displayWidth * bitmap.getWidth());
            beforeRotationCropRect.bottom = (int) ((-1 * (scrollTop - cropTop + topBottomDifference) + cropWidth) / displayHeight * bitmap.getHeight());

            // Compensate for rotation difference, if image is wider/taller than output ratio
            if (bitmapWidth > bitmapHeight) {
                leftRightDifference = Math.abs(bitmapHeight - bitmapWidth) / 2.0;
                topBottomDifference = -1 * leftRightDifference;
            } else {
                topBottomDifference = Math.abs(bitmapHeight - bitmapWidth) / 2.0;
                leftRightDifference = -1 * topBottomDifference;
            }

            rotatedCropRect.left = (int) leftRightDifference;
            rotatedCropRect.top = (int) topBottomDifference;
            rotatedCropRect.right = (int) (leftRightDifference + bitmapHeight);
            rotatedCropRect.bottom = (int) (topBottomDifference + bitmapWidth);
        }

        // Filtering smooths the scaling from source pixels to the output size.
        paint.setFilterBitmap(true);
        paint.setDither(false);
        if (bitmap != null)
            outputCanvas.drawBitmap(bitmap, beforeRotationCropRect, rotatedCropRect, paint);

        return outputBitmap;
    }

    /**
     * Paired with the setters below; restored values survive the next layout only when initZoom is
     * set, since onMeasure otherwise recentres.
     */
    public int getImageDisplayHeight() {
        return displayHeight;
    }

    public int getImageDisplayWidth() {
        return displayWidth;
    }

    public double getImageScrollLeft() {
        return scrollLeft;
    }

    public double getImageScrollTop() {
        return scrollTop;
    }

    public double getImageZoomRatio() {
        return zoomRatio;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Image first, then the overlay on top.
        if (bitmap != null && !drawing) {
            drawing = true;
            drawImage(canvas);
            drawCropOverlay(canvas);
            drawing = false;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are taken as given whatever the mode; every measure pass refits the frame
        // and, unless initZoom is set, recentres the image.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewAspect = (double) viewWidth / viewHeight;
        setMeasuredDimension(viewWidth, viewHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        updateCropRect();

        if (!initZoom)
            centerImage();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action separates first and later pointers; both kinds of pointer-down record
        // savedZoom as the base for a pinch.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Start dragging
            case MotionEvent.ACTION_DOWN:
                touchMode = TouchMode.MODE_DRAG;
                savedZoom = zoomRatio;
                lastX = event.getX();
                lastY = event.getY();
                break;

            // Last pointer up
            case MotionEvent.ACTION_UP:
                touchMode = TouchMode.MODE_NONE;
                break;

            // Second and subsequent pointer down
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = TouchMode.MODE_ZOOM;
                savedZoom = zoomRatio;
                // Pinch zoom scales savedZoom by the ratio of the current finger spread to this
                // one.
                initialSpread = spacing(event);
                lastX = midpoint(event).x;
                lastY = midpoint(event).y;
                invalidate();
                break;

            // Second and subsequent pointer up
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = TouchMode.MODE_DRAG;
                // -1 marks the last position as stale, so the next move reseeds it instead of
                // jumping by the gap from the old midpoint.
                lastX = -1;
                lastY = -1;
                break;

            // If in drag mode
            // Modify scroll the amount in X and Y touch dragged
            // If in zoom mode
            // Modify zoom based on amount of zoom
            case MotionEvent.ACTION_MOVE:
                // If drag mode
                if (touchMode == TouchMode.MODE_DRAG) {
                    if (lastX == -1 && lastY == -1) {
                        lastX = event.getX();
                        lastY = event.getY();
                    } else {
                        // Calculate the distance moved
                        float x = event.getX();
                        float y = event.getY();
                        double moveX = x - lastX;
                        double moveY = y - lastY;
                        lastX = x;
                        lastY = y;

                        // If the image is flipped, invert the direction
                        if (flipped)
                            moveX *= -1;

                        // Move image the direction of the drag
                        if (rotation == Rotation.ROTATION_0) {
                            // The screen drag is turned into unrotated coordinates; at 90 a
                            // downward drag raises scrollLeft and a rightward drag lowers
                            // scrollTop, matching the canvas turn.
                            scrollLeft += moveX;
                            scrollTop += moveY;
                        } else if (rotation == Rotation.ROTATION_90) {
                            scrollLeft += moveY;
                            scrollTop -= moveX;
                        } else if (rotation == Rotation.ROTATION_180) {
                            scrollLeft -= moveX;
                            scrollTop -= moveY;
                        } else if (rotation == Rotation.ROTATION_270) {
                            scrollLeft -= moveY;
                            scrollTop += moveX;
                        }
                        clampScroll();
                        invalidate();
                    }
                } else {
                    // If zoom mode
                    if (touchMode == TouchMode.MODE_ZOOM && bitmap != null) {
                        // Calculate the zoom
                        // Don't allow zoom to go below minZoom
                        double newSpread = spacing(event);
                        // Example: savedZoom 1, a spread of 200 at pointer down and 300 now give
                        // 1.5, then clamped to the minimum and maximum zoom.
                        double zoom = savedZoom * newSpread / initialSpread;
                        if (zoom > maxZoom) zoom = maxZoom;
                        else if (zoom < minZoom) zoom = minZoom;
                        zoomRatio = zoom;

                        // Save current display width/height (for scroll compensation)
                        int previousWidth = displayWidth;
                        int previousHeight = displayHeight;

                        // Calculate new display dimensions
                        displayWidth = (int) (bitmap.getWidth() * zoomRatio);
                        displayHeight = (int) (bitmap.getHeight() * zoomRatio);

                        // Calculate the mid point of the two touches
                        PointF midPoint = midpoint(event);

                        // Calculate the distance moved from the last point (MOVE EVENT)
                        double moveX = midPoint.x - lastX;
                        double moveY = midPoint.y - lastY;

                        // Save current touch position
                        lastX = midPoint.x;
                        lastY = midPoint.y;

                        // Compensate for the display extents changing; the weighted
                        // touch position on the display image is taken into account
                        // (pinch zooms about the middle point of the touch)
                        if (rotation == Rotation.ROTATION_0) {
                            scrollLeft = scrollLeft + moveX;
                            scrollTop = scrollTop + moveY;
                            // Keeps the image point under the midpoint fixed: the scroll moves
                            // back by the size growth times that point's fraction of the image.
                            // Example: width 1000 to 1200 with the midpoint 500 in gives 200 * 500
                            // / 1200, about 83.
                            scrollLeft = scrollLeft - ((displayWidth - previousWidth) * (midPoint.x - scrollLeft) / displayWidth);
                            scrollTop = scrollTop - ((displayHeight - previousHeight) * (midPoint.y - scrollTop) / displayHeight);
                        } else if (rotation == Rotation.ROTATION_90) {
                            scrollLeft = scrollLeft + moveY;
                            scrollTop = scrollTop - moveX;
                            // The canvas is turned about the view centre, so screen y gives
                            // pre-rotation x and screen x, mirrored, gives pre-rotation y.
                            scrollLeft = scrollLeft - ((displayWidth - previousWidth) * (midPoint.y + (viewWidth - viewHeight) / 2.0 - scrollLeft) / displayWidth);
                            scrollTop = scrollTop - ((displayHeight - previousHeight) * ((viewWidth + viewHeight) / 2.0 - midPoint.x - scrollTop) / displayHeight);
                        } else if (rotation == Rotation.ROTATION_180) {
                            scrollLeft = scrollLeft - moveX;
                            scrollTop = scrollTop - moveY;
                            // At 180 the touch mirrors through the view centre, so view size minus
                            // the touch gives its unrotated position.
                            scrollLeft = scrollLeft - ((displayWidth - previousWidth) * (viewWidth - midPoint.x - scrollLeft) / displayWidth);
                            scrollTop = scrollTop - ((displayHeight - previousHeight) * (viewHeight - midPoint.y - scrollTop) / displayHeight);
                        } else if (rotation == Rotation.ROTATION_270) {
                            scrollLeft = scrollLeft - moveY;
                            scrollTop = scrollTop + moveX;
                            // At 270 the mapping inverts the 90 case: screen y is mirrored to give
                            // x and screen x is shifted to give y.
                            scrollLeft = scrollLeft - ((displayWidth - previousWidth) * ((viewWidth + viewHeight) / 2.0 - midPoint.y - scrollLeft) / displayWidth);
                            scrollTop = scrollTop - ((displayHeight - previousHeight) * (midPoint.x + (viewHeight - viewWidth) / 2.0 - scrollTop) / displayHeight);
                        }
                        clampScroll();
                        invalidate();
                    }
                }
                break;
        }

        // Give the event to the gesture detector
        // (which will detect double taps)
        gestureDetector.onTouchEvent(event);
        // Always consumed, so every later pointer event keeps reaching this view.
        return true;
    }

    public void setFlip(boolean value) {
        // Unlike toggleFlip, this does not request a redraw.
        flipped = value;
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Null is ignored and keeps the previous image; limits are refreshed but recentring waits
        // for onMeasure without initZoom, or a centerImage call.
        if (bitmap != null) {
            srcRect = new Rect();
            dstRect = new Rect();
            this.bitmap = bitmap;
            bitmapAspect = (double) bitmap.getWidth() / bitmap.getHeight();
            updateZoomLimits();
        }
    }

    public void setImageDisplayHeight(int value) {
        displayHeight = value;
    }

    public void setImageDisplayWidth(int value) {
        displayWidth = value;
    }

    public void setImageScrollLeft(double value) {
        scrollLeft = value;
    }

    public void setImageScrollTop(double value) {
        scrollTop = value;
    }

    public void setImageZoomRatio(double value) {
        zoomRatio = value;
    }

    public void setInitZoom(boolean initZoom) {
        this.initZoom = initZoom;
    }

    public void setLetterBox(boolean letterBox) {
        // Takes effect at the next zoom-limit refresh from a frame, bitmap or rotation change, not
        // immediately.
        this.letterBox = letterBox;
    }

    public void setRotation(Rotation value) {
        // Rotation swaps which source axis faces the frame, so the minimum zoom is recomputed;
        // scroll is reclamped only when initZoom is off.
        rotation = value;
        updateZoomLimits();
        invalidate();
    }
}
