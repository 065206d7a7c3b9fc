/*
 * Records, on its first draw, the largest bitmap width and height the drawing canvas accepts, in
 * public fields that other code can read.
 */
package com.valvaria.iticket.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class MaxBitmapView extends View {
	public int maxWidth;
	public int maxHeight;

	public MaxBitmapView(Context context) {
		super(context);
	}

	public MaxBitmapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaxBitmapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MaxBitmapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Zero means not yet read, so each value comes from the first canvas drawn and is kept
		// afterwards; both stay zero until the view has drawn once.
		if (maxWidth == 0) {
			maxWidth = canvas.getMaximumBitmapWidth();
		}
		if (maxHeight == 0) {
			maxHeight = canvas.getMaximumBitmapHeight();
		}
	}
}
