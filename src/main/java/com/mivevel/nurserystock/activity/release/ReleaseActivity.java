/*
 * Lets the user pick whether to publish a buy request or a supply listing, after asking the server
 * whether the user has nursery information on file. When the screen opens it posts type 1 to the
 * checknursery endpoint, and a count of zero or less brings up a popup that leads to
 * NurseryInformationActivity. Tapping a choice posts type 1 (buy) or 2 (supply) to the same
 * endpoint and opens the matching release screen when the count is positive, or otherwise the
 * nursery information screen. Both calls parse the reply with Gson into ChecknurseryResult and
 * show a loading indicator from start until success or failure.
 */
package com.mivevel.nurserystock.activity.release;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.personal.NurseryInformationActivity;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.view.ReleasePopupWindow;

public class ReleaseActivity extends BaseActivity implements View.OnClickListener{	
	@ViewInject(R.id.mainLayout)
	private LinearLayout mainLayout;
	@ViewInject(R.id.supplyLayout)
	private LinearLayout supplyLayout;
	@ViewInject(R.id.buyLayout)
	private LinearLayout buyLayout;
	
	private Context context;
	ReleasePopupWindow releasePopupWindow;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release);
		// Kept in a field so the anonymous listeners and callbacks below can reach the activity,
		// where `this` would mean the listener itself.
		context = this;
		// Must run after setContentView and before the listeners are attached, because the
		// @ViewInject fields stay null until injection.
		ViewUtils.inject(this);
		setTitle("选择发布类型");
		buyLayout.setOnClickListener(this);
		supplyLayout.setOnClickListener(this);
		// The check on open only warns; the buy and supply rows stay clickable and are checked
		// again on each tap.
		checkCanSend();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Maps the tapped row to the type sent to the server: buy is 1, supply is 2, and onSuccess
		// branches on the same values.
		case R.id.buyLayout:
			checkIfCanSend(1);
			break;
		case R.id.supplyLayout:
			checkIfCanSend(2);
			break;
		}
	}
	
	/**
	 * A flag of 0 warns that neither supply nor buy posts can be made; any other value warns about
	 * buy posts only. The popup's button opens the nursery information screen and closes the
	 * popup.
	 */
	private void showReleaseDialog(int flag){
		String title;
		String msg;
		if(flag==0){
			title = "您没有完善苗圃信息";
			msg = "不能发布供应和求购信息!";
		}else{
			title = "您没有完善苗圃信息";
			msg = "不能发布求购信息!";
		}
		// The listener reads the releasePopupWindow field rather than a local, which works because
		// the field is assigned before showAtLocation makes the button tappable.
		releasePopupWindow = new ReleasePopupWindow(context,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, NurseryInformationActivity.class);
						startActivity(intent);
						releasePopupWindow.dismiss();
					}
				},title,msg,true);
		releasePopupWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * The type is sent as a string body parameter, and it is final so the callback can choose the
	 * target screen from it.
	 */
	private void checkIfCanSend(final int type){
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("type", type+"");
		http.send(HttpRequest.HttpMethod.POST,"http://203.0.113.10:8084/qlmm/api/supplybuy/checknursery",params,
				new BaseRequestCallBack<String>(this){

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						hideLoading();
						Gson gson = new Gson();
						// A JSON parse error or a reply without a result object (which makes
						// getResult() null) ends in the catch and shows a generic server-error
						// toast.
						try{
							ChecknurseryResult result = gson.fromJson(responseInfo.result, ChecknurseryResult.class);
							if(result.isSuccess()){
								Intent intent = new Intent();
								if(type==1){
									// A positive count means nursery information exists, so the
									// buy form opens; zero or a missing count sends the user to
									// fill that information in first.
									if(result.getResult().getCount()>0){
										intent.setClass(context, ReleaseBuyActivity.class);
										startActivity(intent);
									}else{
										showToast("请先完善您的苗圃信息");
										intent.setClass(context, NurseryInformationActivity.class);
										startActivity(intent);
									}
								}else if(type==2){
									if(result.getResult().getCount()>0 ){
										intent.setClass(context, ReleaseSupplyActivity.class);
										startActivity(intent);
									}else{
										showToast("请先完善您的苗圃信息");
										intent.setClass(context, NurseryInformationActivity.class);
										startActivity(intent);
									}
								}
							}else{
								// When the server reports failure, its own message is shown and no
								// screen is opened.
								showToast(result.getMsg());
							}
						}catch (Exception e) {
							showToast("服务器错误");
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						super.onFailure(error, msg);
						// Hiding the loading indicator here as well as in onSuccess keeps it from
						// staying on screen after a network error.
						hideLoading();
					}
			
		 });
	}
	
	/**
	 * Always checks with type 1 and reacts only to a count of zero or less; a positive count
	 * leaves the screen as it is.
	 */
	private void checkCanSend(){
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("type", 1+"");
		http.send(HttpRequest.HttpMethod.POST,"http://203.0.113.10:8084/qlmm/api/supplybuy/checknursery",params,
				new BaseRequestCallBack<String>(this){
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						hideLoading();
						Gson gson = new Gson();
						try{
							ChecknurseryResult result = gson.fromJson(responseInfo.result, ChecknurseryResult.class);
							if(result.isSuccess()){
								if(result.getResult().getCount()<=0){
									showReleaseDialog(0);
								}
							}else{
								showToast(result.getMsg());
							}
						}catch (Exception e) {
							showToast("服务器错误");
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						super.onFailure(error, msg);
						hideLoading();
					}
			
		 });
	}
	
	/**
	 * Mirrors the checknursery reply: the success flag and message come from BaseBean, and the
	 * nested result object carries the count.
	 */
	class ChecknurseryResult extends BaseBean{
		private ChecknurseryBean result;

		public ChecknurseryBean getResult() {
			return result;
		}

		public void setResult(ChecknurseryBean result) {
			this.result = result;
		}
		
		class ChecknurseryBean{
			/**
			 * A reply whose result object has no count field leaves this at the int default of 0,
			 * which the callers treat as no nursery information.
			 */
			private int count;

			public int getCount() {
				return count;
			}

			public void setCount(int count) {
				this.count = count;
			}
		}
	}
}
