/* Stand-in for IRecyclerView (com.aspsine.irecyclerview), not served by Maven Central: only the members this app calls. */
package com.aspsine.irecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A RecyclerView with header and footer views, refresh and load-more.
 * <ul>
 * <li>setIAdapter wraps the adapter: the header views (in one block) come before its items and
 * the footer views after them. Without headers or footers the positions are the adapter's own.</li>
 * <li>setRefreshing(true), or pulling the list down at its top and letting go, starts a refresh:
 * the refresh listener is called and a spinner shows at the top until setRefreshing(false).</li>
 * <li>Scrolling to the last item calls the load-more listener, once per list length.</li>
 * </ul>
 */
public class IRecyclerView extends RecyclerView {
	private static final int TYPE_HEADER = Integer.MIN_VALUE;
	private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private boolean refreshing;
	private boolean dispatchingRefresh;
	private int loadMoreAtCount = -1;
	private final LinearLayout headers;
	private final LinearLayout footers;
	private Wrapper wrapper;
	private float downY;
	private boolean pullFromTop;
	private float pull;
	private final Paint spinnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF spinnerRect = new RectF();

	public IRecyclerView(Context context) {
		this(context, null);
	}

	public IRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		headers = new LinearLayout(context);
		headers.setOrientation(LinearLayout.VERTICAL);
		footers = new LinearLayout(context);
		footers.setOrientation(LinearLayout.VERTICAL);
		spinnerPaint.setStyle(Paint.Style.STROKE);
		spinnerPaint.setStrokeWidth(dp(3));
		spinnerPaint.setColor(Color.GRAY);
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dx > 0 || dy > 0) {
					checkLoadMore();
				}
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** true starts a refresh (the listener is called unless one is running); false ends it. */
	public void setRefreshing(boolean refreshing) {
		if (this.refreshing == refreshing) {
			return;
		}
		this.refreshing = refreshing;
		invalidate();
		if (refreshing) {
			loadMoreAtCount = -1;
			if (refreshListener != null && !dispatchingRefresh) {
				dispatchingRefresh = true;
				try {
					refreshListener.onRefresh();
				} finally {
					dispatchingRefresh = false;
				}
			}
		}
	}

	public void addHeaderView(View view) {
		boolean had = headers.getChildCount() > 0;
		headers.addView(view);
		if (!had && wrapper != null) {
			wrapper.notifyItemInserted(0);
		}
	}

	public void addFooterView(View view) {
		boolean had = footers.getChildCount() > 0;
		footers.addView(view);
		if (!had && wrapper != null) {
			wrapper.notifyItemInserted(wrapper.getItemCount() - 1);
		}
	}

	/** The adapter given to setIAdapter, without the headers and footers. */
	public Adapter getIAdapter() {
		return wrapper != null ? wrapper.inner : null;
	}

	public void setIAdapter(Adapter adapter) {
		if (wrapper != null) {
			wrapper.release();
			wrapper = null;
		}
		if (adapter == null) {
			setAdapter(null);
			return;
		}
		wrapper = new Wrapper(adapter);
		setAdapter(wrapper);
		useFullSpans(getLayoutManager());
	}

	@Override
	public void setLayoutManager(LayoutManager layout) {
		super.setLayoutManager(layout);
		useFullSpans(layout);
	}

	/**
	 * The header block takes one position only while it holds views, so a list without headers
	 * keeps the adapter's own positions. The aspsine library's wrapper instead always puts a
	 * refresh header and a header container before the items, which shifts every adapter position
	 * by two. It also always puts a footer container and a load-more footer after the items.
	 */
	private int headerCount() {
		return headers.getChildCount() > 0 ? 1 : 0;
	}

	private int footerCount() {
		return footers.getChildCount() > 0 ? 1 : 0;
	}

	/** In a grid the header and footer blocks take the whole row. */
	private void useFullSpans(LayoutManager layout) {
		if (!(layout instanceof GridLayoutManager) || wrapper == null) {
			return;
		}
		final GridLayoutManager grid = (GridLayoutManager) layout;
		GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
		final GridLayoutManager.SpanSizeLookup items = old instanceof FullSpans ? ((FullSpans) old).items : old;
		grid.setSpanSizeLookup(new FullSpans(items, grid));
	}

	private final class FullSpans extends GridLayoutManager.SpanSizeLookup {
		final GridLayoutManager.SpanSizeLookup items;
		final GridLayoutManager grid;

		FullSpans(GridLayoutManager.SpanSizeLookup items, GridLayoutManager grid) {
			this.items = items;
			this.grid = grid;
		}

		@Override
		public int getSpanSize(int position) {
			if (wrapper == null || getAdapter() != wrapper) {
				return items.getSpanSize(position);
			}
			int type = wrapper.getItemViewType(position);
			if (type == TYPE_HEADER || type == TYPE_FOOTER) {
				return grid.getSpanCount();
			}
			return items.getSpanSize(position - headerCount());
		}
	}

	private void checkLoadMore() {
		Adapter adapter = getAdapter();
		if (loadMoreListener == null || refreshing || adapter == null) {
			return;
		}
		int count = adapter.getItemCount();
		if (count == 0 || count == loadMoreAtCount || lastVisiblePosition() < count - 1) {
			return;
		}
		loadMoreAtCount = count;
		loadMoreListener.onLoadMore();
	}

	private int lastVisiblePosition() {
		LayoutManager layout = getLayoutManager();
		if (layout instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) layout).findLastVisibleItemPosition();
		}
		if (layout instanceof StaggeredGridLayoutManager) {
			int last = -1;
			for (int p : ((StaggeredGridLayoutManager) layout).findLastVisibleItemPositions(null)) {
				last = Math.max(last, p);
			}
			return last;
		}
		return getChildCount() == 0 ? -1 : getChildAdapterPosition(getChildAt(getChildCount() - 1));
	}

	/** Pull down at the top and let go past the threshold: refresh. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				pullFromTop = refreshListener != null && !refreshing && !canScrollVertically(-1);
				pull = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (pullFromTop) {
					pull = canScrollVertically(-1) ? 0 : Math.max(0, ev.getY() - downY);
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean go = pullFromTop && ev.getActionMasked() == MotionEvent.ACTION_UP && pull >= dp(80);
				pullFromTop = false;
				pull = 0;
				invalidate();
				if (go) {
					setRefreshing(true);
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** The refresh spinner, drawn over the list at the top centre. */
	@Override
	public void draw(Canvas canvas) {
		// The library shows refresh progress in a refresh header view at list position 0. This
		// stub draws an arc over the list instead, so no row is taken for it.
		super.draw(canvas);
		float fraction = refreshing ? 1f : Math.min(1f, pull / dp(80));
		if (fraction <= 0) {
			return;
		}
		float r = dp(12);
		float cx = getWidth() / 2f;
		float cy = dp(8) + r + (refreshing ? 0 : Math.min(pull, dp(80)) / 4f);
		spinnerRect.set(cx - r, cy - r, cx + r, cy + r);
		float start = refreshing ? (SystemClock.uptimeMillis() % 1000) * 0.36f : -90;
		canvas.drawArc(spinnerRect, start, 300 * fraction, false, spinnerPaint);
		if (refreshing) {
			postInvalidateOnAnimation();
		}
	}

	private float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	private static final class Holder extends ViewHolder {
		Holder(View itemView) {
			super(itemView);
		}
	}

	/** The given adapter's items, with the header block before and the footer block after them. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private final class Wrapper extends Adapter<ViewHolder> {
		final Adapter inner;
		private final AdapterDataObserver observer = new AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyItemRangeChanged(positionStart + headerCount(), itemCount);
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
				notifyItemRangeChanged(positionStart + headerCount(), itemCount, payload);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyItemRangeInserted(positionStart + headerCount(), itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				for (int i = 0; i < itemCount; i++) {
					notifyItemMoved(fromPosition + headerCount() + i, toPosition + headerCount() + i);
				}
			}
		};

		Wrapper(Adapter inner) {
			this.inner = inner;
			setHasStableIds(inner.hasStableIds());
			inner.registerAdapterDataObserver(observer);
		}

		void release() {
			inner.unregisterAdapterDataObserver(observer);
		}

		@Override
		public int getItemCount() {
			return headerCount() + inner.getItemCount() + footerCount();
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headerCount()) {
				return TYPE_HEADER;
			}
			int item = position - headerCount();
			if (item >= inner.getItemCount()) {
				return TYPE_FOOTER;
			}
			return inner.getItemViewType(item);
		}

		@Override
		public long getItemId(int position) {
			int type = getItemViewType(position);
			if (type == TYPE_HEADER || type == TYPE_FOOTER) {
				return type;
			}
			return inner.getItemId(position - headerCount());
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
				FrameLayout frame = new FrameLayout(parent.getContext());
				boolean vertical = getLayoutManager() == null || getLayoutManager().canScrollVertically();
				frame.setLayoutParams(new RecyclerView.LayoutParams(
						vertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
						vertical ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
				return new Holder(frame);
			}
			return inner.onCreateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			int type = getItemViewType(position);
			if (type == TYPE_HEADER || type == TYPE_FOOTER) {
				// One block view, moved into whichever holder shows it.
				View block = type == TYPE_HEADER ? headers : footers;
				FrameLayout frame = (FrameLayout) holder.itemView;
				if (block.getParent() != frame) {
					if (block.getParent() != null) {
						((ViewGroup) block.getParent()).removeView(block);
					}
					frame.removeAllViews();
					frame.addView(block, new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				return;
			}
			inner.onBindViewHolder(holder, position - headerCount());
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
			int type = getItemViewType(position);
			if (type == TYPE_HEADER || type == TYPE_FOOTER) {
				onBindViewHolder(holder, position);
				return;
			}
			inner.onBindViewHolder(holder, position - headerCount(), payloads);
		}

		private boolean isBlock(ViewHolder holder) {
			return holder.getItemViewType() == TYPE_HEADER || holder.getItemViewType() == TYPE_FOOTER;
		}

		@Override
		public void onViewAttachedToWindow(ViewHolder holder) {
			if (isBlock(holder)) {
				ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
				if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
					((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
				}
				return;
			}
			inner.onViewAttachedToWindow(holder);
		}

		@Override
		public void onViewDetachedFromWindow(ViewHolder holder) {
			if (!isBlock(holder)) {
				inner.onViewDetachedFromWindow(holder);
			}
		}

		@Override
		public void onViewRecycled(ViewHolder holder) {
			if (!isBlock(holder)) {
				inner.onViewRecycled(holder);
			}
		}

		@Override
		public boolean onFailedToRecycleView(ViewHolder holder) {
			return isBlock(holder) || inner.onFailedToRecycleView(holder);
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			inner.onAttachedToRecyclerView(recyclerView);
		}

		@Override
		public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
			inner.onDetachedFromRecyclerView(recyclerView);
		}
	}
}
