/*
 * Shows one help article, taking its title and image URL from the intent extras.
 */
package com.mivevel.nurserystock.activity.personal;

import android.os.Bundle;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;

/**
 * 使用帮助的一篇：标题和说明图片（HelpUseActivity 传入 Title、ImgUrl）
 */
public class HelpUseDetailActivity extends BaseActivity {
	@ViewInject(R.id.imgHelp)
	private ImageView imgHelp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_help_detail);
		// Injection must follow setContentView so that imgHelp exists, and must come before
		// display uses it.
		ViewUtils.inject(this);
		setTitle(getIntent().getStringExtra("Title"));
		new BitmapUtils(this).display(imgHelp, getIntent().getStringExtra("ImgUrl"));
	}
}
