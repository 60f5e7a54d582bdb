/*
 * Explains identity upgrades and handles two upgrade buttons. One button only shows a "coming
 * soon" toast. The other reads the stored goldsupplier value and projectCompanyStatus from
 * SharedDataUtil to choose between a toast, opening SubmissionIdentityActivity, or a popup that
 * refuses the upgrade.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.view.BottowPopupWindow;

public class StatusUpgradeActivity extends BaseActivity {
	@ViewInject(R.id.btn_zz_statue)
	private TextView btn_zz_statue;
	@ViewInject(R.id.btn_gc_statue)
	private TextView btn_gc_statue;
	private Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status_upgrade);
		setTitle("身份升级说明");
		ViewUtils.inject(this);
		context = this;
		btn_zz_statue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showToast("敬请期待");
			}
		});
		btn_gc_statue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A goldsupplier value of 7 already has this right; 0 goes on to the status
				// checks; any other value gets the refusal popup.
				if (SharedDataUtil.getSharedIntData(context, "goldsupplier")==7) {
					showToast("您已经拥有此权限");
				} else {
					if (SharedDataUtil.getSharedIntData(context, "goldsupplier") == 0) {
						// Status "-1" means a submission is under review; "0" opens the form with
						// type 0; "-2" opens it with type 1; any other status is treated as
						// already granted. Both form launches set customTitlebar to 1.
						if (SharedDataUtil.getSharedStringData(context, "projectCompanyStatus").equals("-1")) {
							showToast("您提交的信息正在审核");
						}else if (SharedDataUtil.getSharedStringData(context, "projectCompanyStatus").equals("0")) {
							Intent i;
							i=new Intent();
							i=new Intent(context, SubmissionIdentityActivity.class);
							i.putExtra("type", 0);
							i.putExtra("customTitlebar", 1);
							startActivity(i);
						}else if (SharedDataUtil.getSharedStringData(context, "projectCompanyStatus").equals("-2")) {
							Intent i;
							i=new Intent();
							i=new Intent(context, SubmissionIdentityActivity.class);
							i.putExtra("type", 1);
							i.putExtra("customTitlebar", 1);
							startActivity(i);
						}else {
							showToast("您已经拥有此权限");
						}
					}else {
						// 已是其他身份，提示不可升级
						showDialog();
					}
					
					
				}
			}
		});
	}
	@ViewInject(R.id.mainLayout)
	private View mainLayout;
	BottowPopupWindow menuWindow;
	/**
	 * Names the user's current identity from the stored goldsupplierName, and its confirm button
	 * both dismisses the popup and closes this screen.
	 */
	private void showDialog() {
		menuWindow = new BottowPopupWindow(context, new View.OnClickListener() {
			public void onClick(View v) {
				menuWindow.dismiss();
				finish();
			}
		},"","","您已经是 "+SharedDataUtil.getSharedStringData(context, "goldsupplierName")+" 不可升级为工程公司","",true);
		menuWindow.showAtLocation(mainLayout,Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
