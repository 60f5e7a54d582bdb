/*
 * Shows two tabs of collected items, one fragment per page in a ViewPager, with radio buttons
 * above and an animated underline cursor below. Tapping a tab moves the pager, and each page
 * change updates the checked button, the text colours, pagePos and the cursor. The back key and
 * the top-left button follow one rule: if the current page's fragment is in multi-choice mode it
 * leaves that mode through back(), otherwise the activity finishes.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.view.NestRadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView pu_top_btn_left;
	@ViewInject(R.id.pu_top_txt_title)
	private TextView pu_top_txt_title;
	@ViewInject(R.id.pu_top_right_text)
	private TextView rightText;
	@ViewInject(R.id.pu_top_btn_right)
	private ImageView rightImg;
	
	private NestRadioGroup radioGroup;
	private RadioButton tabGongying, tabQiugou;
	private MySupplyFragment mySupplyFragment;
	private MyPurchaseFragment myPurchaseFragment;
	private ViewPager mViewpager;

	private MainViewPagerAdapter Adapter;
	private List<Fragment> FragmentList;
	private ImageView imagercursor;
	/**
	 * Screen width divided by tabN, the width of one tab.
	 */
	private int bmpweight;
	private int weightpix;
	/**
	 * Current x offset of the cursor in pixels, used as the start of the next animation.
	 */
	private int imagercursorX = 0;
    private int tabN = 2;
    /**
     * Index of the page shown, 0 or 1, read by the cursor and the back handling.
     */
    private int pagePos=0;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		ViewUtils.inject(this);
		context = this;
		setTitle("我的收藏");
		intinview();
	}
	private void intinview(){
		rightImg.setVisibility(View.INVISIBLE);
		rightText.setVisibility(View.GONE);
		pu_top_btn_left.setVisibility(View.VISIBLE);
		pu_top_txt_title.setText("我的收藏");
		pu_top_btn_left.setOnClickListener(this);
		radioGroup=(NestRadioGroup) findViewById(R.id.radio_group_collection);
		tabGongying=(RadioButton) findViewById(R.id.tab_gongying);
		tabQiugou=(RadioButton) findViewById (R.id.tab_qiugou);
		tabGongying.setOnClickListener(this);
		tabQiugou.setOnClickListener(this);
		mViewpager=(ViewPager) findViewById(R.id.viewpager);
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		weightpix = dMetrics.widthPixels;
		// For example, a screen 1080 px wide with tabN 2 gives 540 px per tab.
		bmpweight = weightpix/tabN;
		imagercursor = (ImageView) findViewById(R.id.imagecursor);
		imagercursorX = 0;
		// With pagePos 0 this first call animates from 0 to 0, so it only sizes the cursor to one
		// tab width.
		tabUpdate();

		Adapter= new MainViewPagerAdapter(getSupportFragmentManager());
		LayoutInflater.from(this);
		FragmentList = new ArrayList<Fragment>();
		mySupplyFragment= new MySupplyFragment();
		myPurchaseFragment= new MyPurchaseFragment();
		FragmentList.add(mySupplyFragment);
		FragmentList.add(myPurchaseFragment);
		// Order of adding sets the page index: supply at 0 and purchase at 1, matching the tab ids
		// used in onPageSelected.
		Adapter.setFragmentList(FragmentList);
		mViewpager.setAdapter(Adapter);
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageSelected(int position) {
				// Keeps the radio buttons in step when the page is swiped and not only when a tab
				// is tapped.
				switch (position) {
				case 0:
					
					radioGroup.check(R.id.tab_gongying);
					pagePos=0;
					tabGongying.setTextColor(getResources().getColor(
							R.color.text_green));
					tabQiugou.setTextColor(getResources().getColor(
							R.color.tabTextGray));
					// pagePos must be set before tabUpdate, since the target x is computed from
					// it.
					tabUpdate();
					break;
				case 1:
				
					radioGroup.check(R.id.tab_qiugou);
					pagePos=1;
					tabGongying.setTextColor(getResources().getColor(
							R.color.tabTextGray));
					tabQiugou.setTextColor(getResources().getColor(
							R.color.text_green));
					tabUpdate();
					break;
				default:
					break;
				}
			}

		
		});
	}
	  /**
	   * 更新切换栏
	   */
	  private void tabUpdate(){
		  // Animates from the previous x to this page's offset; on a 1080 px screen, moving to
		  // page 1 goes from 0 to 540, and that value is stored so the next move starts there.
		  TranslateAnimation animation = new TranslateAnimation(imagercursorX , weightpix / tabN*pagePos, 0f, 0f);
		  imagercursorX  = weightpix / tabN*pagePos;
		  // fillAfter keeps the cursor drawn at the end position, because the animation does not
		  // move the view itself.
		  animation.setFillAfter(true);
		  animation.setDuration(300);
		  // Cursor is one tab wide and 5 px high.
		  imagercursor.setLayoutParams(new LinearLayout.LayoutParams(weightpix / tabN, 5));
		  imagercursor.startAnimation(animation);
	  }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press is handled here and leaves result false; any other key goes to the
		// default handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(pagePos==0){
				// Same rule as the top-left button in onClick.
				if(mySupplyFragment.isMulChoice){
					mySupplyFragment.back();
				}else{
					finish();	
				}

			}else{
				if(myPurchaseFragment.isMulChoice){
					myPurchaseFragment.back();
				}else{
					finish();
				}
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		
		case R.id.pu_top_btn_left:
			if(pagePos==0){
				if(mySupplyFragment.isMulChoice){
					mySupplyFragment.back();
				}else{
					finish();	
				}

			}else{
				if(myPurchaseFragment.isMulChoice){
					myPurchaseFragment.back();
				}else{
					finish();
				}
			}

			break;
		case R.id.tab_gongying:
			// When the page changes, the pager calls onPageSelected, which updates the colours,
			// pagePos and cursor.
			mViewpager.setCurrentItem(0);
			
			break;
		case R.id.tab_qiugou:
			mViewpager.setCurrentItem(1);
			break;

		default:
			break;
		}

	}
	

private class MainViewPagerAdapter extends FragmentPagerAdapter {
	List<Fragment> fragmentList;
	Context context;		
	public MainViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}  
	/**
	 * Creates an empty list on first use, so getCount returns 0 before setFragmentList is called.
	 */
	public List<Fragment> getFragmentList() {
		if (fragmentList == null) {
			fragmentList = new ArrayList<Fragment>();
		}
		return fragmentList;
	}
	public void setFragmentList(List<Fragment> fragmentList) {
		this.fragmentList = fragmentList;
	}
	@Override
	public Fragment getItem(int position) {

		// The pager asks only for positions below getCount, here 0 or 1.
		return getFragmentList().get(position);
	}  
	@Override
	public int getCount() {

		return getFragmentList().size();
	}
}}
