/*
 * Image view moved and zoomed by touch through its image matrix: a pinch scales about the
 * gesture's focus, and a single finger translates by its movement. Screen width and height must be
 * set before dragging, since the finger's raw position is clamped to them.
 */
package com.mivevel.nurserystock.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的大图（荣誉图片详情）；拖动范围不超出屏幕宽高
 */
public class DragImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaler;
	private Activity mActivity;
	private int screen_W;
	private int screen_H;
	private float lastX;
	private float lastY;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setmActivity(Activity activity) {
		this.mActivity = activity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaler.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When a finger lifts, the anchor moves to the finger that stays, converted to screen
			// coordinates with pointer 0's raw-minus-local offset, so the image does not jump.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep) + event.getRawX() - event.getX();
			lastY = event.getY(keep) + event.getRawY() - event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !scaler.isInProgress()) {
				// Clamping stops the drag when the finger leaves the screen; with sizes left at 0,
				// every position clamps to 0 and nothing moves.
				float x = Math.max(0, Math.min(screen_W, event.getRawX()));
				float y = Math.max(0, Math.min(screen_H, event.getRawY()));
				matrix.postTranslate(x - lastX, y - lastY);
				setImageMatrix(matrix);
				lastX = x;
				lastY = y;
			}
			break;
		default:
			break;
		}
		super.onTouchEvent(event);
		return true;
	}
}
