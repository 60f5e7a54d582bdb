/*
 * Shows a bottom popup with one or two plain-text messages, a cancel button and an option row
 * whose click handler the caller supplies. The constructor inflates the layout, wires the cancel
 * button and the nursery row, and sets up a full-width, focusable window over a half-transparent
 * black backdrop; taps above the main layout close it. Dismissal goes through the overridden
 * dismiss, which first plays a slide-out animation when the cancel button is enabled.
 */
package com.mivevel.nurserystock.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivevel.nurserystock.R;

/**
 * 自定义底部 PopupWindows
 */
public class ReleasePopupWindow extends PopupWindow {

	private Context contex;
	private View mMenuView;
	private TextView contentText;
	private TextView contentText2;
	private Button cancleBtn;
	private LinearLayout lay_perfect_nursery;
	private LinearLayout lay_perfect_enterprise;
	private ReleasePopupWindow bottomPop;
	/**
	 * Controls both the cancel button's visibility and whether dismiss animates.
	 */
	boolean showCancle = true;

	public ReleasePopupWindow(Context context, View.OnClickListener nurseryOnClick,
							 String content, String content2,
							 boolean showCancle) {
		super(context);

		this.showCancle = showCancle;
		this.contex = context;
		this.bottomPop = this;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.release_dialog_bottom, null);
		cancleBtn = (Button) mMenuView.findViewById(R.id.cancleBtn);
		lay_perfect_nursery = (LinearLayout) mMenuView.findViewById(R.id.lay_perfect_nursery);
		lay_perfect_enterprise = (LinearLayout) mMenuView.findViewById(R.id.lay_perfect_enterprise);
		contentText = (TextView) mMenuView.findViewById(R.id.tx_content);
		contentText2 = (TextView) mMenuView.findViewById(R.id.tx_content2);

		if(!showCancle){
			cancleBtn.setVisibility(View.GONE);//默认显示，如果设置取消按钮不可见
		}
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});

		// This check hides contentText when content is empty; contentText2 is shown only by the
		// content2 check below.
		if(TextUtils.isEmpty(content)){
			contentText.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(content2)){
			contentText2.setVisibility(View.VISIBLE);//默认不显示，如果有内容则显示
		}

		// Set as plain text, not parsed as HTML, so any markup shows literally.
		contentText.setText(content);
		contentText2.setText(content2);

		// The caller's listener is attached to the nursery row alone and does not close the popup
		// by itself.
		lay_perfect_nursery.setOnClickListener(nurseryOnClick);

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
				// Touches above the top of mainLayout land on the backdrop and close the popup on
				// release; every touch reaching the root is consumed.
				int height = mMenuView.findViewById(R.id.mainLayout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
	/**
	 * Becomes true after the exit animation ends and is never reset, so every later dismiss call
	 * closes immediately.
	 */
	private boolean gbBoolean = false;

	// 重写关闭pop事件，添加退出动画
	@Override
	public void dismiss() {
		// The first call only starts the slide-out; the real close happens when the animation's
		// end callback calls dismiss again.
		if (showCancle && !gbBoolean) {

			Animation anim = AnimationUtils.loadAnimation(contex,
					R.anim.push_bottom_out);
			anim.setFillEnabled(true);
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}
				@Override
				public void onAnimationRepeat(Animation animation) {

				}
				@Override
				public void onAnimationEnd(Animation animation) {
					gbBoolean = true;
					// With gbBoolean now set, this call reaches super.dismiss; it runs directly
					// inside the end callback rather than being posted.
					bottomPop.dismiss();
				}
			});
			// Clearing first lets the exit animation replace any animation already on the view.
			mMenuView.clearAnimation();
			mMenuView.setAnimation(anim);

		} else
			super.dismiss();
	}

	public boolean getIfShowCancle() {
		return showCancle;
	}
}
