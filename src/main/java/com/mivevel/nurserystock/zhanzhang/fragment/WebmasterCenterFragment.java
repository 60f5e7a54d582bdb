/*
 * Shows a station-master profile screen. initWidget looks up the widgets once. getData then posts
 * to a workstation endpoint, parses the JSON into WebmasterCenterResult with Gson, and fills the
 * name, number, area, margin, contact, avatar and badge views. Data is reloaded only when the
 * registered broadcast arrives or when the personal screen returns result code -2. onClick opens
 * the honor, team or personal screens, closes the host activity, or fetches share content and
 * opens the one-key share UI. webmasterBean and workstationUid are written only by a successful
 * load and read later by onClick, so both stay null until then.
 */
package com.mivevel.nurserystock.zhanzhang.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseFragment;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.CircleImageView;
import com.mivevel.nurserystock.view.GifView;
import com.mivevel.nurserystock.zhanzhang.activity.MyHonorActivity;
import com.mivevel.nurserystock.zhanzhang.activity.MyTeamActivity;
import com.mivevel.nurserystock.zhanzhang.activity.ZhanzhangPersonalActivity;
import com.mivevel.nurserystock.zhanzhang.bean.WebmasterCenterBean;
import com.mivevel.nurserystock.zhanzhang.bean.WebmasterCenterResult;

/**
 * 首页--站长中心
 * 
 */
public class WebmasterCenterFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Badge image that getData sets to one of two drawables, chosen by the profile's type.
	 */
	private ImageView imgstationmaster;
	
	private CircleImageView img_zzt_touxiang;
	
	/**
	 * Set to the host activity in onCreateView and used for receiver registration, dialogs and
	 * toasts; the left_text click casts it to Activity.
	 */
	private Context context;// 当前fragment的上下文

	/**
	 * Created once in onCreateView, shown when a profile request starts, hidden when it ends, and
	 * dismissed in onDestroy.
	 */
	ProgressDialog progressDialog;

	private View mainView;// 布局文件

	private TextView homeText;// 回首页按钮

	private LinearLayout zz_lay_my_honor;// 我的荣誉

	private LinearLayout zz_lay_my_tuandui;// 我的团队

	/**
	 * Last successfully loaded profile; the team branch of onClick checks it for null before
	 * reading the uid.
	 */
	WebmasterCenterBean webmasterBean;

	private TextView zz_txt_name;

	private TextView zz_txt_bianhao;

	private TextView zz_txt_dizhi;

	private TextView zz_txt_baozhengjin;
	
	private TextView txt_zzt_name;
	
	private TextView txt_zzt_phone;
	
	
	/**
	 * Registered for the action "WebmasterCenterFragment update" in onCreateView, so any broadcast
	 * of that action reloads the profile; it is unregistered in onDestroy.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getData();
		}
	};
	
	/**
	 * Configured in initWidget and used only to load the avatar picture.
	 */
	BitmapUtils bmu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_ attributes have no parent to apply
		// to.
		mainView = LayoutInflater.from(getActivity()).inflate(
				R.layout.zz_webmaster_center, null);
		context = getActivity();
		
		context.registerReceiver(receiver, new IntentFilter("WebmasterCenterFragment update"));
		// Not cancelable, so the user cannot dismiss it while a request is running; its content is
		// replaced in getData's onStart.
		progressDialog = new ProgressDialog(context,R.style.loading_dialog);
		progressDialog.setCancelable(false);
		initWidget();
		return mainView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// dismiss releases the dialog window here, while the request callbacks only hide it so it
		// can be shown again on the next load.
		progressDialog.dismiss();
		context.unregisterReceiver(receiver);
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		// Each id must exist in zz_webmaster_center; a missing one leaves a null that the
		// setOnClickListener calls below would throw on.
		homeText = (TextView) mainView.findViewById(R.id.left_text);// 回首页按钮
		userInfoLayout = (LinearLayout) mainView.findViewById(R.id.userInfoLayout);
		zz_lay_my_honor = (LinearLayout) mainView
				.findViewById(R.id.zz_lay_my_honor);
		zz_lay_my_tuandui = (LinearLayout) mainView
				.findViewById(R.id.zz_lay_my_tuandui);

		rightbtn = (ImageView) mainView.findViewById(R.id.pu_top_btn_right);

		zz_txt_name = (TextView) mainView.findViewById(R.id.zz_txt_name);
		zz_txt_bianhao = (TextView) mainView.findViewById(R.id.zz_txt_bianhao);
		zz_txt_dizhi = (TextView) mainView.findViewById(R.id.zz_txt_dizhi);
		zz_txt_baozhengjin = (TextView) mainView
				.findViewById(R.id.zz_txt_baozhengjin);
		
		txt_zzt_name = (TextView) mainView.findViewById(R.id.txt_zzt_name);
		txt_zzt_phone = (TextView) mainView.findViewById(R.id.txt_zzt_phone);
		
		img_zzt_touxiang = (CircleImageView) mainView.findViewById(R.id.img_zzt_touxiang);
		imgstationmaster = (ImageView) mainView.findViewById(R.id.imgstationmaster);

		// All five listeners go to onClick, which switches on the view id.
		zz_lay_my_honor.setOnClickListener(this);
		zz_lay_my_tuandui.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		homeText.setOnClickListener(this);
		rightbtn.setOnClickListener(this);
		
		// The avatar shows img_person_touxiang both while its URL loads and when loading fails;
		// fetched images are also kept on disk.
		bmu = new BitmapUtils(context);
		bmu.configDefaultLoadingImage(R.drawable.img_person_touxiang);
		bmu.configDefaultLoadFailedImage(R.drawable.img_person_touxiang);
		bmu.configDiskCacheEnabled(true);
	}

	/**
	 * Copied from the loaded profile's uid and sent to MyHonorActivity with type 0; it is null if
	 * honor is opened before any load succeeds.
	 */
	private String workstationUid;// 站长个人主页workstationUid为站长uid（即我的荣誉的type=0）workstationUid=webmasterBean.getUid()
	private ImageView rightbtn;
	private LinearLayout userInfoLayout;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the startActivityForResult call in onClick; -2 is neither
		// RESULT_OK (-1) nor RESULT_CANCELED (0), so only that custom result triggers a reload.
		if(requestCode == 1 && resultCode == -2){
			getData();
		}
	}
	@Override
	public void onClick(View v) {
		// Placeholder replaced by a concrete intent in every branch that navigates.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.pu_top_btn_right:// 右上角分享按钮
			getShareInfo();
			break;
		case R.id.userInfoLayout:
			intent =new Intent(context, ZhanzhangPersonalActivity.class);
			// Launched for a result so onActivityResult can reload the profile when this screen
			// reports result -2.
			startActivityForResult(intent, 1);
			break;
		case R.id.left_text:
			((Activity) context).finish();
			break;
		case R.id.zz_lay_my_honor:
			 intent = new Intent(context, MyHonorActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("workstationUid", workstationUid);
			startActivity(intent);
			break;

		case R.id.zz_lay_my_tuandui:
			if (webmasterBean == null) {
				break;
			}
			intent = new Intent(context, MyTeamActivity.class);
			intent.putExtra("zUid", webmasterBean.getUid());// 主键

			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void getData() {
		BaseRequestParams params = new BaseRequestParams(context);
		// Without a connection only a toast is shown and no request is sent.
		if(ActivityHelper.isNetWorkConnected(context)){
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/workstation/master",
				params, new BaseRequestCallBack<String>(context) {

					@Override
					public void onStart() {
						super.onStart();
						// The content view is set after show(), so it replaces the layout the
						// dialog builds while being shown, and the animated GIF appears instead.
						progressDialog.show();
						View v = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
						GifView gifView = (GifView) v.findViewById(R.id.gifView);
						gifView.setMovieResource(R.drawable.loading);
						progressDialog.setContentView(v);
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						progressDialog.hide();
						// Any exception while parsing or filling views, such as a null result or
						// null field, ends in the generic failure toast; views already filled keep
						// their new text.
						try {
							Gson gson = new Gson();
							WebmasterCenterResult bean = gson.fromJson(
									responseInfo.result,
									WebmasterCenterResult.class);
							// When the server reports failure, its own msg is shown and the
							// previous profile stays on screen.
							if (bean.isSuccess()) {
								
								webmasterBean = bean.getResult()
										.getMasterInfo();
								// 站长荣誉页面需要传入workstationUid，此workstationUid为站长uid（即type=0）workstationUid=webmasterBean.getUid()
								workstationUid = webmasterBean.getUid();
								// 工作站名称
								zz_txt_name.setText(webmasterBean
										.getWorkstationName());
								zz_txt_bianhao.setText(webmasterBean
										.getViewNo());
								zz_txt_dizhi
										.setText(webmasterBean.getArea());
								// The margin value is joined with the currency suffix; for example
								// 500 becomes "500元".
								zz_txt_baozhengjin.setText(webmasterBean
										.getCreditMargin() + "元");
								
								//站长头像，姓名，电话
								txt_zzt_name.setText(webmasterBean.getChargelPerson());
								txt_zzt_phone.setText(webmasterBean.getPhone());
								bmu.display(img_zzt_touxiang, webmasterBean.getWorkstationPic());
								//站长 type   总站 分站
								if(webmasterBean.getType().equals("总站")){
									imgstationmaster.setImageResource(R.drawable.zz_img_zongzhan);
								}else {
									imgstationmaster.setImageResource(R.drawable.zz_img_fenzhan);
								}
							}else {
								Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(context,R.string.ToastOnFailure,Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Hidden, not dismissed, so the same dialog can be shown on the next load.
						progressDialog.hide();
						Toast.makeText(context,R.string.ToastOnFailure,Toast.LENGTH_SHORT).show();
					}
				});
		}else{
			Toast.makeText(context,R.string.ToastConfirmNetWork,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Written by getShareInfo right before it calls showShare, which reads it.
	 */
	private CenterShareInfoBeanResult.CenterShareInfoBean.CenterShareInfo shareInfoBean;// 站长分享类

	private void getShareInfo() {
		// Unlike getData, no connectivity check is made here; a failed request still reaches
		// onFailure, which re-enables the button.
		BaseRequestParams params = new BaseRequestParams(context);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8084/qlmm/api/workstation/share", params,
				new BaseRequestCallBack<String>(context) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						// Re-enabled on success and on failure, so the share button is blocked
						// only while one request is pending, which stops repeated taps from
						// sending duplicates.
						rightbtn.setClickable(true);
						try {
							Gson gson = new Gson();
							CenterShareInfoBeanResult shareInfoResult = gson
									.fromJson(
											responseInfo.result,
											CenterShareInfoBeanResult.class);
							// Only a successful response opens the share UI; a failed one or a
							// parse error shows the same failure toast.
							if (shareInfoResult.isSuccess()) {
								shareInfoBean = shareInfoResult.getResult()
										.getShare();
								showShare();
							} else {
								Toast.makeText(context, "获取分享信息失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(context, "获取分享信息失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						rightbtn.setClickable(false);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						super.onFailure(arg0, arg1);
						rightbtn.setClickable(true);
					}
				});

	}

	private void showShare() {
		// The SDK is initialized on each share before the OnekeyShare is built; the share URL is
		// reused for titleUrl, url and siteUrl, and the text for both text and comment.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(shareInfoBean.getTitle());
		// titleUrl是标题的网络链接
		oks.setTitleUrl(shareInfoBean.getUrl());
		// text是分享文本
		oks.setText(shareInfoBean.getText());
		// imageUrl是图片的网络路径
		oks.setImageUrl(shareInfoBean.getPic());
		// url是分享链接
		oks.setUrl(shareInfoBean.getUrl());
		// comment是我对这条分享的评论
		oks.setComment(shareInfoBean.getText());
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(shareInfoBean.getUrl());

		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * Gson target for the share response; the nested result.share object carries the four strings
	 * used by showShare.
	 */
	public class CenterShareInfoBeanResult extends BaseBean {
		private CenterShareInfoBean result;

		public CenterShareInfoBean getResult() {
			return result;
		}

		public void setResult(CenterShareInfoBean result) {
			this.result = result;
		}

		/**
		 * Wrapper whose share field holds the share content itself.
		 */
		class CenterShareInfoBean {
			private CenterShareInfo share;

			public CenterShareInfo getShare() {
				return share;
			}

			public void setShare(CenterShareInfo share) {
				this.share = share;
			}

			/**
			 * Gson fills these fields from the JSON keys title, text, pic and url.
			 */
			public class CenterShareInfo {
				private String title;
				private String text;
				private String pic;
				private String url;

				public String getTitle() {
					return title;
				}

				public void setTitle(String title) {
					this.title = title;
				}

				public String getText() {
					return text;
				}

				public void setText(String text) {
					this.text = text;
				}

				public String getPic() {
					return pic;
				}

				public void setPic(String pic) {
					this.pic = pic;
				}

				public String getUrl() {
					return url;
				}

				public void setUrl(String url) {
					this.url = url;
				}

			}
		}
	}
}
