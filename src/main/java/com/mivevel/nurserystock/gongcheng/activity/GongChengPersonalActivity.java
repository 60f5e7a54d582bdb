/*
 * Shows a company's profile (phone, brief, legal person, area plus address, company name and
 * avatar) fetched from a server, and lets the user edit each field or replace the avatar. onCreate
 * injects the views, then intinview wires the click listeners, configures the image loader and
 * calls getData. A successful fetch stores centerBean and uid, which onClick uses to prefill the
 * editor screens. Editors are started with request code 1, and a -2 result makes the screen
 * refetch and pass -2 back to its own caller. The avatar row opens an image picker with request
 * code 5, and the returned paths are compressed and uploaded through loadImgData.
 */
package com.mivevel.nurserystock.gongcheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.GPhDialogActivity;
import com.mivevel.nurserystock.activity.personal.NameSettingActivity;
import com.mivevel.nurserystock.activity.selectimg.Bimp;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.gongcheng.bean.EngineeringCenterBean;
import com.mivevel.nurserystock.gongcheng.bean.EngineeringCenterResult;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.util.ImageUtils;
import com.mivevel.nurserystock.view.CircleImageView;

import java.io.File;

/**
 * 公司信息
 *
 */
public class GongChengPersonalActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code for the image picker; onActivityResult sends results with this code to the
	 * upload branch.
	 */
	private static final int REQUEST_FORM_CAMERA = 5;// 相机
	@ViewInject(R.id.topLayout)
	private RelativeLayout customTitlebar;
	private Context context;
	@ViewInject(R.id.gc_img_info_touxiang)
	private CircleImageView gc_img_info_touxiang;
	@ViewInject(R.id.gc_lay_info_touxiang)
	private RelativeLayout gc_lay_info_touxiang;
	@ViewInject(R.id.gc_lay_info_yonghuming)
	private RelativeLayout gc_lay_info_yonghuming;
	@ViewInject(R.id.gc_lay_info_phone)
	private RelativeLayout gc_lay_info_phone;
	@ViewInject(R.id.gc_lay_info_adress)
	private RelativeLayout gc_lay_info_adress;
	@ViewInject(R.id.gc_lay_info_jieshao)
	private RelativeLayout gc_lay_info_jieshao;
	@ViewInject(R.id.gc_lay_info_companyName)
	private RelativeLayout gc_lay_info_companyName;
	@ViewInject(R.id.gc_txt_info_yonghuming)
	private TextView gc_txt_info_yonghuming;
	@ViewInject(R.id.gc_txt_info_adress)
	private TextView gc_txt_info_adress;
	@ViewInject(R.id.gc_txt_info_companyName)
	private TextView gc_txt_info_companyName;
	@ViewInject(R.id.gc_txt_info_jieshao)
	private TextView gc_txt_info_jieshao;
	@ViewInject(R.id.gc_txt_info_phone)
	private TextView gc_txt_info_phone;
	/**
	 * Created in intinview before getData runs, because both the fetch callback and the upload
	 * callback display images through it.
	 */
	BitmapUtils bitmapUtils;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gc_activity_personal);
		// Must run before any @ViewInject field is used, since those fields stay null until
		// injection.
		ViewUtils.inject(this);
		context = this;
		customTitlebar.setBackgroundColor(context.getResources().getColor(R.color.orange));
		setTitle("公司信息");
		intinview();
	}

	private void intinview(){
		gc_lay_info_touxiang.setOnClickListener(this);
		gc_lay_info_yonghuming.setOnClickListener(this);
		gc_lay_info_phone.setOnClickListener(this);
		gc_lay_info_adress.setOnClickListener(this);
		gc_lay_info_jieshao.setOnClickListener(this);
		gc_lay_info_companyName.setOnClickListener(this);
		// The loading and failure placeholders are both the default person avatar, so the circle
		// view shows it until the server attachment loads, and keeps it if loading fails.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_person_touxiang);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_person_touxiang);
		bitmapUtils.configDiskCacheEnabled(true);
		// The fetch starts last, after the listeners and bitmapUtils exist, because its success
		// callback uses bitmapUtils.
		getData();
	}
	
	/**
	 * Stays null until getData succeeds; onClick and loadImgData check it and refuse to act while
	 * it is null.
	 */
	EngineeringCenterBean centerBean;
	/**
	 * Company uid from the last successful fetch; each editor screen receives it as the "uid"
	 * extra.
	 */
	java.lang.String uid;
	
	/**
	 * Posts only the base parameters; when there is no network, no request is sent and only a
	 * toast is shown.
	 */
	private void getData() {
		BaseRequestParams params = new BaseRequestParams(context);
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/company", params,
					new BaseRequestCallBack<java.lang.String>(context) {
						@Override
						public void onStart() {
							super.onStart();
							showLoading();
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
							hideLoading();
						}

						@Override
						public void onSuccess(ResponseInfo<java.lang.String> info) {
							super.onSuccess(info);
							hideLoading();
							// Any exception from parsing, or from a missing result or companyInfo,
							// is caught and shows the generic failure toast, so the fields keep
							// their earlier values.
							try {
								Gson gson = new Gson();
								EngineeringCenterResult bean = gson.fromJson(
										info.result, EngineeringCenterResult.class);
								if (bean.isSuccess()) {
									centerBean = bean.getResult().getCompanyInfo();
									gc_txt_info_phone.setText(centerBean.getPhone());
									gc_txt_info_jieshao.setText(centerBean.getBrief());
									gc_txt_info_yonghuming.setText(centerBean.getLegalPerson());
									// Area and address are joined with no separator; for example
									// area "A" and address "B" display as "AB".
									gc_txt_info_adress.setText(centerBean.getArea()+centerBean.getAddress());
									gc_txt_info_companyName.setText(centerBean.getCompanyName());
									uid = centerBean.getUid();
									bitmapUtils.display(gc_img_info_touxiang, centerBean.getAttachment());
								}else{
									Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(context, R.string.ToastFailure, Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException error, java.lang.String msg) {
							hideLoading();
							Toast.makeText(context, R.string.ToastOnFailure, Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(context, R.string.ToastConfirmNetWork, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Gson target for the upload response: BaseBean supplies isSuccess and getMsg, and result
	 * holds the url of the stored image.
	 */
	class HeadurlBean extends  BaseBean{
		private HeadurlResult result;

		public HeadurlResult getResult() {
			return result;
		}

		public void setResult(HeadurlResult result) {
			this.result = result;
		}
		class HeadurlResult{
			private java.lang.String url;

			public java.lang.String getUrl() {
				return url;
			}

			public void setUrl(java.lang.String url) {
				this.url = url;
			}
			
		} 
	}

	
	/**
	 * Uploads one image file as a multipart POST with companyUid, type "2" and saveType "3". It
	 * needs centerBean for the uid and shows a failure toast without sending if the profile has
	 * not loaded.
	 */
	private void loadImgData(java.lang.String imgPath) {
		HttpUtils httpUtils = new HttpUtils();
		if (centerBean == null) {
			showToast(R.string.ToastFailure);
			return;
		}
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("companyUid", centerBean.getUid());
		params.addBodyParameter("type", "2");
		params.addBodyParameter("saveType", "3");
		params.addBodyParameter("file", new File(imgPath));
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/apiupload",
				params, new BaseRequestCallBack<java.lang.String>(this) {
					@Override
					public void onSuccess(ResponseInfo<java.lang.String> info) {
						super.onSuccess(info);
						hideLoading();
						Gson gson = new Gson();
						try {
							HeadurlBean bb = gson.fromJson(info.result, HeadurlBean.class);
							if (bb.isSuccess()) {
								HeadurlBean.HeadurlResult bean = bb.getResult();
								showToast("图片上传成功");
								bitmapUtils.display(gc_img_info_touxiang, bean.getUrl());
								// Sets the same -2 result that this screen checks from its
								// editors, so the caller is told something changed.
								GongChengPersonalActivity.this.setResult(-2);
							} else {
								showToast(bb.getMsg());
							}
						} catch (Exception e) {
							showToast(R.string.ToastFailure);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onFailure(HttpException error, java.lang.String msg) {
						super.onFailure(error, msg);
						hideLoading();
						showToast(R.string.ToastOnFailure);
					}
				});
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 covers every editor screen that onClick starts.
		switch (requestCode) {
		case 1:
			
			// A -2 result from an editor means a value was saved: reload the profile to show it
			// and forward -2 to this screen's caller.
			if (resultCode == -2) {
				getData();
				setResult(-2);
			}
			
			break;
		case REQUEST_FORM_CAMERA:// 相机回调
			if (resultCode == 2222) {
				java.lang.String c = data.getStringExtra("imagePath");
				if (!TextUtils.isEmpty(c)) {
					if (c.contains("file://"))
						c = c.replace("file://", "");
				}
				File files = new File(c);
				if (files.exists()) {// 判断图片是否存在
				} else {
					showToast("图片有误");
					break;
				}
				// The path returned by ImageUtils.getimage with Constants.ImgCollect is uploaded
				// instead of the original file.
				java.lang.String imgPath = ImageUtils.getimage(c, Constants.ImgCollect);
				loadImgData(imgPath);
			}

			// Result 3333 takes its paths from the shared static Bimp.drr list and uploads each
			// one separately; a list with four or more entries uploads nothing.
			if (resultCode == 3333) {
				if (Bimp.drr != null && Bimp.drr.size() < 4) {
					for (java.lang.String string : Bimp.drr) {
						java.lang.String imgPath = ImageUtils.getimage(string, Constants.ImgCollect);
						loadImgData(imgPath);
					}
				}

			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The avatar row works before the data loads. The other rows need centerBean to prefill
		// their editors, so they show a toast and return while it is null.
		if (centerBean == null && v.getId() != R.id.gc_lay_info_touxiang) {
			showToast(R.string.ToastFailure);
			return;
		}
		switch (v.getId()) {
		case R.id.gc_lay_info_touxiang:
			// Bimp.drr is shared static state filled by the picker. Clearing it first keeps images
			// picked earlier out of the 3333 upload loop.
			if (Bimp.drr != null) {// 判断是否有图片，清空图片集合
				Bimp.drr.clear();
			}
			intent.setClass(context, GPhDialogActivity.class);
			// Limits the picker to a single image, matching the one avatar.
			intent.putExtra("maxPicSize", 1);
			startActivityForResult(intent, REQUEST_FORM_CAMERA);
			break;
		case R.id.gc_lay_info_companyName:
			Intent nameSetting = new Intent(context, NameSettingActivity.class);
			// The NameSettingActivity rows differ only in flag and content: company name 7, legal
			// person 4, phone 5, brief 6; uid identifies the company.
			nameSetting.putExtra("flag", 7);
			nameSetting.putExtra("content", centerBean.getCompanyName());
			nameSetting.putExtra("uid", uid);
			startActivityForResult(nameSetting, 1);
			break;
		case R.id.gc_lay_info_yonghuming:
			Intent nameSetting2 = new Intent(context, NameSettingActivity.class);
			nameSetting2.putExtra("flag", 4);
			nameSetting2.putExtra("content", centerBean.getLegalPerson());
			nameSetting2.putExtra("uid", uid);
			startActivityForResult(nameSetting2, 1);
			break;
		case R.id.gc_lay_info_phone:
			Intent nameSetting3 = new Intent(context, NameSettingActivity.class);
			nameSetting3.putExtra("flag", 5);
			nameSetting3.putExtra("content", centerBean.getPhone());
			nameSetting3.putExtra("uid", uid);
			startActivityForResult(nameSetting3, 1);
			break;
		case R.id.gc_lay_info_adress:
			// The address goes to GcSelectArea with the current area, address, province, city and
			// county. It uses request code 1 like the other editors, so a -2 from it also triggers
			// a reload.
			Intent adressSetting4 = new Intent(context, GcSelectArea.class);
			adressSetting4.putExtra("area", centerBean.getArea());
			adressSetting4.putExtra("adress", centerBean.getAddress());
			adressSetting4.putExtra("province", centerBean.getProvince());
			adressSetting4.putExtra("city", centerBean.getCity());
			adressSetting4.putExtra("county", centerBean.getCounty());
			adressSetting4.putExtra("uid", uid);
			startActivityForResult(adressSetting4, 1);
			break;
		case R.id.gc_lay_info_jieshao:
			Intent nameSetting6 = new Intent(context, NameSettingActivity.class);
			nameSetting6.putExtra("flag", 6);
			nameSetting6.putExtra("content", centerBean.getBrief());
			nameSetting6.putExtra("uid", uid);
			startActivityForResult(nameSetting6, 1);
			break;
		default:
			break;
		}
	}
}
