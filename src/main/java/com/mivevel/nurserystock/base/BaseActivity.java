/*
 * Base for the app's activities. On creation it injects xUtils-annotated members, registers the
 * activity with both BaseApplication and ActivityManager (onDestroy removes it from both), and, if
 * a subclass supplies a layout id, runs a fixed setup sequence. It also offers title-bar helpers
 * that look up fixed pu_top_* ids in the current content view. A loading dialog is built through
 * the managed showDialog/onCreateDialog/onPrepareDialog API, with a GIF layout as its content.
 * Toast helpers keep the last toast so it can be cancelled.
 */
package com.mivevel.nurserystock.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.utils.ActivityManager;
import com.mivevel.nurserystock.view.GifView;

/**
 * 
 * Activity 基类
 * 
 */

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * LOADING对话框的ID
	 */
	private static final int progress = 10;
	/**
	 * 吐司
	 */
	private Toast toast;
	/**
	 * ProgressDialog
	 */

	private ProgressDialog progressDialog;
	/**
	 * title
	 */

	private String title;
	/**
	 * message
	 */

	private String message;
	private final String LOADING = "";
	protected NotificationManager notificationManager;
	private static final int notifiId = 11;
	/**
	 * 当前Activity（模板方法版本的子类使用）
	 */
	protected Context mContext;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		BaseApplication.getInstance().addActivity(this);
		ActivityManager.INSTANCE.addActivity(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// When ActivityHelper.hasSmartBar() reports true, the navigation bar is hidden for this
		// window.
		if (ActivityHelper.hasSmartBar()) {
		      getWindow().getDecorView().setSystemUiVisibility(
		          View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		    }
		mContext = this;
		// Subclasses that give a layout here get the template order; the others set their own
		// content view after super.onCreate.
		if (attachLayoutRes() != 0) {
			setContentView(attachLayoutRes());
			setStatusBar();
			initData();
			initView();
			start();
		}
	}

	/**
	 * 布局文件id，0表示子类自己设置布局
	 */
	protected int attachLayoutRes() {
		// The default of 0 skips the template sequence in onCreate.
		return 0;
	}

	protected void setStatusBar() {
	}

	protected void initData() {
	}

	protected void initView() {
	}

	protected void start() {
	}

	public Context getMContext() {
		return mContext;
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * Takes a View so a layout's onClick attribute can bind to it.
	 */
	public void back(View view) {
		finish();
	}
	
	/**
	 * The content view must contain the pu_top_* ids, or the lookups below return null and the
	 * calls on them throw. The right image is made INVISIBLE, which keeps its space, while the
	 * right text is GONE.
	 */
	public void setTitle(String title) {
		TextView pu_top_txt_title = (TextView) findViewById(R.id.pu_top_txt_title);
		pu_top_txt_title.setText(title);

		ImageView rightImg = (ImageView) findViewById(R.id.pu_top_btn_right);
		TextView rightText = (TextView) findViewById(R.id.pu_top_right_text);
		rightImg.setVisibility(View.INVISIBLE);
		rightText.setVisibility(View.GONE);

		
		ImageView pu_top_btn_left = (ImageView) findViewById(R.id.pu_top_btn_left);
		pu_top_btn_left.setVisibility(View.VISIBLE);
		pu_top_btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setTitleWithRightImg(String title, int rightImgId,
			final View.OnClickListener rightImgClickListener) {

		TextView pu_top_txt_title = (TextView) findViewById(R.id.pu_top_txt_title);
		pu_top_txt_title.setText(title);

		ImageView rightImg = (ImageView) findViewById(R.id.pu_top_btn_right);
		// An id of 0 falls back to btn_next. The image's visibility is not changed here, so it
		// keeps whatever state the layout or an earlier call left it in.
		rightImg.setImageResource(rightImgId == 0 ? R.drawable.btn_next
				: rightImgId);
		rightImg.setOnClickListener(rightImgClickListener);

		ImageView pu_top_btn_left = (ImageView) findViewById(R.id.pu_top_btn_left);
		pu_top_btn_left.setVisibility(View.VISIBLE);
		pu_top_btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setTitleWithRightText(String title, String rightTextStr,
			final View.OnClickListener rightTextClickListener) {

		TextView pu_top_txt_title = (TextView) findViewById(R.id.pu_top_txt_title);
		pu_top_txt_title.setText(title);

		ImageView rightImg = (ImageView) findViewById(R.id.pu_top_btn_right);
		// The text variant removes the right image entirely so only the text occupies that slot.
		rightImg.setVisibility(View.GONE);
		TextView rightText = (TextView) findViewById(R.id.pu_top_right_text);
		rightText.setText(rightTextStr);
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(rightTextClickListener);

		ImageView pu_top_btn_left = (ImageView) findViewById(R.id.pu_top_btn_left);
		pu_top_btn_left.setVisibility(View.VISIBLE);
		pu_top_btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 显示LOADING对话框
	 */
	public void showLoading() {
		// This chains through showLoading(String) to showLoading(String, String), which already
		// installs the GIF layout. The lines below inflate a fresh copy and set it again.
		showLoading(LOADING);
        View view = LayoutInflater.from(this).inflate(
				R.layout.progress_dialog, null);
		GifView gifview = (GifView) view.findViewById(R.id.gifView);
		gifview.setMovieResource(R.drawable.loading);
		progressDialog.setContentView(view);
	}

	/**
	 * 显示LOADING对话框
	 * 
	 * @param loading
	 */
	public void showLoading(int loading) {
		// The string resource is resolved first, then the same chain runs as in the no-argument
		// form.
		showLoading(getString(loading));
		View view = LayoutInflater.from(this).inflate(
				R.layout.progress_dialog, null);
		GifView gifview = (GifView) view.findViewById(R.id.gifView);
		gifview.setMovieResource(R.drawable.loading);
		progressDialog.setContentView(view);
	}

	/**
	 * 显示LOADING对话框
	 * 
	 * @param loading
	 */
	public void showLoading(String loading) {
		showLoading("请稍候", loading);
	}

	/**
	 * 显示LOADING对话框
	 * 
	 * @param loading
	 */
	public void showLoading(String title, String loading) {
		this.title = title;
		this.message = loading;
		// The first showDialog with this id calls onCreateDialog, which assigns progressDialog.
		// Every showDialog calls onPrepareDialog, which applies the title and message stored
		// above. progressDialog is therefore non-null by the next lines.
		showDialog(progress);
		View view = LayoutInflater.from(this).inflate(
				R.layout.progress_dialog, null);
		GifView gifview = (GifView) view.findViewById(R.id.gifView);
		gifview.setMovieResource(R.drawable.loading);
		progressDialog.setContentView(view);
	}

	/**
	 * 隐藏LOADING对话框
	 */
	public void hideLoading() {
		// progressDialog stays null until showLoading has run once, so a hide before any show does
		// nothing.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				dismissDialog(progress);
			}
		}
	}

	/**
	 * 显示Toast对话框
	 * 
	 * @param msgId
	 */
	public void showToast(int msgId) {
		showToast(getString(msgId));
	}

	/**
	 * 显示Toast对话框
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		// The latest toast is kept so hideToast can cancel it; an earlier toast is no longer
		// referenced.
		toast = BaseToast.toast(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 取消显示Toast对话框
	 */
	public void hideToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.getInstance().removeActivity(this);
		ActivityManager.INSTANCE.removeActivity(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Not cancelable, so the back key does not close it; only hideLoading dismisses it.
		case progress:
			progressDialog = new ProgressDialog(this, R.style.loading_dialog);
			progressDialog.setCancelable(false);
			return progressDialog;
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case progress:
			// The title and message come from the fields that showLoading(String, String) set just
			// before showDialog.
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			break;
		}
	}

	/**
	 * 启动activity
	 * 
	 * @param cls
	 *            启动开始的activity
	 */
	public void baseStartActivity(Context packageContext, Class<?> cls) {
		Intent intent = new Intent(packageContext, cls);
		baseStartActivity(intent);

	}

	public void baseStartActivity(Intent intent) {
		// If the target activity is already in the task, the activities above it are finished and
		// the existing instance receives the intent in onNewIntent instead of a new instance being
		// created.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP

		| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);

	}

}
