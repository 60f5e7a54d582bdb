/*
 * Draws five stars as paths, filling the first rating stars in amber and the rest in grey. When
 * clickAble is true, an ACTION_UP sets the rating from where the touch was. Measuring, drawing and
 * touch handling all split the width into five equal cells.
 */
package com.mivevel.nurserystock.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级（5颗）：点亮 rating 颗；可点击时点哪颗就打几星
 */
public class StarBar extends View {

	private static final int COUNT = 5;
	private int rating;
	private boolean clickAble = true;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StarBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean getClickAble() {
		return clickAble;
	}

	public void setClickAble(boolean clickAble) {
		this.clickAble = clickAble;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		// The value is clamped, so setRating(7) stores 5 and setRating(-1) stores 0.
		this.rating = Math.max(0, Math.min(COUNT, rating));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for one 16 dp cell per star. At density 2 that is 160 by 32 px, subject to the
		// parent's measure specs.
		int size = (int) (16 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size * COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The smaller of a fifth of the width and the full height is used, so each star fits
		// inside its cell.
		float size = Math.min(getWidth() / (float) COUNT, getHeight());
		for (int i = 0; i < COUNT; i++) {
			paint.setColor(i < rating ? 0xFFFFB300 : 0xFFDDDDDD);
			canvas.drawPath(star(i * size + size / 2, size / 2, size / 2), paint);
		}
	}

	private static Path star(float cx, float cy, float r) {
		Path path = new Path();
		for (int i = 0; i < 10; i++) {
			// Ten points 36 degrees apart, starting straight up. Even points lie on the outer
			// radius and odd points at 0.4 of it, which forms a five-pointed star.
			double a = Math.PI / 5 * i - Math.PI / 2;
			float len = i % 2 == 0 ? r : r * 0.4f;
			float x = cx + (float) (len * Math.cos(a));
			float y = cy + (float) (len * Math.sin(a));
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
		return path;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!clickAble || getWidth() == 0) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The rating is the cell index plus one. On a 200 px bar, x = 130 is in cell 130/40 =
			// 3, which gives 4 stars. At x = 200 the result is 6, which setRating clamps to 5.
			setRating((int) (event.getX() / (getWidth() / (float) COUNT)) + 1);
		}
		// Consuming every event keeps the gesture coming to this view through to ACTION_UP.
		return true;
	}
}
