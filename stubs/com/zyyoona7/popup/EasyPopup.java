/* Stand-in for EasyPopup (com.zyyoona7.popup), not served by Maven Central: only the members this app calls. */
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A chained builder over a real {@link PopupWindow}: set the content and options, call
 * {@link #apply()}, then show it. With background dim on, the window under the popup is covered
 * by a colour of alpha dimValue while the popup shows.
 */
public class EasyPopup {
	/** yGravity of {@link #showAtAnchorView}: centred on the anchor, above, below, top edges level, bottom edges level. */
	private static final int V_CENTER = 0;
	private static final int V_ABOVE = 1;
	private static final int V_BELOW = 2;
	private static final int V_ALIGN_TOP = 3;
	private static final int V_ALIGN_BOTTOM = 4;
	/** xGravity of {@link #showAtAnchorView}: centred on the anchor, left of it, right of it, left edges level, right edges level. */
	private static final int H_CENTER = 0;
	private static final int H_LEFT = 1;
	private static final int H_RIGHT = 2;
	private static final int H_ALIGN_LEFT = 3;
	private static final int H_ALIGN_RIGHT = 4;

	private View contentView;
	private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int animationStyle = -1;
	private boolean focusAndOutside = true;
	private boolean dimEnabled;
	private float dimValue = 0.7f;
	private int dimColor = Color.BLACK;
	private PopupWindow popup;
	private ColorDrawable dim;
	private ViewGroup dimmedRoot;

	public static EasyPopup create() {
		return new EasyPopup();
	}

	public EasyPopup setContentView(Context context, int layoutId) {
		return setContentView(context, layoutId, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** width and height are pixels or MATCH_PARENT (-1) / WRAP_CONTENT (-2). */
	public EasyPopup setContentView(Context context, int layoutId, int width, int height) {
		contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
		this.width = width;
		this.height = height;
		return this;
	}

	public EasyPopup setAnimationStyle(int animationStyle) {
		this.animationStyle = animationStyle;
		return this;
	}

	/** true: the popup takes focus and a touch outside it dismisses it. */
	public EasyPopup setFocusAndOutsideEnable(boolean enable) {
		focusAndOutside = enable;
		return this;
	}

	public EasyPopup setBackgroundDimEnable(boolean enable) {
		dimEnabled = enable;
		return this;
	}

	/** Dim strength from 0 (none) to 1 (opaque). */
	public EasyPopup setDimValue(float value) {
		dimValue = Math.max(0f, Math.min(1f, value));
		return this;
	}

	public EasyPopup setDimColor(int color) {
		dimColor = color;
		return this;
	}

	/** Builds the PopupWindow from the settings; findViewById works from here on. */
	public EasyPopup apply() {
		if (contentView == null) {
			throw new IllegalStateException("setContentView must be called before apply");
		}
		popup = new PopupWindow(contentView, width, height);
		if (animationStyle != -1) {
			popup.setAnimationStyle(animationStyle);
		}
		popup.setFocusable(focusAndOutside);
		popup.setOutsideTouchable(focusAndOutside);
		popup.setBackgroundDrawable(focusAndOutside ? new ColorDrawable(Color.TRANSPARENT) : null);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				removeDim();
			}
		});
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		return contentView == null ? null : (T) contentView.findViewById(id);
	}

	/** Shows the popup in parent's window at the given Gravity and offsets. */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (popup == null) {
			apply();
		}
		addDim(parent);
		popup.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Shows the popup next to anchor: yGravity one of V_*, xGravity one of H_*, then moved by x and y.
	 */
	public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
		if (popup == null) {
			apply();
		}
		int[] size = measureContent(anchor);
		int w = size[0];
		int h = size[1];
		int aw = anchor.getWidth();
		int ah = anchor.getHeight();
		// showAsDropDown offsets count from the anchor's bottom-left corner.
		int xOff;
		switch (xGravity) {
			case H_LEFT: xOff = -w; break;
			case H_RIGHT: xOff = aw; break;
			case H_ALIGN_LEFT: xOff = 0; break;
			case H_ALIGN_RIGHT: xOff = aw - w; break;
			default: xOff = (aw - w) / 2; break;
		}
		int yOff;
		switch (yGravity) {
			case V_ABOVE: yOff = -(ah + h); break;
			case V_BELOW: yOff = 0; break;
			case V_ALIGN_TOP: yOff = -ah; break;
			case V_ALIGN_BOTTOM: yOff = -h; break;
			default: yOff = -(ah + h) / 2; break;
		}
		addDim(anchor);
		popup.showAsDropDown(anchor, xOff + x, yOff + y);
	}

	public void dismiss() {
		if (popup != null) {
			popup.dismiss();
		}
	}

	private int[] measureContent(View anchor) {
		int screenW = anchor.getRootView().getWidth();
		int screenH = anchor.getRootView().getHeight();
		contentView.measure(spec(width, screenW), spec(height, screenH));
		return new int[] {contentView.getMeasuredWidth(), contentView.getMeasuredHeight()};
	}

	private static int spec(int size, int available) {
		if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
			return View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.EXACTLY);
		}
		if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
			return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
	}

	private void addDim(View inWindowOf) {
		removeDim();
		if (!dimEnabled || !(inWindowOf.getRootView() instanceof ViewGroup)) {
			return;
		}
		dimmedRoot = (ViewGroup) inWindowOf.getRootView();
		dim = new ColorDrawable(dimColor);
		dim.setBounds(0, 0, dimmedRoot.getWidth(), dimmedRoot.getHeight());
		dim.setAlpha((int) (255 * dimValue));
		dimmedRoot.getOverlay().add(dim);
	}

	private void removeDim() {
		if (dimmedRoot != null && dim != null) {
			dimmedRoot.getOverlay().remove(dim);
		}
		dimmedRoot = null;
		dim = null;
	}
}
