/*
 * Shows a bottom-anchored popup with a title, an HTML-capable editable message, an optional second
 * message, and a confirm button whose click handler the caller supplies. The constructor inflates
 * the layout, starts a slide-in animation on the content, wires the buttons, and sets up a
 * full-width, focusable window over a half-transparent black backdrop. Closing goes through the
 * overridden dismiss. When the cancel button is enabled, it first plays a slide-out animation and
 * only then really closes the window.
 */
package com.mivevel.nurserystock.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivevel.nurserystock.R;

/**
 * 自定义底部 PopupWindows
 */
public class BottowPopupWindow extends PopupWindow {

	private Context context;
	private View mMenuView;
	private TextView titleText;
	private EditText contentText;
	private TextView contentText2;
	private Button cancleBtn, confirmBtn;
	private LinearLayout ratingLayout;
	private RatingBar ratingBar;
	private BottowPopupWindow bottomPop;
	/**
	 * Also decides whether dismiss animates: when false, the cancel button is hidden and dismiss
	 * closes the window at once.
	 */
	boolean showCancle = true;

	public BottowPopupWindow(Context mcontext, View.OnClickListener itemsOnClick,
							 String confirmBtnStr, String title, String content, String content2,
							 boolean showCancle) {
		super(mcontext);

		this.showCancle = showCancle;
		this.context = mcontext;
		this.bottomPop = this;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog_bottom, null);
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in);
		anim.setFillEnabled(true);
		// Fill-after keeps the content at its final position once the slide-in ends instead of
		// snapping back.
		anim.setFillAfter(true);
		mMenuView.setAnimation(anim);				// 进入动画

		cancleBtn = (Button) mMenuView.findViewById(R.id.cancleBtn);
		confirmBtn = (Button) mMenuView.findViewById(R.id.confirmBtn);
		titleText = (TextView) mMenuView.findViewById(R.id.tx_title);
		contentText = (EditText) mMenuView.findViewById(R.id.tx_content);
		contentText2 = (TextView) mMenuView.findViewById(R.id.tx_content2);
		ratingLayout = (LinearLayout) mMenuView.findViewById(R.id.ratingLayout);
		ratingBar = (RatingBar) mMenuView.findViewById(R.id.ratingBar);

		if (!showCancle) {
			cancleBtn.setVisibility(View.GONE);// 默认显示，如果设置取消按钮不可见
		}
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});

		if (TextUtils.isEmpty(title)) {
			titleText.setVisibility(View.GONE);// 默认显示，如果标题为空则不显示
		}

		if (!TextUtils.isEmpty(content2)) {
			contentText2.setVisibility(View.VISIBLE);// 默认不显示，如果有内容则显示
		}

		titleText.setText(title);
		contentText.setText(Html.fromHtml(content));
		contentText2.setText(Html.fromHtml(content2));			// 提示文字可以为html文本

		// When confirmBtnStr is null or empty, the button keeps the label from the layout.
		if (!TextUtils.isEmpty(confirmBtnStr))
			confirmBtn.setText(confirmBtnStr);					// 设置确定按钮名称

		confirmBtn.setOnTouchListener(new View.OnTouchListener() {		// 设置确定按钮触摸事件

			public boolean onTouch(View view, MotionEvent arg1) {
				int action_type = arg1.getAction();
				return false;
			}
		});

		// The caller's listener only receives the click and does not close the popup, so it must
		// call dismiss itself if the popup should go away.
		confirmBtn.setOnClickListener(itemsOnClick);		// 设置点击的差异化事件

		// 设置弹出窗体的View
		this.setContentView(mMenuView);

		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopwAlpha);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x80000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The top of mainLayout, measured inside the inflated root, marks where the dialog
				// body starts, so touches above it fall on the dimmed area.
				int height = mMenuView.findViewById(R.id.mainLayout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch that reaches the root itself is consumed here.
				return true;
			}
		});

	}

	/**
	 * Set once the exit animation has finished and never reset, so every later dismiss call skips
	 * the animation and closes immediately.
	 */
	private boolean gbBoolean = false;
	// 重写关闭pop事件，添加退出动画
	@Override
	public void dismiss() {
		// With cancel enabled, the first call only starts the slide-out; the window stays open
		// until the animation ends and dismiss runs again.
		if (showCancle && !gbBoolean) {

			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.push_bottom_out);
			anim.setFillEnabled(true);
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {

				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationEnd(Animation animation) {
					gbBoolean = true;

					// The second dismiss is posted rather than called directly, so the window is
					// removed after the animation callback has returned.
					new Handler().post(new Runnable() {
						public void run() {
							bottomPop.dismiss();
						}
					});

				}
			});
			// Clearing the entry animation first lets the exit animation replace it on the content
			// view.
			mMenuView.clearAnimation();
			mMenuView.setAnimation(anim);

		} else
			super.dismiss();
	}

	public boolean getIfShowCancle() {
		return showCancle;
	}
}
