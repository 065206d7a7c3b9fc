/*
 * Holds one item's transform matrix and changes it from touch events. One finger pans it, or, when
 * an anchor is set with setLastPoint, scales and rotates it about that anchor. Two fingers scale
 * by their spacing, pan by their midpoint and rotate once their summed twist passes 15 degrees.
 * mode records the pointer count of the current gesture, so the first event after a change only
 * records positions. Changes reach the TransformListener through notifyChanged.
 */
package com.valvaria.iticket.decoration;

import android.graphics.Matrix;
import android.view.MotionEvent;

public class MatrixGestureHandler {

    /**
     * Bounds for the scale as measured by mapRadius(1), applied in clampScale.
     */
    private float maxScale = 2;
    private float minScale = .5f;
    private float minSize;
    Matrix matrix;
    int mode = 0;

    float lastX;
    float lastY;

    float lastSpacing;
    double lastAngle = 0;
    /**
     * Summed twist of the current two-finger gesture in degrees; rotating turns on once this
     * exceeds 15 and stays on until the mode changes.
     */
    double totalRotation = 0;
    boolean rotating = false;

    /**
     * Anchor for one-finger scale and rotate; null means plain panning. A new two-finger gesture
     * clears it.
     */
    float[] lastPoint = null;

    TransformListener listener;

	private boolean rotationEnabled;
    private Boolean touching = false;

    Matrix inverseMatrix = new Matrix();

    public MatrixGestureHandler(TransformListener listener){
        this.matrix = new Matrix();
        this.matrix.reset();
        this.listener = listener;
    }

    public void notifyChanged(){
        listener.onTouchingChanged(touching);
        listener.onMatrixChanged(this.matrix);
    }
    public void setMaxScale(float scale){
        this.maxScale = scale;
    }
    public void setMinSize(float size){
        this.minSize = size;
    }
    /**
     * Matrix.setScale replaces the whole matrix, so translation and rotation are dropped.
     */
    public void setScale(float scale){
        matrix.setScale(scale, scale);
        notifyChanged();
    }
    /**
     * Keeps scale and rotation and moves the translation to (x, y); from translation (10, 5),
     * setPosition(40, 20) posts a shift of (30, 15).
     */
    public void setPosition(float x, float y){
        float[] values = new float[9];
        matrix.getValues(values);
        matrix.postTranslate(x - values[Matrix.MTRANS_X], y - values[Matrix.MTRANS_Y]);
        notifyChanged();
    }
    public void translate(float x, float y){
        matrix.postTranslate(x, y);
        notifyChanged();
    }
	public void setRotationEnabled(boolean rotationEnabled) {
		this.rotationEnabled = rotationEnabled;
	}

    /**
     * The mirror is a temporary flip about (px, py), applied again after mapping because it is its
     * own inverse, so the matrix ends unchanged.
     */
    public void mapPointsMirrored(float[] points, boolean mirror, float px, float py){
        if(mirror)
            matrix.preScale(-1, 1, px, py);

        matrix.mapPoints(points);

        if(mirror)
            matrix.preScale(-1, 1, px, py);
    }
    public boolean isEventInBounds(MotionEvent event, float w, float h){
        float[] pt = toLocalPoint(event);
        if(pt != null) {
            return (-18.f <= pt[0] && pt[0] < w + 18.f)
                    && (-18.f <= pt[1] && pt[1] < h + 18.f);
        }else{
            return false;
        }
    }
    /**
     * Returns false and leaves the points untouched when the matrix cannot be inverted, such as at
     * zero scale.
     */
    public boolean mapToLocal(float[] points){
        boolean result = false;
        if(matrix.invert(inverseMatrix)) {
            inverseMatrix.mapPoints(points);
            result = true;
        }
        return result;
    }

    public float[] toLocalPoint(MotionEvent event){
        float[] pt = new float[]{event.getX(), event.getY()};
        if(mapToLocal(pt))
            return pt;
        else
            return null;
    }

    /**
     * Turns the spacing ratio into a step that keeps mapRadius(1) within minScale and maxScale.
     * With radius 1.8, a ratio of 1.25 would give 2.25, so the step becomes 2 / 1.8, about 1.11.
     */
    public float clampScale(float spacing, float lastSpacing){
        float scale;
        scale = spacing / this.lastSpacing;
        float radius = matrix.mapRadius(1);
        float newRadius = radius * scale;

        if(newRadius > maxScale){
            scale = maxScale / radius;
        }else if(newRadius < minScale){
            scale = minScale / radius;
        }
        return scale;
    }
    public void clearLastPoint(){
        lastPoint = null;
    }
    public void setMinScale(float scale){
        this.minScale = scale;
    }
    public void handleTouch(MotionEvent event){

        int ptc = event.getPointerCount();
        // Any finger lifting, or a cancel, ends the gesture. Mode 0 makes the next event only record
        // positions, so the item does not jump from stale coordinates.
        if(event.getActionMasked() == MotionEvent.ACTION_POINTER_UP || event.getActionMasked() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_POINTER_UP || event.getAction() == MotionEvent.ACTION_UP
                || ptc == 0 || event.getActionMasked() == MotionEvent.ACTION_CANCEL){
            mode = 0;
            touching = false;
            notifyChanged();
            return;
        }
        touching = true;

        // With an anchor, spacing and angle are the finger's distance and direction from it.
        // Moving from (150, 100) to (200, 100) around an anchor at (100, 100) takes spacing from
        // 50 to 100, a scale of 2 before clamping.
        if(ptc == 1){

            float spacing = 0;
            double angle = 0;

            if(lastPoint != null){
                spacing = (float) Math.hypot(lastPoint[0] - event.getX(), lastPoint[1] - event.getY());
                angle = Math.atan2(event.getY() - lastPoint[1], event.getX() - lastPoint[0]);
            }

            // The first one-finger event only sets the mode and records positions, so no delta
            // comes from an earlier gesture's values.
            if(mode != 1) {
                mode = 1;
            }else{

                if(event.getActionMasked() == MotionEvent.ACTION_MOVE){

                    // single finger moving
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;

                    if(lastPoint != null){

                        float scale = clampScale(spacing, lastSpacing);
                        matrix.postScale(scale, scale, lastPoint[0], lastPoint[1]);

						if(rotationEnabled) {
							float rotation = (float) ((angle - lastAngle) * 180f / Math.PI);
							matrix.postRotate(rotation, lastPoint[0], lastPoint[1]);
						}
                    }else {
                        // normal transform only pan
                        matrix.postTranslate(dx, dy);
                    }

                    notifyChanged();

                    lastX = event.getX();
                    lastY = event.getY();
                }
            }

            lastX = event.getX();
            lastY = event.getY();

            if(lastPoint != null) {
                lastSpacing = spacing;
                lastAngle = angle;
            }
        }
        else
        if(ptc == 2) {

            float x0 = event.getX(0);
            float x1 = event.getX(1);
            float y0 = event.getY(0);
            float y1 = event.getY(1);

            float cx = (x0 + x1) / 2;
            float cy = (y0 + y1) / 2;

            float spacing = (float) Math.hypot(x0 - x1, y0 - y1);
            double angle = Math.atan2(y1 - y0, x1 - x0);

            if(mode != 2){
                mode = 2;
                totalRotation = 0;
                rotating = false;
                clearLastPoint();
            }else {

                float dx, dy, scale, rotation;
				dx = cx - lastX;
				dy = cy - lastY;

                scale = clampScale(spacing, lastSpacing);

				// The atan2 difference jumps by nearly 360 degrees when the finger line crosses
				// the negative x axis; wrapping turns 179 to -179 degrees into +2 instead of -358.
				rotation = (float) (angle - lastAngle) * 180f / (float) Math.PI;
				if (rotation > 180)
					rotation -= 360;
				if (rotation < -180)
					rotation += 360;

                totalRotation += rotation;
                // Twists stay unapplied until their sum passes 15 degrees; the rotation of the
                // crossing event itself is then applied.
                if(Math.abs(totalRotation) > 15){
                    rotating = true;
                }

                // Scale and rotation pivot on the current midpoint, then the matrix follows the
                // midpoint's shift since the last event.
                matrix.postScale(scale, scale, cx, cy);

                if(rotating)
					matrix.postRotate(rotation, cx, cy);

                matrix.postTranslate(dx, dy);
                notifyChanged();

            }

            lastX = cx;
            lastY = cy;
            lastSpacing = spacing;
            lastAngle = angle;
        }else if(ptc == 0){
            mode = 0;
        }
    }

    public void setLastPoint(float[] point) {
        lastPoint = point;
    }

    /**
     * Scales about the coordinate origin, not clamped to minScale or maxScale.
     */
    public void zoom(float amt){
        matrix.postScale(amt, amt);
        notifyChanged();
    }
}
