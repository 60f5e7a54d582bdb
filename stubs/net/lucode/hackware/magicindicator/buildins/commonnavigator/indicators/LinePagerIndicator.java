/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served by Maven Central: only the members this app calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line along the bottom under the selected title. Its width: the whole title (mode 0), the
 * title's text (MODE_WRAP_CONTENT) or lineWidth (MODE_EXACTLY). While the pager is dragged its
 * left end moves by startInterpolator and its right end by endInterpolator.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
	private static final int MODE_MATCH_EDGE = 0;
	public static final int MODE_WRAP_CONTENT = 1;
	public static final int MODE_EXACTLY = 2;

	private int mode = MODE_MATCH_EDGE;
	private float lineHeight;
	private float lineWidth;
	private float roundRadius;
	private Interpolator startInterpolator = new LinearInterpolator();
	private Interpolator endInterpolator = new LinearInterpolator();
	private List<Integer> colors = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final ArgbEvaluator argb = new ArgbEvaluator();
	private List<View> titles = new ArrayList<>();
	private int position;
	private float positionOffset;

	public LinePagerIndicator(Context context) {
		super(context);
		lineHeight = UIUtil.dip2px(context, 3);
		lineWidth = UIUtil.dip2px(context, 10);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		if (mode < MODE_MATCH_EDGE || mode > MODE_EXACTLY) {
			throw new IllegalArgumentException("mode " + mode + " not supported");
		}
		this.mode = mode;
		invalidate();
	}

	public float getLineHeight() {
		return lineHeight;
	}

	public void setLineHeight(float lineHeight) {
		this.lineHeight = lineHeight;
		invalidate();
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
		invalidate();
	}

	public float getRoundRadius() {
		return roundRadius;
	}

	public void setRoundRadius(float roundRadius) {
		this.roundRadius = roundRadius;
		invalidate();
	}

	public Interpolator getStartInterpolator() {
		return startInterpolator;
	}

	public void setStartInterpolator(Interpolator startInterpolator) {
		this.startInterpolator = startInterpolator != null ? startInterpolator : new LinearInterpolator();
	}

	public Interpolator getEndInterpolator() {
		return endInterpolator;
	}

	public void setEndInterpolator(Interpolator endInterpolator) {
		this.endInterpolator = endInterpolator != null ? endInterpolator : new LinearInterpolator();
	}

	/** One colour per page in turn; the line blends between them while the pager is dragged. */
	public void setColors(Integer... colors) {
		this.colors = new ArrayList<>(Arrays.asList(colors));
		invalidate();
	}

	@Override
	public void setTitleViews(List<View> titles) {
		this.titles = titles;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset) {
		this.position = position;
		this.positionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (titles.isEmpty()) {
			return;
		}
		int current = Math.max(0, Math.min(position, titles.size() - 1));
		int next = Math.min(current + 1, titles.size() - 1);
		float[] from = span(titles.get(current));
		float[] to = span(titles.get(next));
		float left = from[0] + (to[0] - from[0]) * startInterpolator.getInterpolation(positionOffset);
		float right = from[1] + (to[1] - from[1]) * endInterpolator.getInterpolation(positionOffset);
		paint.setColor(color(current, next));
		rect.set(left, getHeight() - lineHeight, right, getHeight());
		canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
	}

	private int color(int current, int next) {
		if (colors.isEmpty()) {
			return Color.BLACK;
		}
		int a = colors.get(current % colors.size());
		int b = colors.get(next % colors.size());
		return (Integer) argb.evaluate(positionOffset, a, b);
	}

	/** Left and right x of the line under the title, by mode. */
	private float[] span(View title) {
		float centre = (title.getLeft() + title.getRight()) / 2f;
		float width;
		if (mode == MODE_EXACTLY) {
			width = lineWidth;
		} else if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
			// In this stub, any TextView title gets a line as wide as its measured text. The
			// library takes the text span only from titles that implement its measurable title
			// interface, and uses the whole title for any other view.
			TextView text = (TextView) title;
			width = Math.min(text.getPaint().measureText(String.valueOf(text.getText())), title.getWidth());
		} else {
			width = title.getWidth();
		}
		return new float[] {centre - width / 2f, centre + width / 2f};
	}
}
