/* Stand-in for JPTabBar (com.jpeng.jptabbar), not served by Maven Central: only the members this app calls. */
package com.jpeng.jptabbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A bottom tab bar. The tabs come from the int[] fields of the host Activity's class marked
 * {@link Titles}, {@link SeleIcons} and {@link NorIcons} (read by reflection, static or not).
 * A round "+" view sits in the middle of the tabs; tab i shows page i of the container ViewPager.
 */
public class JPTabBar extends LinearLayout {
	static final int NORMAL_COLOR = Color.parseColor("#999999");
	static final int SELECTED_COLOR = Color.parseColor("#00BD4A");

	private final List<ImageView> icons = new ArrayList<>();
	private final List<TextView> texts = new ArrayList<>();
	private int[] titles = new int[0];
	private int[] seleIcons;
	private int[] norIcons;
	private View middleView;
	private ViewPager pager;
	private boolean pageAnimate;
	private int selected = -1;

	public JPTabBar(Context context, AttributeSet attrs) {
		// The XML attributes reach only the LinearLayout here. The library also reads its own
		// attributes from attrs, such as the tab colours, the text size and the middle view's
		// layout; this stub ignores them and uses fixed values.
		super(context, attrs);
		setOrientation(HORIZONTAL);
		readTabArrays();
		buildTabs();
		select(0);
	}

	/** The round view between the tabs; the app sets its click listener. */
	public View getMiddleView() {
		return middleView;
	}

	/** Whether a tab click scrolls the ViewPager smoothly to its page. */
	public void setPageAnimateEnable(boolean enable) {
		pageAnimate = enable;
	}

	/** Links the tabs with the pager: a tab click changes the page, paging selects the tab. */
	public void setContainer(ViewPager viewPager) {
		pager = viewPager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		select(pager.getCurrentItem());
	}

	private void readTabArrays() {
		Activity activity = findActivity(getContext());
		if (activity == null) {
			return;
		}
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() != int[].class) {
					continue;
				}
				if (f.isAnnotationPresent(Titles.class)) {
					int[] value = readField(f, activity);
					titles = value != null ? value : titles;
				} else if (f.isAnnotationPresent(SeleIcons.class)) {
					seleIcons = readField(f, activity);
				} else if (f.isAnnotationPresent(NorIcons.class)) {
					norIcons = readField(f, activity);
				}
			}
		}
	}

	private static int[] readField(Field f, Object owner) {
		try {
			f.setAccessible(true);
			return (int[]) f.get(owner);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	private static Activity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	private void buildTabs() {
		Context context = getContext();
		int middleAt = titles.length / 2;
		for (int i = 0; i < titles.length; i++) {
			if (i == middleAt) {
				addMiddle(context);
			}
			LinearLayout tab = new LinearLayout(context);
			tab.setOrientation(VERTICAL);
			tab.setGravity(Gravity.CENTER);
			ImageView icon = new ImageView(context);
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			int size = dp(24);
			tab.addView(icon, new LayoutParams(size, size));
			TextView text = new TextView(context);
			text.setText(titles[i]);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			text.setGravity(Gravity.CENTER);
			tab.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabClick(index);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			icons.add(icon);
			texts.add(text);
		}
		// A round "+" middle view is always added here, even when there are no tabs. In the
		// library, a middle view exists only when a layout for it is named in the XML attributes.
		if (middleView == null) {
			addMiddle(context);
		}
	}

	private void addMiddle(Context context) {
		TextView plus = new TextView(context);
		plus.setText("+");
		plus.setTextColor(Color.WHITE);
		plus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		plus.setGravity(Gravity.CENTER);
		GradientDrawable round = new GradientDrawable();
		round.setShape(GradientDrawable.OVAL);
		round.setColor(SELECTED_COLOR);
		plus.setBackground(round);
		FrameLayout holder = new FrameLayout(context);
		int size = dp(44);
		holder.addView(plus, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
		addView(holder, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		middleView = plus;
	}

	private void onTabClick(int index) {
		if (pager != null) {
			pager.setCurrentItem(index, pageAnimate);
		}
		select(index);
	}

	private void select(int index) {
		if (index < 0 || index >= texts.size() || index == selected) {
			return;
		}
		selected = index;
		for (int i = 0; i < texts.size(); i++) {
			boolean on = i == index;
			texts.get(i).setTextColor(on ? SELECTED_COLOR : NORMAL_COLOR);
			int[] iconIds = on ? seleIcons : norIcons;
			if (iconIds != null && i < iconIds.length) {
				icons.get(i).setImageResource(iconIds[i]);
			}
			icons.get(i).setSelected(on);
			texts.get(i).setSelected(on);
		}
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
