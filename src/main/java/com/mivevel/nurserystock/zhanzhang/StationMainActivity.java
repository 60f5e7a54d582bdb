/*
 * Shows the station-master home screen as four pages held in FrameLayouts. A RadioGroup switches
 * between them by toggling visibility rather than swapping fragments. Each check change records
 * the tab index in frameFlag and, for every tab except orders, sends a broadcast whose action
 * names the page to refresh. frameFlag then routes the back key to the quote or work-station
 * page's static onKeyDown before the activity's own handling.
 */
package com.mivevel.nurserystock.zhanzhang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseFragment;
import com.mivevel.nurserystock.zhanzhang.fragment.QuoteFragment;
import com.mivevel.nurserystock.zhanzhang.fragment.WorkStationFragment;

/**
 * 站长主页面
 */
public class StationMainActivity extends BaseActivity {

	private RadioButton orderRb;// 订单
	private RadioButton workStationRb;// 工作站
	private RadioButton offerRb;// 我的报价
	private RadioButton centerRb;// 站长中心
	private RadioGroup zzRG;// 总容器
	private FrameLayout orderLayout,workStationLayout,quoteLayout,centerLayout;
	private Context context;
	/**
	 * onKeyDown reads this to decide where the back key goes; it starts at 0, the orders tab.
	 */
	private int frameFlag=0;//记录fragment的index，其中0是订单，1是工作站，2是我的报价，3是站长中心
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zz_activity_main);
		this.context = this;
		initView();

	}

	protected void initView() {
		zzRG = (RadioGroup) findViewById(R.id.radio_group_main);
		orderRb = (RadioButton) findViewById(R.id.rb_dingdan);
		workStationRb = (RadioButton) findViewById(R.id.rb_gzz);
		offerRb = (RadioButton) findViewById(R.id.rb_wodbj);
		centerRb = (RadioButton) findViewById(R.id.rb_zzzx);
		
		orderLayout =(FrameLayout) findViewById(R.id.orderLayout);
		workStationLayout =(FrameLayout) findViewById(R.id.workStationLayout);
		quoteLayout=(FrameLayout) findViewById(R.id.quoteLayout);
		centerLayout=(FrameLayout) findViewById(R.id.centerLayout);
		// 更新fragment
		zzRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Exactly one layout is left visible in each case; a checkedId that matches no
				// case leaves both visibility and frameFlag unchanged.
				switch (checkedId) {
				case R.id.rb_dingdan:
					frameFlag=0;
					orderLayout.setVisibility(View.VISIBLE);
					workStationLayout.setVisibility(View.GONE);
					quoteLayout.setVisibility(View.GONE);
					centerLayout.setVisibility(View.GONE);
					break;
				case R.id.rb_gzz:
					frameFlag=1;
					orderLayout.setVisibility(View.GONE);
					workStationLayout.setVisibility(View.VISIBLE);
					quoteLayout.setVisibility(View.GONE);
					centerLayout.setVisibility(View.GONE);
					// Sent as an implicit broadcast each time this tab is chosen, so a receiver
					// filtering on this exact action string can reload the page.
					Intent zzintent = new Intent("WorkStationFragment update");
					sendBroadcast(zzintent);
					break;
				case R.id.rb_wodbj:
					frameFlag=2;
					orderLayout.setVisibility(View.GONE);
					workStationLayout.setVisibility(View.GONE);
					quoteLayout.setVisibility(View.VISIBLE);
					centerLayout.setVisibility(View.GONE);
					Intent quoteintent = new Intent("QuoteFragment update");
					sendBroadcast(quoteintent);
					break;
				case R.id.rb_zzzx:
					frameFlag=3;
					orderLayout.setVisibility(View.GONE);
					workStationLayout.setVisibility(View.GONE);
					quoteLayout.setVisibility(View.GONE);
					centerLayout.setVisibility(View.VISIBLE);
				    Intent centerintent = new Intent("WebmasterCenterFragment update");
					sendBroadcast(centerintent);
					break;
				}
			}
		});
	}

	protected void setContentFragment(
			Class<? extends BaseFragment> fragmentClass, int container) {
		// Arguments come from the launching intent's extras, or are null when there is no intent.
		Bundle arguments = null;
		if (getIntent() != null)
			arguments = getIntent().getExtras();

		setContentFragment(fragmentClass, container, arguments);
	}

	protected void setContentFragment(
			Class<? extends BaseFragment> fragmentClass, int container,
			Bundle arguments) {
		Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(),
				arguments);
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		// replace removes any fragment already in the container before adding the new one, and
		// commit schedules the change rather than running it at once.
		t.replace(container, fragment);
		t.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ifExecute=false;
        // On the quote or work-station tab, the back key goes first to that fragment's static
        // handler. Only a true result lets the activity's own onKeyDown run; a false result skips
        // it and is returned as is.
        if(keyCode == KeyEvent.KEYCODE_BACK&&frameFlag==2){
            ifExecute=QuoteFragment.onKeyDown(keyCode,event);
            if(ifExecute){
                ifExecute=super.onKeyDown(keyCode, event);
            }
        }else if(keyCode == KeyEvent.KEYCODE_BACK&&frameFlag==1){
            ifExecute=WorkStationFragment.onKeyDown(keyCode,event);
            if(ifExecute){
                ifExecute=super.onKeyDown(keyCode, event);
            }
        }else{
            ifExecute=super.onKeyDown(keyCode, event);
        }

        return ifExecute;
    }

}
