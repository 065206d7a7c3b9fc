/*
 * Renders one line of text as a filled white path, scaled to a glyph height of 16 dp and clipped
 * to the view's width. setText stores the string and runs scaleToFit. scaleToFit calls layoutText,
 * which keeps the first line, breaks it at the available width and builds a path moved to the
 * origin. scaleToFit then scales that path and recomputes its bounds, and onDraw fills the path
 * inside those bounds. setSize and setTypeface only change the paint, so they affect the output
 * only from the next setText.
 */
package com.valvaria.iticket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class FontPreview extends View {

	private String text;
	private TextPaint textPaint;
	private Paint fillPaint;
	private float size;
	private Typeface typeface;
	private Path textPath;
	private RectF bounds;
	private int measuredWidth;
	private int measuredHeight;

	public FontPreview(Context context) {
		super(context);
		init(context);
	}

	public FontPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FontPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Software layers are forced only on API levels 11 through 17; other versions keep their
		// default rendering.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// The display's width serves as the available width until onMeasure replaces it.
		Point size = new Point();
		display.getSize(size);
		measuredWidth = size.x;
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xffffffff);

		fillPaint = new Paint();
		fillPaint.setColor(0xffffffff);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);

		// The base size is 28 sp in pixels; it decides the path's detail and where breakText cuts,
		// not the final height.
		setSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28.0f, getResources().getDisplayMetrics()));
		bounds = new RectF();
	}

	private static String[] splitLines(String s) {
		// The CR LF alternative is tried first, so that pair counts as one break rather than
		// leaving an empty line.
		return s.split("\r\n|\r|\n");
	}

	public void scaleToFit() {
		requestLayout();
		// layoutText reads text, so a value must already be stored before this runs.
		layoutText();

		float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		// This scale makes the path 16 dp tall; for example, at density 2 a 40 px tall path gets
		// 32 / 40 = 0.8.
		float maxScale = pixel / bounds.height();

		Matrix matrix = new Matrix();
		matrix.setScale(maxScale, maxScale);

		// After layoutText the path's top-left corner sits at the origin, so scaling about the
		// origin keeps it there.
		textPath.transform(matrix);
		textPath.computeBounds(bounds, true);

		// Only the bounds are clamped, not the path, so onDraw's clip cuts off glyphs beyond the
		// measured width.
		if (bounds.right > this.measuredWidth) {
			bounds.right = this.measuredWidth;
		}

		invalidate();
	}

	public void layoutText() {
		// Only the first line is kept, and text itself is overwritten with it.
		text = FontPreview.splitLines(text)[0];
		int numChars = textPaint.breakText(text, true, this.measuredWidth, null);

		// breakText counts how many leading characters fit in measuredWidth; when none fit, the
		// whole line is used instead of nothing.
		if (numChars == 0 || numChars >= text.length())
			numChars = text.length();

		textPath = new Path();
		textPaint.getTextPath(text, 0, numChars, 0f, 0f, textPath);

		textPath.computeBounds(bounds, true);
		// Offsetting by the negative bounds moves the path's top-left corner to (0, 0), and
		// recomputing makes the bounds start there too.
		textPath.offset(-bounds.left, -bounds.top);
		textPath.computeBounds(bounds, true);
	}

	public float getSize() {
		return size;
	}

	public String getText() {
		return text;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn before text has been laid out, or when the path is empty in either
		// direction.
		if (bounds.height() == 0f || bounds.width() == 0f)
			return;

		canvas.save();
		canvas.clipRect(bounds, Region.Op.INTERSECT);
		canvas.drawPath(textPath, fillPaint);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are taken whatever the mode; super.onMeasure then sets the measured
		// dimension again with View's defaults. The fields keep the spec sizes for text layout,
		// which takes effect only on the next setText.
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(measuredWidth, measuredHeight);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		invalidate();
	}

	public void setSize(float size) {
		// Only the paint changes; call setText again to rebuild the path at this size.
		this.size = size;
		this.textPaint.setTextSize(size);
	}

	public void setText(String text) {
		this.text = text;
		scaleToFit();
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
		textPaint.setTypeface(typeface);
	}

}
