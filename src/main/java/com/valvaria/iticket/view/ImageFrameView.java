/*
 * Draws a bitmap inside a decorative frame built from bitmap pieces and fits the image to the
 * view's aspect ratio. onMeasure and setImageBitmap feed sizes into recalcLayout, which sets the
 * image's inner size and insets. Every draw routine derives its rectangle from those insets and
 * the piece sizes, and the right-hand pieces are the left ones mirrored about the view's centre.
 * onDraw paints a mask into an offscreen layer, draws the image through it with SRC_IN, then draws
 * the frame on top. After each layout, a BorderNotifier posted with a 500 ms delay reports the
 * inner size and insets to the listener.
 */
package com.valvaria.iticket.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.valvaria.iticket.R;

public class ImageFrameView extends View {
	private Paint paint;
	private Rect sideSrcRect;
	private Rect bottomSrcRect;
	private Rect topSrcRect;
	private Rect cornerBottomSrcRect;
	private Rect cornerTopSrcRect;

	/**
	 * Scratch rectangle that every draw routine overwrites. It is created in setImageBitmap, so it
	 * stays null until an image is set.
	 */
	private Rect dstRect;
	private Bitmap image;
	private Bitmap sideFrame;
	private Bitmap cornerBottomFrame;
	private Bitmap bottomFrame;
	private Bitmap cornerTopFrame;
	private Bitmap topFrame;

	private Bitmap cornerTopMask;
	private Bitmap cornerBottomMask;

	/**
	 * Covers the whole image bitmap, so the image is scaled into the inner area, not cropped.
	 */
	private Rect srcRect;
	private double imageAspectRatio;
	private double viewAspectRatio;

	/**
	 * Horizontal distance from each view edge to the image; the frame's outer left edge is insetX
	 * minus the side piece's width.
	 */
	private int insetX;
	/**
	 * The y of the image's top edge; the top frame sits directly above it.
	 */
	private int insetTop;
	/**
	 * Distance from the image's bottom edge to the view's bottom; the bottom frame starts at the
	 * image's bottom edge.
	 */
	private int insetBottom;

	private int innerWidth;
	private int innerHeight;

	private int viewWidth;
	private int viewHeight;

	private BorderChangedListener borderListener;

	public ImageFrameView(Context context) {
		super(context);
		initFrame(context, null);
	}

	public ImageFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFrame(context, attrs);
	}

	public ImageFrameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFrame(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ImageFrameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initFrame(context, attrs);
	}

	private void initFrame(Context context, AttributeSet attrs) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		// Each piece is decoded once, and its pixel size drives all later layout.
		bottomFrame = BitmapFactory.decodeResource(context.getResources(), R.drawable.frame_bottom_transparent);
		sideFrame = BitmapFactory.decodeResource(context.getResources(), R.drawable.frame_side_transparent);
		cornerBottomFrame = BitmapFactory.decodeResource(context.getResources(), R.drawable.frame_corner_bottom_transparent);
		cornerTopFrame = BitmapFactory.decodeResource(context.getResources(), R.drawable.frame_corner_top_transparent);
		topFrame = BitmapFactory.decodeResource(context.getResources(), R.drawable.frame_top_transparent);
		cornerTopMask = BitmapFactory.decodeResource(context.getResources(), R.drawable.frame_corner_top_mask);
		cornerBottomMask = BitmapFactory.decodeResource(context.getResources(), R.drawable.frame_corner_bottom_mask);

		// Marking the masks as having alpha lets their transparent pixels leave the layer empty,
		// which hides the image there.
		cornerTopMask.setHasAlpha(true);
		cornerBottomMask.setHasAlpha(true);

		bottomSrcRect = new Rect();
		sideSrcRect = new Rect();
		cornerBottomSrcRect = new Rect();
		cornerTopSrcRect = new Rect();
		topSrcRect = new Rect();

		bottomSrcRect.left = 0;
		bottomSrcRect.top = 0;
		bottomSrcRect.right = bottomFrame.getWidth();
		bottomSrcRect.bottom = bottomFrame.getHeight();

		sideSrcRect.left = 0;
		sideSrcRect.top = 0;
		sideSrcRect.right = sideFrame.getWidth();
		sideSrcRect.bottom = sideFrame.getHeight();

		cornerBottomSrcRect.left = 0;
		cornerBottomSrcRect.top = 0;
		cornerBottomSrcRect.right = cornerBottomFrame.getWidth();
		cornerBottomSrcRect.bottom = cornerBottomFrame.getHeight();

		cornerTopSrcRect.left = 0;
		cornerTopSrcRect.top = 0;
		cornerTopSrcRect.right = cornerTopFrame.getWidth();
		cornerTopSrcRect.bottom = cornerTopFrame.getHeight();

		topSrcRect.left = 0;
		topSrcRect.top = 0;
		topSrcRect.right = topFrame.getWidth();
		topSrcRect.bottom = topFrame.getHeight();
	}

	private void drawMaskedFrame(Canvas canvas) {
		// Offscreen layer over the whole view: the mask is drawn into it and the image is
		// composited where the mask has alpha, before the layer is merged back.
		int saveCount = canvas.saveLayer(new RectF(0, 0, viewWidth, viewHeight), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		int savedColor = paint.getColor();
		// Black serves only as mask paint; SRC_IN replaces it with the image, so only the mask's
		// alpha matters.
		paint.setColor(Color.BLACK);

		drawTopCornerMask(canvas);
		drawBottomCornerMask(canvas);

		fillLeftGap(canvas);
		// fillTopGap spans the whole middle column between the corners, so only the corners and
		// the left strip need a mirrored copy.
		fillTopGap(canvas);

		canvas.save();
		// Mirroring about the view's centre turns the left-side routines into the right side.
		canvas.scale(-1, 1, viewWidth * 0.5f, viewHeight * 0.5f);
		drawTopCornerMask(canvas);
		drawBottomCornerMask(canvas);
		fillLeftGap(canvas);

		canvas.restore();
		Xfermode previousMode = paint.getXfermode();

		// SRC_IN keeps image pixels only where the layer already has alpha, so the image takes the
		// mask's shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		dstRect.left = insetX;
		dstRect.top = insetTop;
		dstRect.right = viewWidth - insetX;
		dstRect.bottom = viewHeight - insetBottom;

		canvas.drawBitmap(image, srcRect, dstRect, paint);
		paint.setXfermode(previousMode);
		paint.setColor(savedColor);
		canvas.restoreToCount(saveCount);
	}

	private void recalcLayout() {
		// Layout waits until both a measured width and an image exist; before that, the
		// corresponding ratio is still zero.
		if (viewAspectRatio == 0 || imageAspectRatio == 0) {
			return;
		}

		// For an image wider than the view, the width is fitted between the side pieces. For
		// example, with a 1000x800 view, a 2000x1000 image, 40 px sides and a 50 px bottom, insetX
		// is 40 and the inner area is 920x460. insetTop is (800 - 460) - 50 = 290 and insetBottom
		// is 50, so the spare height goes above the image.
		if (imageAspectRatio > viewAspectRatio) {
			insetX = sideFrame.getWidth();
			innerWidth = viewWidth - insetX * 2;
			innerHeight = (int) (innerWidth / imageAspectRatio);

			insetTop = (viewHeight - innerHeight) - bottomFrame.getHeight();
			insetBottom = (viewHeight - innerHeight) - insetTop;

			// Too little height is left for the top and bottom frames, so fit the height between
			// them instead and centre horizontally.
			if ((viewHeight - innerHeight) < topFrame.getHeight() + bottomFrame.getHeight()) {
				innerHeight = viewHeight - topFrame.getHeight() - bottomFrame.getHeight();
				innerWidth = (int) (innerHeight * imageAspectRatio);
				insetX = (int) ((viewWidth - innerWidth) / 2.0);
				insetTop = topFrame.getHeight();
			}
		} else {
			// For an image relatively as tall as the view or taller, the height is fitted between
			// the top and bottom frames. For example, with a 1000x800 view, a square image, a 30
			// px top and a 50 px bottom, the inner area is 720x720, insetTop is 30 and insetX is
			// (1000 - 720) / 2 = 140.
			innerHeight = viewHeight - topFrame.getHeight() - bottomFrame.getHeight();
			innerWidth = (int) (innerHeight * imageAspectRatio);

			insetTop = topFrame.getHeight();
			insetBottom = bottomFrame.getHeight();

			insetX = (int) ((viewWidth - innerWidth) / 2.0);

			// Centring left less than a side frame's width, so fall back to fitting the width and,
			// as for a wider image, push the image down onto the bottom frame.
			if (insetX < sideFrame.getWidth()) {
				insetX = sideFrame.getWidth();
				innerWidth = viewWidth - insetX * 2;
				innerHeight = (int) (innerWidth / imageAspectRatio);
				insetTop = (viewHeight - innerHeight) - bottomFrame.getHeight();
				insetBottom = bottomFrame.getHeight();
			}
		}

		invalidate();

		// Removing before posting means a burst of layouts within 500 ms yields one notification
		// with the last values. While the listener runs, notifying is true and no post is made.
		if (!notifying) {
			removeCallbacks(borderUpdater);
			this.postDelayed(borderUpdater, 500L);
		}
	}

	private void drawTopFrame(Canvas canvas) {
		if (topFrame == null)
			return;

		// The top frame runs from the inner edge of the left top corner to its mirrored position,
		// so it doesn't overlap either corner.
		dstRect.left = insetX - sideFrame.getWidth() + cornerTopFrame.getWidth();
		dstRect.top = insetTop - topFrame.getHeight();
		dstRect.right = viewWidth - insetX - (cornerTopFrame.getWidth() - sideFrame.getWidth());
		dstRect.bottom = insetTop;
		canvas.drawBitmap(topFrame, topSrcRect, dstRect, paint);
	}

	/**
	 * Posted by recalcLayout; View.postDelayed runs it on the UI thread, where it calls
	 * notifyBorderChanged.
	 */
	BorderNotifier borderUpdater = new BorderNotifier(this);
	boolean notifying;

	/**
	 * notifying stays true only for the duration of the listener's callback.
	 */
	final void notifyBorderChanged() {
		notifying = true;
		if (borderListener != null) {
			borderListener.onBorderChanged(innerWidth, innerHeight, insetX, insetTop);
		}
		notifying = false;

	}

	private void drawBottomFrame(Canvas canvas) {
		if (bottomFrame == null)
			return;

		dstRect.left = insetX - sideFrame.getWidth() + cornerTopFrame.getWidth();
		// The bottom frame starts at the image's bottom edge and is exactly as tall as its bitmap.
		dstRect.top = viewHeight - insetBottom;
		dstRect.right = viewWidth - insetX - (cornerBottomFrame.getWidth() - sideFrame.getWidth());
		dstRect.bottom = (viewHeight - insetBottom) + bottomFrame.getHeight();
		canvas.drawBitmap(bottomFrame, bottomSrcRect, dstRect, paint);
	}

	private void drawSideFrames(Canvas canvas) {
		if (sideFrame == null)
			return;

		dstRect.left = insetX - sideFrame.getWidth();
		// The side piece is stretched from the bottom of the top corner to the top of the bottom
		// corner.
		dstRect.top = (insetTop - topFrame.getHeight()) + cornerTopFrame.getHeight();
		dstRect.right = insetX;
		dstRect.bottom = (viewHeight - insetBottom) - (cornerBottomFrame.getHeight() - bottomFrame.getHeight());
		canvas.drawBitmap(sideFrame, sideSrcRect, dstRect, paint);
	}

	private void drawTopCorner(Canvas canvas) {
		if (cornerTopFrame == null)
			return;

		dstRect.left = insetX - sideFrame.getWidth();
		dstRect.top = insetTop - topFrame.getHeight();
		dstRect.right = insetX - sideFrame.getWidth() + cornerTopFrame.getWidth();
		dstRect.bottom = insetTop - topFrame.getHeight() + cornerTopFrame.getHeight();
		canvas.drawBitmap(cornerTopFrame, cornerTopSrcRect, dstRect, paint);
	}

	private void drawBottomCorner(Canvas canvas) {
		if (cornerBottomFrame == null)
			return;

		dstRect.left = insetX - sideFrame.getWidth();
		// The bottom corner is raised by the height it has beyond the bottom frame, so its lower
		// edge meets the bottom frame's: top + corner height = image bottom + bottom frame height.
		dstRect.top = (viewHeight - insetBottom) - (cornerBottomFrame.getHeight() - bottomFrame.getHeight());
		dstRect.right = insetX - sideFrame.getWidth() + cornerBottomFrame.getWidth();
		dstRect.bottom = (viewHeight - insetBottom) - (cornerBottomFrame.getHeight() - bottomFrame.getHeight()) + cornerBottomFrame.getHeight();

		canvas.drawBitmap(cornerBottomFrame, cornerBottomSrcRect, dstRect, paint);
	}

	private void drawTopCornerMask(Canvas canvas) {
		if (cornerTopMask == null)
			return;

		// This is the same rectangle as drawTopCorner's, so the mask covers exactly the corner
		// piece's area.
		dstRect.left = (insetX) - sideFrame.getWidth();
		dstRect.top = insetTop - topFrame.getHeight();
		dstRect.right = insetX - sideFrame.getWidth() + cornerTopFrame.getWidth();
		dstRect.bottom = insetTop - topFrame.getHeight() + cornerTopFrame.getHeight();
		canvas.drawBitmap(cornerTopMask, cornerTopSrcRect, dstRect, paint);
	}

	private void drawBottomCornerMask(Canvas canvas) {
		if (cornerBottomMask == null)
			return;

		dstRect.left = insetX - sideFrame.getWidth();
		dstRect.top = (viewHeight - insetBottom) - (cornerBottomFrame.getHeight() - bottomFrame.getHeight());
		dstRect.right = insetX - sideFrame.getWidth() + cornerBottomFrame.getWidth();
		dstRect.bottom = (viewHeight - insetBottom) - (cornerBottomFrame.getHeight() - bottomFrame.getHeight()) + cornerBottomFrame.getHeight();
		canvas.drawBitmap(cornerBottomMask, cornerBottomSrcRect, dstRect, paint);
	}

	private void fillLeftGap(Canvas canvas) {
		// Black strip from the image's left edge to the corner pieces' inner edge, between the two
		// corners, where the corner masks don't reach.
		canvas.drawRect(insetX, insetTop - topFrame.getHeight() + cornerTopFrame.getHeight(), insetX - sideFrame.getWidth() + cornerTopFrame.getWidth(), (viewHeight - insetBottom) - (cornerBottomFrame.getHeight() - bottomFrame.getHeight()), paint);
	}

	private void fillTopGap(Canvas canvas) {
		// Black rectangle between the corner pieces' inner edges, from the image's top to its
		// bottom.
		canvas.drawRect(insetX - sideFrame.getWidth() + cornerTopFrame.getWidth(), insetTop, viewWidth - insetX - (cornerTopFrame.getWidth() - sideFrame.getWidth()), viewHeight - insetBottom, paint);
	}

	/**
	 * Requires an image. Works on a mutable ARGB_8888 copy, because drawing needs a mutable
	 * bitmap, and overlays half-alpha black. The paint's colour is restored, so the frame pieces
	 * stay opaque.
	 */
	public void dimImage() {
		image = image.copy(Bitmap.Config.ARGB_8888, true);
		Canvas imageCanvas = new Canvas(image);
		// Reusing dstRect here loses no layout, because every draw routine sets it again before
		// use.
		dstRect.left = 0;
		dstRect.top = 0;
		dstRect.right = image.getWidth();
		dstRect.bottom = image.getHeight();
		int savedColor = paint.getColor();
		paint.setColor(0x80000000);
		imageCanvas.drawRect(dstRect, paint);
		paint.setColor(savedColor);
		imageCanvas.drawColor(Color.TRANSPARENT);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without an image, nothing is drawn, not even the frame.
		if (image != null) {
			// The masked image goes first so that the frame pieces paint over its edges.
			drawMaskedFrame(canvas);
			drawTopFrame(canvas);
			drawBottomFrame(canvas);
			drawSideFrames(canvas);
			drawTopCorner(canvas);
			drawBottomCorner(canvas);

			// Draw the other side
			canvas.save();
			// The top and bottom frames already span the full width, so only the side and corner
			// pieces are mirrored.
			canvas.scale(-1, 1, viewWidth * 0.5f, viewHeight * 0.5f);
			drawSideFrames(canvas);
			drawTopCorner(canvas);
			drawBottomCorner(canvas);
			canvas.restore();
		}
	}

	public void setOnBorderChangedListener(BorderChangedListener borderChangedListener) {
		this.borderListener = borderChangedListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are taken whatever the mode; super.onMeasure then resets the measured
		// dimension to View's defaults, while layout uses the sizes stored here.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		viewAspectRatio = (double) viewWidth / (double) viewHeight;

		setMeasuredDimension(viewWidth, viewHeight);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		recalcLayout();
	}

	public void setImageBitmap(Bitmap imageBitmap) {
		// A null bitmap is ignored and the previous image stays.
		if (imageBitmap != null) {
			// Clearing the flag makes the layout below schedule a notification even when this is
			// called from within the listener.
			notifying = false;
			// Fresh rectangles for each image; dstRect must exist before onDraw or dimImage run.
			srcRect = new Rect();
			dstRect = new Rect();
			image = imageBitmap;
			imageAspectRatio = (double) imageBitmap.getWidth() / (double) imageBitmap.getHeight();
			srcRect.left = 0;
			srcRect.top = 0;
			srcRect.right = imageBitmap.getWidth();
			srcRect.bottom = imageBitmap.getHeight();
			recalcLayout();
		}
	}
}
