/*
 * Plays a GIF resource by decoding it into a Movie and redrawing each frame, choosing the frame
 * from the time since the first draw; the measured size follows the movie's own size.
 */
package com.mivevel.nurserystock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.mivevel.nurserystock.R;

/**
 * 播放 GIF 资源的视图（加载动画）
 */
public class GifView extends View {

	private Movie mMovie;
	private long mStart;
	private boolean mPaused;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.gifViewStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView, R.attr.gifViewStyle, R.style.Widget_GifView);
		int gif = a.getResourceId(R.styleable.GifView_gif, 0);
		mPaused = a.getBoolean(R.styleable.GifView_paused, false);
		a.recycle();
		if (gif != 0) {
			setMovieResource(gif);
		}
	}

	public void setMovieResource(int movieResId) {
		// A failed read keeps the previous movie; a failed decode leaves null, and the view then
		// draws nothing.
		try (InputStream is = getResources().openRawResource(movieResId)) {
			mMovie = Movie.decodeStream(is);
		} catch (IOException ignored) {
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec), resolveSize(mMovie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mStart == 0) {
			mStart = now;
		}
		// A zero duration counts as 1000 ms; with duration 800 and 2000 ms elapsed, frame time 400
		// is shown. setMovieResource does not reset mStart.
		int duration = mMovie.duration() == 0 ? 1000 : mMovie.duration();
		mMovie.setTime(mPaused ? 0 : (int) ((now - mStart) % duration));
		mMovie.draw(canvas, 0, 0);
		if (!mPaused) {
			// Invalidating from onDraw keeps the animation running; a paused view shows frame 0
			// once.
			invalidate();
		}
	}
}
