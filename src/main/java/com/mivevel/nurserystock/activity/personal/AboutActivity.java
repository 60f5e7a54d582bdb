/*
 * Shows the app's version on an about screen. It reads the installed package's version name and
 * version code, and writes both into the verText label.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.verText)
	private TextView verText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		setTitle("关于我们");
		ViewUtils.inject(this);
		
		PackageInfo pi;
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(),0);
			// For example, a version name of "1.2" and a version code of 5 display as "ver1.2——5".
			// If the package lookup throws, the stack trace is printed and the label is left as it
			// was.
			verText.setText("ver"+pi.versionName+"——"+pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
