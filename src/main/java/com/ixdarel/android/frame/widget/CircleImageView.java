/*
 * ImageView that draws its picture clipped to the largest circle that fits its bounds. It can draw
 * a filled circle under the picture and a stroked ring over it. The border width sets both the
 * stroke width and how far the clip circle is inset, so the ring and the picture never overlap.
 * Each setter invalidates the view so the change is redrawn.
 */
package com.ixdarel.android.frame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片,带边框,可选圆形底色
 */
public class CircleImageView extends ImageView {

	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mClipPath = new Path();
	private int mBorderWidth = 0;
	private boolean mFillBackground = false;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.WHITE);
		mFillPaint.setStyle(Paint.Style.FILL);
	}

	public void setBorderColor(int color) {
		mBorderPaint.setColor(color);
		invalidate();
	}

	/**
	 * Border width in pixels.
	 */
	public void setBorderWidth(int width) {
		mBorderWidth = width;
		mBorderPaint.setStrokeWidth(width);
		invalidate();
	}

	/**
	 * show: fill the circle under the picture with color.
	 */
	public void setBackGround(boolean show, int color) {
		mFillBackground = show;
		mFillPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// For a 100x80 view the center is (50,40) and the radius is 40, the smaller half-side.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// A zero-sized view draws nothing, not even the picture.
		if (radius <= 0) {
			return;
		}
		if (mFillBackground) {
			canvas.drawCircle(cx, cy, radius, mFillPaint);
		}
		// The picture is clipped to the circle inside the border.
		mClipPath.reset();
		// The clip is inset by the full border width: radius 40 with border 4 clips the picture to
		// radius 36.
		mClipPath.addCircle(cx, cy, radius - mBorderWidth, Path.Direction.CW);
		// save and restore limit the clip to the picture, so the ring drawn afterwards is not cut
		// off.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (mBorderWidth > 0) {
			// A stroke is centered on its path, so radius minus half the width puts the ring
			// exactly between the clip edge and the outer edge: width 4 at radius 38 covers 36 to
			// 40.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
