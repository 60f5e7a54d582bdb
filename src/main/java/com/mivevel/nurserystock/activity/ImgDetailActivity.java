/*
 * Shows a list of image URIs, passed in the launching intent, as a full-screen pager with dot
 * indicators, opened at a given position. currentIndex is the shared state: it starts from the
 * currentPos extra, moves with onPageSelected, places the disabled dot, and picks which image the
 * save action writes. Tapping an image closes the screen. A long press either closes it too or,
 * when the display extra is non-zero, slides up a save panel. Saving loads the current image again
 * through BitmapUtils, writes the bitmap under Constants.CameraDCIM and asks the media scanner to
 * add the file.
 */
package com.mivevel.nurserystock.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.adapter.ViewPagerAdapter;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImgDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
View.OnClickListener {

	private Context context;
	
	private BitmapUtils goodsImgBitmapUtils; // 商品图片的缓存

	private ViewPager viewpager_top; // 商品图片组成的ViewPager

	private ArrayList<View> topVpViews; // ViewPager的适配数据源

	private ViewPagerAdapter topVpAdapter; // ViewPager的适配器

	private ImageView[] points; // 分页圆点集合

	/**
	 * Starts at 5, but initPoint overwrites it with the list size, or 0 when there is no list;
	 * setCurPoint loops over this count.
	 */
	private int topImageCount = 5; // 头图数目

	private int currentIndex; // 当前在第几页

	private int window_width, window_height;
	private int state_height;

	private String imgName; // 保存的图片名

	private LinearLayout ll_point;
	private LinearLayout lay_save_photo; // 保存图片对话框

	private Button txt_save_photo; // 保存图片
	private Button txt_save_photo_cancel; // 取消保存图片
	
	private List<String> PicList = new ArrayList<String>();

	/**
	 * Set from the display extra: 0 makes a long press close the screen, and any other value makes
	 * it open the save panel.
	 */
	private int display = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_info);

		context = this;
		
		goodsImgBitmapUtils = new BitmapUtils(context);
		goodsImgBitmapUtils
		.configDefaultLoadFailedImage(R.drawable.not_img_nor);
		goodsImgBitmapUtils
		.configDefaultLoadingImage(R.drawable.load_img_nor);

		// PicList is null when the extra is missing, and initViewPager and initPoint both check
		// for that.
		PicList = getIntent().getStringArrayListExtra("PicList");
		currentIndex = getIntent().getIntExtra("currentPos", 0);
		display = getIntent().getIntExtra("display", 0);

		// initViewPager must run before the listeners below are set, because it is where the two
		// save buttons are looked up.
		initViewPager();
		txt_save_photo.setOnClickListener(this);
		txt_save_photo_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_save_photo: // 保存图片
			ImageView saveView = new ImageView(context);
			// The throwaway ImageView is only a target for the load; the bitmap delivered to the
			// callback is what gets saved.
			goodsImgBitmapUtils.display(saveView, PicList.get(currentIndex),
					new BitmapLoadCallBack<View>() {

				@Override
				public void onLoadCompleted(
						View container, String uri,
						Bitmap bitmap,
						BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					// The name keeps the leading separator: .../photos/a.jpg puts end at the last
					// slash and gives imgName /a.jpg.
					int end = PicList.get(currentIndex).lastIndexOf(File.separator);
					imgName = PicList.get(currentIndex).substring(end, PicList.get(currentIndex).length());
					// The folder is created on demand before ImageUtils.saveBitmap writes into it.
					File cameraDCIM = new File(Constants.CameraDCIM);
					if (!cameraDCIM.exists()) {
						cameraDCIM.mkdirs();
					}
					ImageUtils.saveBitmap(bitmap, Constants.CameraDCIM,
							imgName);
					showToast("保存成功,保存路径为:\n" + Constants.CameraDCIM);

					lay_save_photo.setVisibility(View.GONE);
					lay_save_photo.setAnimation(ImageUtils.moveToViewBottom());

					// Asks the media scanner to add the newly written file to the media store.
					context.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.fromFile(new File(Constants.CameraDCIM
									+ "/" + imgName))));
				}

				// On a failed load nothing is written, but the panel still closes.
				@Override
				public void onLoadFailed(View container,
						String uri, Drawable drawable) {
					showToast("保存失败");
					lay_save_photo.setVisibility(View.GONE);
					lay_save_photo.setAnimation(ImageUtils.moveToViewBottom());
				}
			});
			break;
		case R.id.txt_save_photo_cancel:
			lay_save_photo.setVisibility(View.GONE);
			lay_save_photo.setAnimation(ImageUtils.moveToViewBottom());
			break;
		}

	}

	/**
	 * 初始化图片viewpager
	 */
	public void initViewPager() {
		viewpager_top = (ViewPager) findViewById(R.id.goods_img_viewpager);
		ll_point = (LinearLayout) findViewById(R.id.ll_point);
		lay_save_photo = (LinearLayout) findViewById(R.id.lay_save_photo);
		txt_save_photo = (Button) findViewById(R.id.txt_save_photo);
		txt_save_photo_cancel = (Button) findViewById(R.id.txt_save_photo_cancel);
		ll_point.removeAllViews();
		topVpViews = new ArrayList<View>();
		topVpAdapter = new ViewPagerAdapter(topVpViews);

		ImageView iv;
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// With no images, a single placeholder page is shown with no tap or long-press handlers.
		// Since topImageCount then becomes 0, it gets no dots either.
		if (PicList == null || PicList.size() == 0) {
			iv = new ImageView(context);
			iv.setLayoutParams(mParams);
			iv.setBackgroundResource(R.drawable.icon_def_img);
			topVpViews.add(iv);

		} else {

			WindowManager manager = getWindowManager();
			window_width = manager.getDefaultDisplay().getWidth();
			window_height = manager.getDefaultDisplay().getHeight();

			for (int i = 0; i < PicList.size(); i++) {
				iv = new ImageView(context);
				iv.setLayoutParams(mParams);

				goodsImgBitmapUtils.display(iv, PicList.get(i));
				// Each page closes the viewer on tap with the bottom slide animation.
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(
								R.anim.push_bottom_in,
								R.anim.push_bottom_out);
					}
				});
				iv.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (display == 0) {
							finish();
							overridePendingTransition(
									R.anim.push_bottom_in,
									R.anim.push_bottom_out);
						} else {
							lay_save_photo.setVisibility(View.VISIBLE);
							lay_save_photo.setAnimation(ImageUtils
									.moveToViewLocation());
						}
						return true;
					}
				});
				topVpViews.add(iv);
			}
		}

		// The adapter wraps topVpViews, which is fully filled by this point.
		viewpager_top.setAdapter(topVpAdapter);
		viewpager_top.setOnPageChangeListener(this);

		initPoint();
	}

	private void initPoint() {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(12,
				12);
		mParams.setMargins(5, 0, 5, 0);

		topImageCount = PicList == null ? 0 : PicList.size();
		points = new ImageView[topImageCount];
		// Each image gets one dot, tagged with its index and enabled at first.
		for (int i = 0; i < topImageCount; i++) {
			points[i] = new ImageView(this);
			points[i].setLayoutParams(mParams);
			points[i].setBackgroundResource(R.drawable.viewpager_point);
			points[i].setEnabled(true);
			points[i].setTag(i);

			ll_point.addView(points[i]);
		}

		// 没有图片时只显示默认图，不标记圆点
		if (topImageCount > 0) {
			// currentIndex must be below the list size, otherwise indexing points fails; the
			// disabled dot marks the current page.
			points[currentIndex].setEnabled(false);
		}
		// Opening the pager at currentIndex keeps the shown page and the marked dot in agreement.
		viewpager_top.setCurrentItem(currentIndex);
	}

	/**
	 * Re-enables every dot and disables only the one at positon, so exactly one dot stays marked
	 * even after a jump of several pages.
	 */
	private void setCurPoint(int positon) {
		for (int i = 0; i < topImageCount; i++) {
			points[i].setEnabled(true);
		}

		points[positon].setEnabled(false);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		setCurPoint(position);

		// Changing page hides the save panel, so it is never left open over a different image than
		// the one it was opened for.
		lay_save_photo.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the save panel open, Back only hides it and returns false without calling super, so
		// the screen stays open. Otherwise the screen finishes with the bottom slide animation and
		// the key still passes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (lay_save_photo.getVisibility() == View.VISIBLE) {
				lay_save_photo.setVisibility(View.GONE);
				lay_save_photo.setAnimation(ImageUtils.moveToViewBottom());
				return false;
			} else {
				finish();
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
