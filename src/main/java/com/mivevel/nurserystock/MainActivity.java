/*
 * Main two-tab screen, with a home tab and a personal center tab, plus a header and a publish
 * button. onCreate starts two background services and wires the search bar, login text, publish
 * button and tab group. It then opens a supply or purchase detail screen if the launching intent
 * carries a uid for one. Login state is read from the shared "access_id" string: when it is empty,
 * the user counts as logged out, the header shows the login text and publish leads to login.
 * Pressing back exits only on a second press within two seconds.
 */
package com.mivevel.nurserystock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.mivevel.nurserystock.activity.BuyDetailActivity;
import com.mivevel.nurserystock.activity.SupplyDetailActivity;
import com.mivevel.nurserystock.activity.login.LoginActivity;
import com.mivevel.nurserystock.activity.release.ReleaseActivity;
import com.mivevel.nurserystock.activity.search.SearchActivity;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseFragment;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.fragment.HomeFragment;
import com.mivevel.nurserystock.fragment.PersonalCenterFragment;
import com.mivevel.nurserystock.server.UpdateProduceServer;
import com.mivevel.nurserystock.updateserver.UpdateServer;

/**
 * mainActivity
 * 
 */
public class MainActivity extends BaseActivity {
	/**
	 * Static, so each new instance overwrites them in initView; they are null until this
	 * activity's onCreate has run at least once.
	 */
	public static TextView left_text;
	public static ImageView rightImg;
	private LinearLayout searchLayout;
	private RelativeLayout top_layout;

	private RadioButton rHome;
	private RadioButton rb_personal;
	// 发布按钮
	private ImageView rb_fabu;

	private Context context;
	private RadioGroup radio_group_main;
	private FrameLayout homeLayout;
	private FrameLayout personalLayout;
	HomeFragment homeFragment;
	PersonalCenterFragment personalCenterFragment;

	/**
	 * Records the selected tab: 1 for home, 3 for personal center.
	 */
	private int showUiFlag = 1;

	/**
	 * Receives the delayed message posted by exit() and clears isExit, which closes the window for
	 * a second back press.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// activity_main is shared with ui.MainActivity: this screen shows its own views only
		findViewById(R.id.main_kotlin).setVisibility(View.GONE);
		((ViewStub) findViewById(R.id.main_java)).inflate();
		context = this;

		// 开启更新服务
		Intent service = new Intent(this, UpdateServer.class);
		// startService on a service that is already running just delivers another start command to
		// it.
		startService(service);
		startService(new Intent(this, UpdateProduceServer.class));

		ViewUtils.inject(this);
		// Must run before the listener setup below, since every view used there is assigned in
		// initView.
		initView();

		left_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this,
						LoginActivity.class);
				startActivity(intent);

			}
		});
		// Only a starting state; onResume runs after onCreate and sets both header views again
		// from the login state.
		rightImg.setVisibility(View.INVISIBLE);
		// 点击搜索
		searchLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(MainActivity.this,
						SearchActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_alpha_in,
						R.anim.push_alpha_out);
			}
		});
		// 点击发布按钮
		rb_fabu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				// A missing or empty access_id means logged out, so publishing is routed to login
				// with request code 1.
				if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
						context, "access_id"))) {
					// 跳转到登录
					Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
					intent.setClass(context, LoginActivity.class);
					startActivityForResult(intent, 1);

				} else {
					// 跳转到发布
					Intent i = new Intent(MainActivity.this,
							ReleaseActivity.class);
					startActivity(i);
				}

			}
		});
		// tab切换事件
		radio_group_main.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {

				// arg1 is the id of the radio button that has just been checked.
				switch (arg1) {
				case R.id.rb_home:
					// 点击了 主页
					showUiFlag = 1;
					top_layout.setVisibility(View.VISIBLE);
					rHome.setSelected(true);
					homeLayout.setVisibility(View.VISIBLE);
					personalLayout.setVisibility(View.GONE);
					//刷新主页
					Intent sendintent = new Intent("homeFragment update");
					// An implicit broadcast, so only receivers registered for this exact action
					// string get it.
					sendBroadcast(sendintent);

					// Tab switches do not trigger onResume, so the header's login state is worked
					// out again here.
					if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
							context, "access_id"))) {
						left_text.setVisibility(View.VISIBLE);
						rightImg.setVisibility(View.INVISIBLE);
					} else {
						left_text.setVisibility(View.GONE);
						rightImg.setVisibility(View.GONE);
					}
					break;
				case R.id.rb_personal:
					showUiFlag = 3;
					// 点击了 个人中心
					top_layout.setVisibility(View.GONE);
					rb_personal.setSelected(true);
					homeLayout.setVisibility(View.GONE);
					personalLayout.setVisibility(View.VISIBLE);

					// 更新
					Intent intent = new Intent("personalCenterFragment update");
					sendBroadcast(intent);

					break;
				default:
					break;
				}
			}
		});

		// Both extras are checked on their own; if both are set, two detail screens start and the
		// purchase detail ends up on top.
		Intent intent = getIntent();
		if (intent != null) {
			//供应公告跳转进来
			String supplyDetaiUid = intent.getStringExtra("supplyDetaiUid");
			if(!TextUtils.isEmpty(supplyDetaiUid)){
				Intent intentto = new Intent(context,SupplyDetailActivity.class);
				// The uid is passed on under the key "Uid".
				intentto.putExtra("Uid", supplyDetaiUid);
				startActivity(intentto);
			}
			//采购公告跳转进来
			String buyDetaiUid = intent.getStringExtra("buyDetaiUid");
			if(!TextUtils.isEmpty(buyDetaiUid)){
				Intent intentto = new Intent(context,BuyDetailActivity.class);
				intentto.putExtra("Uid", buyDetaiUid);
				startActivity(intentto);
			}
		}
	}

	/**
	 * 初始化视图
	 */
	protected void initView() {

		left_text = (TextView) findViewById(R.id.left_text);
		rightImg = (ImageView) findViewById(R.id.btn_right);
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);

		rHome = (RadioButton) findViewById(R.id.rb_home);
		rb_fabu = (ImageView) findViewById(R.id.rb_fabu);
		rb_personal = (RadioButton) findViewById(R.id.rb_personal);
		radio_group_main = (RadioGroup) findViewById(R.id.radio_group_main);

		// New fragment instances on each onCreate; setContentFragmentAdd shows and hides these
		// exact objects.
		homeFragment = new HomeFragment();
		personalCenterFragment = new PersonalCenterFragment();

		personalLayout = (FrameLayout) findViewById(R.id.personalLayout);
		homeLayout = (FrameLayout) findViewById(R.id.homeLayout);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, for example after LoginActivity closes, so the
		// header follows the current access_id.
		if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,
				"access_id"))) {
			left_text.setVisibility(View.VISIBLE);
			rightImg.setVisibility(View.INVISIBLE);
		} else {
			left_text.setVisibility(View.GONE);
			rightImg.setVisibility(View.GONE);
		}
	}

	/**
	 * 切换Fragment 并传递参数
	 * 
	 * @param fragmentClass
	 */

	protected void setContentFragment(Class<? extends BaseFragment> fragmentClass, int container) {
		Bundle params = null;
		// Uses the launching intent's extras as the fragment's arguments; params stays null when
		// there are none.
		if (getIntent() != null) {
			params = getIntent().getExtras();
		}
		setContentFragment(fragmentClass, container, params);
	}

	protected void setContentFragment(Class<? extends BaseFragment> fragmentClass, int container, Bundle params) {
		// Builds the fragment by class name and attaches params as its arguments; replace then
		// removes whatever fragment the container held.
		Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), params);
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(container, fragment);
		t.commit();
	}

	protected void setContentFragmentAdd(Fragment fragment, int container, Bundle params,int flag) {

		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		// A flag of 0 shows home and any other value shows personal center; each fragment is added
		// on its first show and only hidden or shown after that, so it keeps its state.
		if(flag==0){
		// homeFragment
			if (!homeFragment.isAdded()) {
				t.hide(personalCenterFragment).add(R.id.fragment_contiainer, homeFragment).show(homeFragment).commit();
			} else {
				t.hide(personalCenterFragment).show(homeFragment).commit();
			}
		}else{
		// personalCenterFragment
			if (!personalCenterFragment.isAdded()) {
				t.hide(homeFragment).add(R.id.fragment_contiainer, personalCenterFragment).show(personalCenterFragment).commit();
			} else {
				t.hide(homeFragment).show(personalCenterFragment).commit();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Stays true during the two seconds after a first back press.
	 */
	private boolean isExit = false;

	@Override
	public void onBackPressed() {

		exit();

	}

	/**
	 * 退出程序
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), R.string.ToastExitApp, Toast.LENGTH_SHORT).show();
			// Example: a press at 0 s shows the toast, a press at 1.5 s finishes; with no second
			// press, the reset at 2 s means a press at 3 s only shows the toast again.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// finish closes this activity only; the services started in onCreate are not stopped
			// by it.
			finish();
		}
	}

}
