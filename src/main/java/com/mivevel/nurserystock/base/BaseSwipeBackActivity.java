package com.mivevel.nurserystock.base;

import android.os.Bundle;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.customview.TitlebarView;
import com.mivevel.nurserystock.utils.Preference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * 带标题栏的Activity基类（新版界面）
 */
public abstract class BaseSwipeBackActivity extends BaseActivity implements TitlebarView.onViewClick {

	protected TitlebarView mCustomTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A screen with @Subscribe handlers receives what its adapters post (picture slots, units,
		// categories) while it lives; a screen without any is not registered.
		if (subscribes(this)) {
			EventBus.getDefault().register(this);
		}
		super.onCreate(savedInstanceState);
	}

	/** Whether the object has @Subscribe methods: such pages and lists get their EventBus events while they live. */
	static boolean subscribes(Object o) {
		for (Method m : o.getClass().getMethods()) {
			if (m.isAnnotationPresent(Subscribe.class)) return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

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
