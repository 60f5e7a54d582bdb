/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served by Maven Central: only the members this app calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter's titles in one row with its indicator drawn over them. In adjust mode the titles
 * share the width evenly; otherwise the row scrolls sideways and keeps the selected title at
 * scrollPivotX (0 = left edge, 1 = right edge) of the visible width.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
	private CommonNavigatorAdapter adapter;
	private boolean adjustMode;
	private float scrollPivotX = 0.5f;
	private HorizontalScrollView scrollView;
	private IPagerIndicator indicator;
	private final List<View> titles = new ArrayList<>();
	private boolean attached;
	private int selected;

	public CommonNavigator(Context context) {
		super(context);
	}

	public CommonNavigatorAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(CommonNavigatorAdapter adapter) {
		this.adapter = adapter;
		if (attached) {
			build();
		}
	}

	public boolean isAdjustMode() {
		return adjustMode;
	}

	public void setAdjustMode(boolean adjustMode) {
		this.adjustMode = adjustMode;
		if (attached) {
			build();
		}
	}

	public float getScrollPivotX() {
		return scrollPivotX;
	}

	public void setScrollPivotX(float scrollPivotX) {
		this.scrollPivotX = scrollPivotX;
	}

	@Override
	public void onAttachToMagicIndicator() {
		attached = true;
		build();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (indicator != null) {
			indicator.onPageScrolled(position, positionOffset);
		}
		if (scrollView == null || titles.isEmpty() || scrollView.getWidth() == 0) {
			return;
		}
		int current = Math.max(0, Math.min(position, titles.size() - 1));
		int next = Math.min(current + 1, titles.size() - 1);
		float centre = centreOf(titles.get(current)) + (centreOf(titles.get(next)) - centreOf(titles.get(current))) * positionOffset;
		scrollView.scrollTo((int) (centre - scrollView.getWidth() * scrollPivotX), 0);
	}

	@Override
	public void onPageSelected(int position) {
		selected = position;
		for (int i = 0; i < titles.size(); i++) {
			View title = titles.get(i);
			if (title instanceof IPagerTitleView) {
				if (i == position) {
					((IPagerTitleView) title).onSelected();
				} else {
					((IPagerTitleView) title).onDeselected();
				}
			}
		}
	}

	private static float centreOf(View view) {
		return (view.getLeft() + view.getRight()) / 2f;
	}

	private void build() {
		removeAllViews();
		titles.clear();
		indicator = null;
		scrollView = null;
		FrameLayout content = new FrameLayout(getContext());
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		if (adjustMode) {
			content.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			content.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			scrollView = new HorizontalScrollView(getContext());
			scrollView.setHorizontalScrollBarEnabled(false);
			scrollView.setFillViewport(true);
			scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			IPagerTitleView title = adapter.getTitleView(getContext(), i);
			if (!(title instanceof View)) {
				continue;
			}
			View view = (View) title;
			LinearLayout.LayoutParams lp = adjustMode
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			row.addView(view, lp);
			titles.add(view);
		}
		IPagerIndicator ind = adapter.getIndicator(getContext());
		if (ind instanceof View) {
			indicator = ind;
			content.addView((View) ind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			ind.setTitleViews(titles);
			ind.onPageScrolled(selected, 0f);
		}
		// The selection is applied again only here, when the titles are rebuilt. The library's
		// CommonNavigator also applies the current selection and scroll again after each layout,
		// once the title positions are known. This stub does not do that, so the row reaches the
		// selected title only on the next page event.
		onPageSelected(selected);
	}
}
