/*
 * Shows a company profile screen as a fragment. It fills the name, legal person, area, phone and
 * avatar from a POST request, and sends taps to the personal, qualification and case screens, to a
 * share sheet, or back out of the host activity. The profile is fetched only when a broadcast with
 * the action "GongchengCenterFragment update" arrives, or when the personal screen returns request
 * code 1 with result code -2; onCreateView itself starts no fetch. The loaded company bean is kept
 * in a field that the qualification tap depends on. The top-right button fetches share data into
 * another field, then opens the share sheet from it.
 */
package com.mivevel.nurserystock.gongcheng.fragment;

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
import com.mivevel.nurserystock.gongcheng.activity.CompanyCaseActivity;
import com.mivevel.nurserystock.gongcheng.activity.GongChengPersonalActivity;
import com.mivevel.nurserystock.gongcheng.activity.MyQualificationActivity;
import com.mivevel.nurserystock.gongcheng.bean.EngineeringCenterBean;
import com.mivevel.nurserystock.gongcheng.bean.EngineeringCenterResult;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.CircleImageView;
import com.mivevel.nurserystock.view.GifView;

public class GongchengCenterFragment extends BaseFragment implements View.OnClickListener {
	private Context context;
	private View mainView;
	private ImageView rightbtn;
	private TextView homeText;
	private LinearLayout gc_lay_my_zizhi;
	private LinearLayout gc_lay_my_anli;
	private LinearLayout userInfoLayout;
	private TextView txt_gc_name, txt_gc_legalPerson, gc_txt_name,
			gc_txt_legalPerson, gc_txt_area, gc_txt_phone;
	private CircleImageView img_gc_touxiang;
	/**
	 * Image loader for the avatar, configured in onCreateView with the default person picture for
	 * both the loading and failed states and with disk caching on.
	 */
	BitmapUtils bmu;
	/**
	 * Company data from the last successful profile response; it stays null until a fetch
	 * succeeds, and the qualification tap does nothing while it is null.
	 */
	EngineeringCenterBean centerBean;
	/**
	 * Loading dialog shared by every profile fetch: shown in onStart, hidden on success or
	 * failure, dismissed in onDestroy.
	 */
	ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = LayoutInflater.from(getActivity()).inflate(
				R.layout.gc_fragment_center, null);
		context = getActivity();
		// The receiver stays registered from view creation until onDestroy, so a broadcast with
		// this action refreshes the profile while the fragment is alive.
		context.registerReceiver(receiver, new IntentFilter(
				"GongchengCenterFragment update"));
        progressDialog = new ProgressDialog(context, R.style.loading_dialog);
        // Not cancelable, so the user cannot close the loading dialog while a profile request
        // runs.
        progressDialog.setCancelable(false);
		homeText = (TextView) mainView.findViewById(R.id.left_text);
		userInfoLayout = (LinearLayout) mainView
				.findViewById(R.id.userInfoLayout);
		gc_lay_my_zizhi = (LinearLayout) mainView
				.findViewById(R.id.gc_lay_my_zizhi);
		gc_lay_my_anli = (LinearLayout) mainView
				.findViewById(R.id.gc_lay_my_anli);
		rightbtn = (ImageView) mainView.findViewById(R.id.pu_top_btn_right);
		homeText = (TextView) mainView.findViewById(R.id.left_text);
		img_gc_touxiang = (CircleImageView) mainView
				.findViewById(R.id.img_gc_touxiang);

		txt_gc_name = (TextView) mainView.findViewById(R.id.txt_gc_name);
		txt_gc_legalPerson = (TextView) mainView
				.findViewById(R.id.txt_gc_legalPerson);
		gc_txt_name = (TextView) mainView.findViewById(R.id.gc_txt_name);
		gc_txt_legalPerson = (TextView) mainView
				.findViewById(R.id.gc_txt_legalPerson);
		gc_txt_area = (TextView) mainView.findViewById(R.id.gc_txt_area);
		gc_txt_phone = (TextView) mainView.findViewById(R.id.gc_txt_phone);
		gc_lay_my_zizhi.setOnClickListener(this);
		gc_lay_my_anli.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		homeText.setOnClickListener(this);
		rightbtn.setOnClickListener(this);
		// Created here rather than at the field, because it needs the context obtained above.
		bmu = new BitmapUtils(context);
		bmu.configDefaultLoadingImage(R.drawable.img_person_touxiang);
		bmu.configDefaultLoadFailedImage(R.drawable.img_person_touxiang);
		bmu.configDiskCacheEnabled(true);
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreateView; the dismiss releases the loading
		// dialog window.
		context.unregisterReceiver(receiver);
		progressDialog.dismiss();
	}
	/**
	 * Routes taps by view id. Only the qualification case reads centerBean; the personal screen is
	 * opened for a result, so onActivityResult can trigger a reload.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.pu_top_btn_right:
			getShareInfo();
			break;
		case R.id.userInfoLayout:
			intent = new Intent(context, GongChengPersonalActivity.class);
			startActivityForResult(intent, 1);
			break;

		case R.id.left_text:
			((Activity) context).finish();
			break;
		case R.id.gc_lay_my_zizhi:
			// Without a loaded company there is no uid to pass, so the tap is ignored.
			if (centerBean == null) {
				break;
			}
			intent = new Intent(context, MyQualificationActivity.class);
			intent.putExtra("companyId", centerBean.getUid());
			startActivity(intent);
			break;
		case R.id.gc_lay_my_anli:
			intent = new Intent(context, CompanyCaseActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Public so the broadcast sender's action can reach it; each broadcast with the registered
	 * action starts a new profile fetch.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getData();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the startActivityForResult call for the personal screen; other
		// results leave the shown data as it is.
		if (requestCode == 1 && resultCode == -2) {
			getData();
		}
	}

	/**
	 * Posts the base request parameters and, on a successful response, copies the company info
	 * into centerBean and every profile view. With no network it only shows a toast and sends
	 * nothing.
	 */
	private void getData() {
		BaseRequestParams params = new BaseRequestParams(context);
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:8084/qlmm/api/company", params,
					new BaseRequestCallBack<String>(context) {
						@Override
						public void onStart() {
							super.onStart();
							// The dialog is shown first and then given a new loading layout with
							// the animated loading drawable, each time a request starts.
							progressDialog.show();
							View loadingView = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
							GifView view = (GifView) loadingView.findViewById(R.id.gifView);
							view.setMovieResource(R.drawable.loading);
							progressDialog.setContentView(loadingView);
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							progressDialog.hide();
							try{
								Gson gson = new Gson();
								EngineeringCenterResult bean = gson.fromJson(
										responseInfo.result,
										EngineeringCenterResult.class);
								// A parsed response that reports failure shows the server's own
								// message instead of changing any view.
								if (bean.isSuccess()) {
									centerBean = bean.getResult().getCompanyInfo();
									txt_gc_name.setText(centerBean.getCompanyName());
									txt_gc_legalPerson.setText(centerBean.getLegalPerson());
									gc_txt_name.setText(centerBean.getCompanyName());
									gc_txt_legalPerson.setText(centerBean.getLegalPerson());
									// Area and address are joined with nothing between them, so an
									// area "A" and an address "B" show as "AB".
									gc_txt_area.setText(centerBean.getArea()
											+ "" + centerBean.getAddress());
									gc_txt_phone.setText(centerBean.getPhone());
									bmu.display(img_gc_touxiang,
											centerBean.getAttachment());
								} else {
									Toast.makeText(context, bean.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}catch(Exception e){
								// Any exception while parsing or applying the response, for
								// example a response with no result object, ends here with the
								// generic failure toast.
								Toast.makeText(context, R.string.ToastOnFailure,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Transport failures also hide the dialog, so it never stays open
							// after a request ends this way.
							progressDialog.hide();
							Toast.makeText(context, R.string.ToastOnFailure,
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(context, R.string.ToastConfirmNetWork,
					Toast.LENGTH_SHORT).show();
		}
	}



	/**
	 * Share content from the last successful share request; showShare reads it right after it is
	 * set.
	 */
	private CenterShareInfoBeanResult.CenterShareInfoBean.CenterShareInfo shareInfoBean;

	/**
	 * Fetches share content for the company and opens the share sheet on success. The right button
	 * is disabled while the request is running, so repeated taps cannot start overlapping
	 * requests.
	 */
	private void getShareInfo() {
		BaseRequestParams params = new BaseRequestParams(context);
		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.POST,
				"http://203.0.113.1:8084/qlmm/api/company/share",
				params,
				new BaseRequestCallBack<String>(context) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						// Re-enabled before parsing, so a parse failure still leaves the button
						// usable.
						rightbtn.setClickable(true);
						try {
							Gson gson = new Gson();
							CenterShareInfoBeanResult shareInfoResult = gson.fromJson(responseInfo.result,
									CenterShareInfoBeanResult.class);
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
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						rightbtn.setClickable(true);
					}

				});

	}



	/**
	 * Builds the share sheet from shareInfoBean. The one URL fills the title link, the shared link
	 * and the site link, and the text is used both as the body and as the comment.
	 */
	private void showShare() {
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
		// 网络图片的url
		oks.setImageUrl(shareInfoBean.getPic());
		// 分享链接
		oks.setUrl(shareInfoBean.getUrl());
		// comment是对这条分享的评论
		oks.setComment(shareInfoBean.getText());
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(shareInfoBean.getUrl());
		oks.show(context);
	}

	/**
	 * Gson target for the share response, nested as result, then share, then title, text, pic and
	 * url; the success flag and message come from BaseBean.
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
		 * Holds only the share object found under the response's result key.
		 */
		public class CenterShareInfoBean {
			private CenterShareInfo share;

			public CenterShareInfo getShare() {
				return share;
			}

			public void setShare(CenterShareInfo share) {
				this.share = share;
			}

			/**
			 * Plain values for the share sheet: pic is an image URL and url is the link that is
			 * shared.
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
