/*
 * onTouchEvent tracks pull gestures: it resizes the header through its content height and
 * stretches the footer through its content's bottom margin, each by 1/1.8 of the finger movement.
 * On release these sizes decide whether a refresh or a load starts, and the refreshing and loading
 * flags then hold until stopRefresh or stopLoadMore. The list registers itself as its own scroll
 * listener and forwards scroll events to any listener set from outside.
 */
package com.mivevel.nurserystock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevel.nurserystock.R;

/**
 * 下拉刷新、上拉加载更多的 ListView：列表顶部下拉超过头部高度松开时调用 onRefresh，
 * 到底部上拉超过 50dp 松开（或点击底部）时调用 onLoadMore；数据回来后调用 stopRefresh/stopLoadMore。
 * 头部是列表的第0行，底部在 setAdapter 时加在最后。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger movement is divided by this, so dragging 90 px changes the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no previous touch position; every release resets it.
	 */
	private float lastY = -1;
	private IXListViewListener listener;
	/**
	 * Outside scroll listener, kept here because the list takes the real slot itself.
	 */
	private OnScrollListener scrollListener;

	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private View headerArrow;
	private View headerProgress;
	/**
	 * Pull height in pixels that triggers a refresh, and the height held open while refreshing.
	 */
	private int headerHeight;
	private boolean enablePullRefresh = true;
	private boolean refreshing;

	private View footerView;
	private View footerContent;
	private TextView footerHint;
	private View footerProgress;
	private boolean enablePullLoad;
	private boolean loading;
	/**
	 * Ensures the footer is added only once, even if setAdapter is called again.
	 */
	private boolean footerAdded;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Calls the superclass directly; the overridden setter would only store the listener.
		super.setOnScrollListener(this);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// 60dp in pixels, for example 120 at density 2.
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		setHeaderVisibleHeight(0);
		// Not selectable, but it takes position 0, ahead of every adapter row.
		addHeaderView(header, null, false);

		footerView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
		// The footer stays hidden until setPullLoadEnable(true).
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!footerAdded) {
			footerAdded = true;
			// Added before super.setAdapter so the list wraps the adapter with both header and
			// footer.
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			// Enabling also clears an unfinished load and resets the footer to its idle hint.
			loading = false;
			footerContent.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerHint.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.xlistview_footer_hint_normal);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			footerContent.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
		}
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderState(false);
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * 加载更多完成
	 */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerProgress.setVisibility(View.GONE);
			footerHint.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * 头部显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no preceding down starts from this point with zero delta.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header grows only at the top of the list, and only once it is already open or
			// the finger moves down; moving up shrinks it again.
			if (enablePullRefresh && getFirstVisiblePosition() == 0 && (headerVisibleHeight() > 0 || dy > 0)) {
				setHeaderVisibleHeight((int) (headerVisibleHeight() + dy / OFFSET_RADIO));
				if (!refreshing) {
					setHeaderState(false);
					headerHint.setText(headerVisibleHeight() > headerHeight ? R.string.xlistview_header_hint_ready
							: R.string.xlistview_header_hint_normal);
				}
			} else if (enablePullLoad && footerAdded && getLastVisiblePosition() == getCount() - 1
					&& (footerMargin() > 0 || dy < 0)) {
				// Applies when the footer row is the last visible one; moving up gives a negative
				// dy, so subtracting it grows the margin.
				setFooterMargin((int) (footerMargin() - dy / OFFSET_RADIO));
				if (!loading) {
					footerHint.setText(footerMargin() > loadMoreDelta() ? R.string.xlistview_footer_hint_ready
							: R.string.xlistview_footer_hint_normal);
				}
			}
			break;
		default:
			// Every other action, including up and cancel, ends the pull; getAction is unmasked,
			// so multi-touch actions arrive here too.
			lastY = -1;
			// Releasing beyond headerHeight starts one refresh, and the refreshing flag blocks
			// another until stopRefresh.
			if (enablePullRefresh && !refreshing && headerVisibleHeight() > headerHeight) {
				refreshing = true;
				setHeaderState(true);
				if (listener != null) {
					listener.onRefresh();
				}
			}
			// The header snaps to exactly headerHeight while refreshing and closes otherwise.
			setHeaderVisibleHeight(refreshing ? headerHeight : 0);
			// Pulling the footer past 50dp, for example 100 px at density 2, starts a load on
			// release.
			if (enablePullLoad && footerMargin() > loadMoreDelta()) {
				startLoadMore();
			}
			setFooterMargin(0);
			break;
		}
		// The event is always passed on, so ordinary scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Blocks a second load, whether from a click or a pull, and any load once pulling is
		// disabled.
		if (loading || !enablePullLoad) {
			return;
		}
		loading = true;
		footerHint.setVisibility(View.GONE);
		footerProgress.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderState(boolean refreshingNow) {
		headerArrow.setVisibility(refreshingNow ? View.INVISIBLE : View.VISIBLE);
		headerProgress.setVisibility(refreshingNow ? View.VISIBLE : View.INVISIBLE);
		headerHint.setText(refreshingNow ? R.string.xlistview_header_hint_loading : R.string.xlistview_header_hint_normal);
	}

	private int headerVisibleHeight() {
		// The height lives in the content's layout params, which must be LinearLayout params for
		// the setter's cast.
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Clamped at 0, so pushing up cannot give a negative height.
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	private int footerMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		footerContent.setLayoutParams(lp);
	}

	private int loadMoreDelta() {
		return (int) (50 * getResources().getDisplayMetrics().density);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
