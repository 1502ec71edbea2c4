package com.t.ui.circularprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An arc that spins between start() and stop(); each frame (about 60 a second) advances its
 * rotation.
 */
public class CircularProgressBar extends View {

	private static final float SWEEP_ANGLE = 270f;
	private static final float STEP_DEGREES = 8f;
	/**
	 * About 60 frames a second. At 8 degrees a frame, one turn takes 45 frames, about 0.72 s.
	 */
	private static final long FRAME_MS = 16;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float rotation;
	private boolean spinning;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!spinning) {
				return;
			}
			// Wraps at a full turn: 352 + 8 = 360 becomes 0.
			rotation = (rotation + STEP_DEGREES) % 360f;
			invalidate();
			// Reposts itself while spinning. stop() also removes the pending post, so no frame
			// runs after it.
			postDelayed(this, FRAME_MS);
		}
	};

	public CircularProgressBar(Context context) {
		this(context, null);
	}

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(4 * density);
		paint.setColor(Color.rgb(0x33, 0x99, 0xff));
	}

	/** Starts spinning; calling it while spinning changes nothing. */
	public void start() {
		if (spinning) {
			return;
		}
		spinning = true;
		// The first frame comes one FRAME_MS after start.
		postDelayed(frame, FRAME_MS);
	}

	/** Stops spinning and drops the pending frame. */
	public void stop() {
		spinning = false;
		removeCallbacks(frame);
	}

	public boolean isSpinning() {
		return spinning;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Inset by half the stroke so the line is not clipped at the edges. A 4 dp stroke at
		// density 2 is 8 px, giving an inset of 4.
		float inset = paint.getStrokeWidth() / 2;
		bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		// The -90 degrees puts rotation 0 at the top.
		canvas.drawArc(bounds, rotation - 90f, SWEEP_ANGLE, false, paint);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (spinning) {
			// Removing first keeps a re-attach from running two frame loops.
			removeCallbacks(frame);
			postDelayed(frame, FRAME_MS);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending frame but keeps spinning set, so a re-attach resumes.
		removeCallbacks(frame);
		super.onDetachedFromWindow();
	}
}
