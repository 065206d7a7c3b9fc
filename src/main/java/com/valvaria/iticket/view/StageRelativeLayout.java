/*
 * A RelativeLayout that builds a GestureDetector in every constructor, wired to a
 * StageGestureListener given this layout, and exposes it through a getter and a setter. The class
 * itself doesn't pass touch events to the detector.
 */
package com.valvaria.iticket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.RelativeLayout;

public class StageRelativeLayout extends RelativeLayout {

	private GestureDetector gestureDetector;

	public StageRelativeLayout(Context context) {
		super(context);
		initGestureDetector(context);
	}

	public StageRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestureDetector(context);
	}

	public StageRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGestureDetector(context);
	}

	private void initGestureDetector(Context context) {
		gestureDetector = new GestureDetector(context, new StageGestureListener(this));
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	/**
	 * Replaces the detector built at construction; any code already holding the old one keeps
	 * using it.
	 */
	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

}
