/*
 * Runs a screen of four tab frames driven by a radio group. Picking a tab shows its FrameLayout,
 * hides the other three and stores the tab index in frameFlag. For the order, quote and center
 * tabs it also sends a broadcast whose action names the fragment to refresh. onKeyDown reads
 * frameFlag so that MyOrderFragment or QuoteControlFragment decide whether the back key reaches
 * the default handling. A separate image button opens SendOrderActivity, and setContentFragment
 * swaps a fragment into a given container.
 */
package com.mivevel.nurserystock.gongcheng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseFragment;
import com.mivevel.nurserystock.gongcheng.activity.SendOrderActivity;
import com.mivevel.nurserystock.gongcheng.fragment.MyOrderFragment;
import com.mivevel.nurserystock.gongcheng.fragment.QuoteControlFragment;

/**
 * 工程入口
 * 
 */
public class GongchengMainActivity extends BaseActivity {

	private RadioGroup gcRG;
	private RadioButton supplyRb, orderRb, quoteRb, centerRb;
	private ImageView fabuImg;
	private FrameLayout supplyLayout, orderLayout, quoteLayout, centerLayout;
	/**
	 * Index of the visible frame: 0 supply, 1 order, 2 quote, 3 center. It starts at 0 to match
	 * the supply frame, so the back key gets default handling until the order or quote tab is
	 * picked.
	 */
	private int frameFlag = 0;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gc_activity_main);
		context = this;
		initView();

	}

	protected void initView() {
		gcRG = (RadioGroup) findViewById(R.id.radio_group_main);
		supplyRb = (RadioButton) findViewById(R.id.rb_supply);
		orderRb = (RadioButton) findViewById(R.id.rb_order);
		quoteRb = (RadioButton) findViewById(R.id.rb_quote);
		centerRb = (RadioButton) findViewById(R.id.rb_center);
		fabuImg = (ImageView) findViewById(R.id.rb_fabu);

		supplyLayout = (FrameLayout) findViewById(R.id.workStateSupplyLayout);
		orderLayout = (FrameLayout) findViewById(R.id.myOrderLayout);

		quoteLayout = (FrameLayout) findViewById(R.id.quoteControlLayout);

		centerLayout = (FrameLayout) findViewById(R.id.gongchengCenterLayout);

		// Each case sets all four layouts explicitly, so exactly one frame is visible whatever the
		// previous tab was.
		gcRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_supply:
					// The supply tab sends no refresh broadcast, unlike the other three tabs.
					frameFlag = 0;
					supplyLayout.setVisibility(View.VISIBLE);
					orderLayout.setVisibility(View.GONE);
					quoteLayout.setVisibility(View.GONE);
					centerLayout.setVisibility(View.GONE);
					break;

				case R.id.rb_order:
					frameFlag = 1;
					supplyLayout.setVisibility(View.GONE);
					orderLayout.setVisibility(View.VISIBLE);
					quoteLayout.setVisibility(View.GONE);
					centerLayout.setVisibility(View.GONE);
					// The action string is the only link to a receiver. Any receiver must register
					// this exact text, so renaming it silently stops the refresh.
					Intent sendintent = new Intent(
							"MyOrderFragment update");
					sendBroadcast(sendintent);
					break;

				case R.id.rb_quote:
					frameFlag = 2;
					supplyLayout.setVisibility(View.GONE);
					orderLayout.setVisibility(View.GONE);

					quoteLayout.setVisibility(View.VISIBLE);
					centerLayout.setVisibility(View.GONE);
					Intent intent = new Intent(
							"QuoteControlFragment update");
					sendBroadcast(intent);
					break;

				case R.id.rb_center:
					frameFlag = 3;
					supplyLayout.setVisibility(View.GONE);
					orderLayout.setVisibility(View.GONE);
					quoteLayout.setVisibility(View.GONE);
					centerLayout.setVisibility(View.VISIBLE);
					
					Intent centerIntent = new Intent("GongchengCenterFragment update");
					sendBroadcast(centerIntent);
					break;
				}
			}
		});

		// The publish button does not depend on the selected tab and always opens
		// SendOrderActivity.
		fabuImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, SendOrderActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 设置Frame中内容
	 * 
	 * @param fragmentClass
	 *            Frame对应的fragment
	 * @param container
	 *            要跳转到的frame
	 */
	protected void setContentFragment(
			Class<? extends BaseFragment> fragmentClass, int container) {
		// Stays null when there is no launching intent, so the fragment is then created without
		// arguments.
		Bundle arguments = null;
		// 使用当前Intent的extras作为fragment参数
		if (getIntent() != null) {
			arguments = getIntent().getExtras();
		}
		setContentFragment(fragmentClass, container, arguments);
	}

	protected void setContentFragment(
			Class<? extends BaseFragment> fragmentClass, int container,
			Bundle arguments) {
		// Fragment.instantiate builds the fragment by reflection from its class name, so each
		// BaseFragment subclass passed here needs a public no-argument constructor.
		Fragment fragment = Fragment.instantiate(this,
				fragmentClass.getName(), arguments);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace removes any fragments already added to the same container before adding the new
		// one.
		transaction.replace(container, fragment);
		// commit only schedules the transaction. Committing after the activity state has been
		// saved throws IllegalStateException.
		transaction.commit();
	}

	/**
	 * 点击后退按扭时，判断选择的是这个activity中的哪个frame,
	 * 由该frame的fragment决定是否执行后退动作
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Stays false when a fragment vetoes the key. Example: back on the quote tab (frameFlag 2)
		// with QuoteControlFragment.onKeyDown returning false skips super.onKeyDown, so default
		// back handling does not run.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && frameFlag == 2) {
			if (QuoteControlFragment.onKeyDown(keyCode, event)) {
				flag = super.onKeyDown(keyCode, event);
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK && frameFlag == 1) {
			if (MyOrderFragment.onKeyDown(keyCode, event)) {
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
