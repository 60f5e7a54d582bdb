/*
 * Serves as the launch screen. It first makes sure the area database file exists. On first install
 * it shows a three-page intro pager; on later launches it waits two seconds and then routes
 * onward. On the routed path it reads supply or buy detail ids from the launching URI and fires a
 * background login if credentials are stored. After the delay it either starts MainActivity
 * carrying those ids or, when MainActivity is already running, opens or refreshes the matching
 * detail screen directly. The intro path reaches MainActivity only through the start button, which
 * also clears the first-install flag.
 */
package com.mivevel.nurserystock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.nurserystock.activity.BuyDetailActivity;
import com.mivevel.nurserystock.activity.SupplyDetailActivity;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.db.DBManager;
import com.mivevel.nurserystock.util.ActivityHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

	private Context context;
	private ViewPager viewPager;
	private Button btn_start;
	private ImageView[] points;
	/**
	 * Ids come from the launching URI's query. The matching WebTo flag is set only when the id is
	 * non-empty, and the delayed runnable forwards an id only when its flag is true.
	 */
	private java.lang.String supplyDetaiUid;
	private java.lang.String buyDetaiUid;
	private boolean supplyDetailWebTo = false;
	private boolean buyDetailWebTo = false;
	private LinearLayout bottomLayout;
	private View view1, view2, view3;
	private List<View> viewList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		context = this;

		PushManager.getInstance().initialize(this.getApplicationContext());
		viewPager = (ViewPager) findViewById(R.id.sys_help_pager);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		
		// The DBManager is opened and closed only when this file is absent under
		// DBManager.DB_PATH, so later launches skip the step.
		File file = new File(new StringBuilder(DBManager.DB_PATH)
				.append("/").append("areadb0716.sqlite").toString());
		if (!file.exists()) {
			DBManager dbHelper = new DBManager(this);
			dbHelper.openDatabase();
			dbHelper.closeDatabase();
		}
		// The stored firstInstall flag chooses the path. The intro pager and bottom bar are shown
		// only here, and this path never schedules the delayed routing below.
		if (SharedDataUtil.getSharedBooleanData(context, "firstInstall", true)) {
			viewPager.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			ActivityHelper.getPhoneDeviceId(this);
			
			initViewPager();
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				Uri uir = intent.getData();
				// A link such as ...?supplyDetailUid=42 sets supplyDetaiUid to 42 and
				// supplyDetailWebTo to true. A URI with neither parameter leaves both flags false.
				if (uir != null) {
					supplyDetaiUid = uir.getQueryParameter("supplyDetailUid");
					buyDetaiUid = uir.getQueryParameter("buyDetailUid");
					if (!TextUtils.isEmpty(supplyDetaiUid))
						supplyDetailWebTo = true;
					if (!TextUtils.isEmpty(buyDetaiUid))
						buyDetailWebTo = true;
				}
			}

			// Login is attempted when either the stored username or the stored password is
			// non-empty. It runs asynchronously, and the routing below does not wait for its
			// result.
			if (!SharedDataUtil.getSharedStringData(context, "username").equals("") || 
					!SharedDataUtil.getSharedStringData(context, "password").equals("")) 
				getlogin();

			// After 2000 ms the runnable decides where to go, then finishes this activity
			// whichever branch it took.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
					
					if (supplyDetailWebTo)
						mainIntent.putExtra("supplyDetaiUid", supplyDetaiUid);
					if (buyDetailWebTo)
						mainIntent.putExtra("buyDetaiUid", buyDetaiUid);
					// A fresh MainActivity receives the ids as extras. If MainActivity is already
					// running, mainIntent is never started and the ids go straight to the detail
					// screens instead.
					if (!ActivityHelper.isActivityRunning(context, "com.mivevel.nurserystock.MainActivity"))
						startActivity(mainIntent);
					else {
						if (supplyDetailWebTo) {
							// When the static SupplyDetailActivity.Uid is empty, a new detail
							// screen is started; otherwise only the update action is broadcast
							// with the new Uid. The buy branch below follows the same rule, and
							// both branches run if the URI carried both ids.
							if(TextUtils.isEmpty(SupplyDetailActivity.Uid)){
								Intent intent = new Intent(context,SupplyDetailActivity.class);
								intent.putExtra("Uid", supplyDetaiUid);
								startActivity(intent);
							}else{
								Intent intent = new Intent("com.mivevel.nurserystock.activity.SupplyDetailActivity.update");
								intent.putExtra("Uid", supplyDetaiUid);
								sendBroadcast(intent);
							}
						}
						if (buyDetailWebTo) {
							if(TextUtils.isEmpty(BuyDetailActivity.Uid)){
								Intent intent = new Intent(context,BuyDetailActivity.class);
								intent.putExtra("Uid", buyDetaiUid);
								startActivity(intent);
							}else{
								Intent intent = new Intent("com.mivevel.nurserystock.activity.BuyDetailActivity.update");
								intent.putExtra("Uid", buyDetaiUid);
								sendBroadcast(intent);
							}
						}
					}
					
					finish();
				}
			}, 2000);
		}		
		
	}

	private void initViewPager() {
		LayoutInflater lf = getLayoutInflater();
		lf = LayoutInflater.from(this);
		view1 = lf.inflate(R.layout.layout1, null);
		view2 = lf.inflate(R.layout.layout2, null);
		view3 = lf.inflate(R.layout.layout3, null);
		viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);

		// Setting firstInstall to false here is what sends every later launch down the
		// delayed-routing path in onCreate.
		btn_start = (Button) findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedDataUtil.setSharedBooleanData(context, "firstInstall", false);
				Intent mainIntent = new Intent(WelcomeActivity.this,
						MainActivity.class);
				startActivity(mainIntent);
				finish();
			}
		});

		// The pages are the three pre-inflated views. instantiateItem returns the view itself as
		// the page key, which is why isViewFromObject compares by identity and destroyItem can
		// remove by position.
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(viewList.get(position));
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewList.get(position));
				return viewList.get(position);
			}
		};

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int pos) {
			}

			// pos is the index of the leftmost visible page, so the dots and the start button
			// update while dragging, not only when the pager settles. For example, dragging from
			// page 1 toward page 2 keeps pos at 1 until page 2 fills the screen. The start button
			// shows only on the third page, and the fixed indices 0 to 2 rely on initPoint
			// creating exactly three dots.
			public void onPageScrolled(int pos, float offset, int offsetPixes) {
				if (pos == 2) {
					points[0].setBackgroundResource(R.drawable.w_point_unselected);
					points[1].setBackgroundResource(R.drawable.w_point_unselected);
					points[2].setBackgroundResource(R.drawable.w_point_selected);
					btn_start.setVisibility(View.VISIBLE);
				} else if (pos == 0) {
					points[0].setBackgroundResource(R.drawable.w_point_selected);
					points[1].setBackgroundResource(R.drawable.w_point_unselected);
					points[2].setBackgroundResource(R.drawable.w_point_unselected);
					btn_start.setVisibility(View.GONE);
				} else if (pos == 1) {
					points[0].setBackgroundResource(R.drawable.w_point_unselected);
					points[1].setBackgroundResource(R.drawable.w_point_selected);
					points[2].setBackgroundResource(R.drawable.w_point_unselected);
					btn_start.setVisibility(View.GONE);
				}
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// initPoint fills points, which the scroll listener above indexes; its first dot starts
		// selected to match page 0.
		initPoint();
	}

	/**
	 * 动态地创建一个viewpager分页标签
	 */
	private void initPoint() {
		LinearLayout ll_point = (LinearLayout) findViewById(R.id.ll_point);
		ImageView imageView;
		ll_point.removeAllViews();
		// LayoutParams sizes are in pixels, so each dot is 12 by 12 with 5 pixels on either side.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(12, 12);
		mParams.setMargins(5, 0, 5, 0);

		points = new ImageView[3];
		for (int i = 0; i < 3; i++) {
			imageView = new ImageView(this);
			points[i] = imageView;
			points[i].setLayoutParams(mParams);
			if (i == 0)
				points[i].setBackgroundResource(R.drawable.w_point_selected);
			else
				points[i].setBackgroundResource(R.drawable.w_point_unselected);

			ll_point.addView(points[i]);
		}		
	}
	
	/**
	 * Posts the stored credentials to the authorize endpoint with the xUtils HttpUtils client.
	 * Success is left entirely to the base callback and failure only shows a toast, so no field of
	 * this activity changes.
	 */
	private void getlogin() {
		java.lang.String userName = SharedDataUtil.getSharedStringData(context, "username");
		java.lang.String userPassword = SharedDataUtil.getSharedStringData(context, "password");

		java.lang.String url = "http://203.0.113.10:8084/qlmm/authorize";
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("username", userName);
		params.addBodyParameter("password", userPassword);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new BaseRequestCallBack<java.lang.String>(context) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onCancelled() {
				super.onCancelled();
			}

			@Override
			public void onSuccess(ResponseInfo<java.lang.String> responseInfo) {
				super.onSuccess(responseInfo);
			}

			@Override
			public void onFailure(HttpException error, java.lang.String msg) {
				Toast.makeText(context, R.string.ToastOnFailure,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
