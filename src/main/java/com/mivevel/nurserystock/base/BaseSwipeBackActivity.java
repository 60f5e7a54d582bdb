package com.mivevel.nurserystock.base;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.customview.TitlebarView;
import com.mivevel.nurserystock.utils.Preference;

/**
 * 带标题栏的Activity基类（新版界面）
 */
public abstract class BaseSwipeBackActivity extends BaseActivity implements TitlebarView.onViewClick {

	protected TitlebarView mCustomTitle;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mCustomTitle = (TitlebarView) findViewById(R.id.titlebar);
		if (mCustomTitle != null) {
			mCustomTitle.setOnViewClick(this);
		}
	}

	@Override
	public void leftClick() {
		finish();
	}

	@Override
	public void rightClick() {
	}

	/**
	 * 是否已登录
	 */
	public boolean isLogin() {
		return getSharedPreferences(Preference.FILE_NAME, MODE_PRIVATE).getBoolean("login", false);
	}

}
