/*
 * Shows one honor image full screen with its name, time and, when type is not 0, the issuing
 * authority. The image is loaded by URL and scaled to fit the screen width and the height below
 * the status bar. The status bar height is measured on the first layout pass and passed to
 * DragImageView as its screen size. A tap on the image or its frame, or the back key, closes the
 * screen with a slide-down animation.
 */
package com.mivevel.nurserystock.zhanzhang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.view.DragImageView;

public class HonorImgDetailActivity extends BaseActivity {
	int  type;
	private Context context;
	@ViewInject(R.id.zz_rb_honor_detail)
	private RelativeLayout zz_rb_honor_detail;// 选择图片边框
	@ViewInject(R.id.zz_img_honor_detail)
	private DragImageView zz_img_honor_detail;
	@ViewInject(R.id.lay_img_honor_detail)
	private LinearLayout lay_img_honor_detail;//大背景
	@ViewInject(R.id.zz_txt_honor_detal_name)
	private TextView zz_txt_honor_detal_name;
	@ViewInject(R.id.zz_txt_honor_detal_time)
	private TextView zz_txt_honor_detal_time;
	@ViewInject(R.id.zz_lay_honor_detal_leave)
	private LinearLayout zz_lay_honor_detal_leave;
	@ViewInject(R.id.zz_txt_honor_detal_leave)
	private TextView zz_txt_honor_detal_leave;
	private ViewTreeObserver viewTreeObserver;
	private BitmapUtils bitmapUtils;
	private String  ImgUrl,Name,Time,Leave;
	/**
	 * Stays 0 until the first layout pass measures it; the layout listener uses 0 to mean "not
	 * measured yet".
	 */
	private int state_height;// 状态栏的高度
	private int window_width, window_height;// 屏幕宽、高
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zz_activity_honor_img_detail);
		ViewUtils.inject(this);
		context = this;
		initView();
	}
	protected void initView(){
		Intent intent = getIntent();
		if(intent != null){
			type = intent.getIntExtra("type", 0);
			ImgUrl= intent.getStringExtra("url");
			Name= intent.getStringExtra("name");
			Time= intent.getStringExtra("time");
		}
		if(type == 0){
			// type defaults to 0 when the extra is missing, which hides the issuing-authority row.
			zz_lay_honor_detal_leave.setVisibility(View.GONE);
		}else{
			zz_lay_honor_detal_leave.setVisibility(View.VISIBLE);
			zz_txt_honor_detal_leave.setText(intent.getStringExtra("issuingAuthority"));
		}
		zz_txt_honor_detal_name.setText(Name);
		zz_txt_honor_detal_time.setText(Time);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.not_img_nor);
		bitmapUtils.configDefaultLoadingImage(R.drawable.load_img_nor);
		WindowManager manager = getWindowManager();
		// Full display size, used both for DragImageView's bounds and for the fit scale below.
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		zz_img_honor_detail.setmActivity(this);
		viewTreeObserver = zz_img_honor_detail.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// The listener stays registered, so this guard makes the measurement run
						// once; if frame.top is 0 it runs again on later layouts.
						if (state_height == 0) {
							// 获取状况栏高度
							Rect frame = new Rect();
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							// The top of the visible display frame is the status bar height,
							// because content starts right below it.
							state_height = frame.top;
							zz_img_honor_detail.setScreen_H(window_height
									- state_height);
							zz_img_honor_detail.setScreen_W(window_width);
						}
					}
				});
		bitmapUtils.display(zz_img_honor_detail, ImgUrl,new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View arg0, String arg1, Bitmap bitmap,
					BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				float scaleWidth,scaleHeight; 
				Log.e("jj", "图片宽度" + w + ",screenWidth=" + window_width);
				Matrix matrix = new Matrix();
		        // Fit-inside scaling takes the smaller of the two ratios so the whole bitmap fits.
		        // Example: a 1080x1920 screen with a 60 px status bar leaves 1860 px. A 2160x1000
		        // bitmap gives 0.5 for width and 1.86 for height, so 0.5 is used and the result is
		        // 1080x500.
		        scaleWidth = ((float) window_width)/w;  
		        // If the bitmap arrives before the first layout pass, state_height is still 0 and
		        // the full screen height is used.
		        scaleHeight =  ((float) (window_height - state_height))/h;
		        if(scaleWidth < scaleHeight){
                	scaleHeight = scaleWidth;
		        }
		        matrix.postScale(scaleHeight,scaleHeight); //长和宽放大缩小的比例
                // Replaces the shown image with a scaled copy; the final argument turns on
                // filtering, which smooths the resized pixels.
                zz_img_honor_detail.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)); //压缩后图片的宽和高以及kB大小均会变化
			}
				@Override
				public void onLoadFailed(View arg0, String arg1,
						Drawable arg2) {
				}
			});
		// A tap on the image or on its border both finish with the same slide-down animation.
		zz_img_honor_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
			}
		});
		zz_rb_honor_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the same finish and animation as a tap, so every way out of the screen looks
		// alike.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
