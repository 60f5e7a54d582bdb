/*
 * Shows and edits the stationmaster's profile on a shared personal-information layout, hiding its
 * password, code and phone rows and showing the stationmaster phone and brief rows. On start it
 * posts for the master info, fills in the name, phone, brief and avatar, and keeps workstationUid
 * for uploads. Tapping a text row opens NameSettingActivity with flag 1, 2 or 3 and request code
 * 1; a -2 result reloads the data and passes -2 on to this screen's caller. The avatar row opens
 * an image picker, and each returned image is compressed by ImageUtils and uploaded together with
 * workstationUid. A successful upload shows the returned url and also sets result -2.
 */
package com.mivevel.nurserystock.zhanzhang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.util.ImageUtils;
import com.mivevel.nurserystock.view.CircleImageView;
import com.mivevel.nurserystock.zhanzhang.bean.WebmasterCenterBean;
import com.mivevel.nurserystock.zhanzhang.bean.WebmasterCenterResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZhanzhangPersonalActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code for the image picker; the text editors use the literal request code 1 instead.
	 */
	private static final int REQUEST_FORM_CAMERA = 5;
	private Context context;
	@ViewInject(R.id.lay_info_touxiang)
	private RelativeLayout lay_info_touxiang;
	@ViewInject(R.id.img_info_touxiang)
	private CircleImageView img_info_touxiang;
	@ViewInject(R.id.lay_info_yonghuming)
	private RelativeLayout lay_info_yonghuming;
	@ViewInject(R.id.lay_info_mima)
	private RelativeLayout lay_info_mima;
	@ViewInject(R.id.lay_info_code)
	private RelativeLayout lay_info_code;
	@ViewInject(R.id.txt_info_yonghuming)
	private TextView txt_info_yonghuming;
	@ViewInject(R.id.lay_info_phone)
	private RelativeLayout lay_info_phone;
	@ViewInject(R.id.zz_lay_info_phone)
	private RelativeLayout zz_lay_info_phone;
	@ViewInject(R.id.zz_lay_info_jieshao)
	private RelativeLayout zz_lay_info_jieshao;
	@ViewInject(R.id.zz_txt_info_phone)
	private TextView zz_txt_info_phone;
	@ViewInject(R.id.zz_txt_info_jieshao)
	private TextView zz_txt_info_jieshao;

	private java.lang.String name;
	private java.lang.String phone;
	private java.lang.String jieshao;
	private java.lang.String touxiang;
	/**
	 * Set only on getData's success path; loadImgData sends whatever value it holds at that
	 * moment.
	 */
	private java.lang.String workstationUid;
	WebmasterCenterBean webmasterBean;
	/**
	 * Configured in intinview with the same placeholder for loading and failure, and with disk
	 * caching on.
	 */
	BitmapUtils bmu;
	private List<java.lang.String> imagelist = new ArrayList<java.lang.String>();
	private List<Bitmap> bitmaplist = new ArrayList<Bitmap>();
	private List<HeadurlBean.HeadurlResult> imgUrlList = new ArrayList<HeadurlBean.HeadurlResult>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		ViewUtils.inject(this);
		context = this;
		setTitle("站长信息");
		intinview();
	}

	/**
	 * Registers this activity as click listener for the four visible rows, then loads data last,
	 * because the success path uses bmu, which must be configured first.
	 */
	private void intinview() {
		lay_info_mima.setVisibility(View.GONE);
		lay_info_code.setVisibility(View.GONE);
		lay_info_phone.setVisibility(View.GONE);
		zz_lay_info_jieshao.setVisibility(View.VISIBLE);
		zz_lay_info_phone.setVisibility(View.VISIBLE);

		lay_info_touxiang.setOnClickListener(this);
		lay_info_yonghuming.setOnClickListener(this);
		zz_lay_info_jieshao.setOnClickListener(this);
		zz_lay_info_phone.setOnClickListener(this);
		bmu = new BitmapUtils(context);
		bmu.configDefaultLoadingImage(R.drawable.img_person_touxiang);
		bmu.configDefaultLoadFailedImage(R.drawable.img_person_touxiang);
		bmu.configDiskCacheEnabled(true);
		getData();

	}

	/**
	 * Posts the base params and, on success, copies masterInfo into the name, phone, brief and uid
	 * fields and their views; every path ends by hiding the loading indicator or showing a toast.
	 */
	private void getData() {
		BaseRequestParams params = new BaseRequestParams(context);
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8084/qlmm/api/workstation/master", params,
					new BaseRequestCallBack<java.lang.String>(context) {

						@Override
						public void onStart() {
							super.onStart();
							showLoading();
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
							// Cancelling also hides the indicator that onStart showed.
							hideLoading();
						}

						@Override
						public void onSuccess(ResponseInfo<java.lang.String> responseInfo) {
							super.onSuccess(responseInfo);
							hideLoading();
							java.lang.String str = responseInfo.result;
							try {

								WebmasterCenterResult webmasterCenterBean = new Gson()
										.fromJson(str,
												WebmasterCenterResult.class);
								if (webmasterCenterBean.isSuccess()) {
									webmasterBean = webmasterCenterBean
											.getResult().getMasterInfo();
									name = webmasterBean.getChargelPerson();
									phone = webmasterBean.getPhone();
									jieshao = webmasterBean.getBrief();
									workstationUid = webmasterBean.getUid();
									txt_info_yonghuming.setText(name);
									zz_txt_info_phone.setText(phone);
									zz_txt_info_jieshao.setText(jieshao);
									// The placeholder configured in intinview is shown while the
									// picture loads and if loading fails.
									bmu.display(img_info_touxiang,webmasterBean.getWorkstationPic());
								} else {
									Toast.makeText(context,
											webmasterCenterBean.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(context, R.string.ToastFailure,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException arg0, java.lang.String str) {
							hideLoading();
							Toast.makeText(context,
									R.string.ToastOnFailure,
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(context, R.string.ToastConfirmNetWork,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds a multipart POST with workstationUid, type "2", saveType "2" and the file; unlike
	 * getData, it does no connectivity check first.
	 */
	private void loadImgData(java.lang.String imgPath) {
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("workstationUid", workstationUid);
		params.addBodyParameter("type", "2");
		params.addBodyParameter("saveType", "2");
		params.addBodyParameter("file", new File(imgPath));
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/apiupload",
				params, new BaseRequestCallBack<java.lang.String>(this) {

					@Override
					public void onSuccess(ResponseInfo<java.lang.String> responseInfo) {
						super.onSuccess(responseInfo);
						hideLoading();
						java.lang.String str = responseInfo.result;
						Gson gson = new Gson();
						try {
							HeadurlBean headurlBean = gson.fromJson(str,HeadurlBean.class);
							if (headurlBean.isSuccess()) {
								HeadurlBean.HeadurlResult result = headurlBean.getResult();
								showToast("图片上传成功");
								bmu.display(img_info_touxiang,
										result.getUrl());
								// Reports -2 to the caller, the same code this screen accepts from
								// its editors as "data changed".
								setResult(-2);
							} else {
								showToast(headurlBean.getMsg());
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
					public void onFailure(HttpException arg0, java.lang.String arg1) {
						super.onFailure(arg0, arg1);
						hideLoading();
						showToast(R.string.ToastOnFailure);
					}
				});

	}

	/**
	 * Request 1 comes from the three text editors and REQUEST_FORM_CAMERA from the picker; other
	 * request codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				// After an edit the profile is fetched again and the change is forwarded to this
				// screen's caller.
				if (resultCode == -2) {
					getData();
					setResult(-2);
				}
				break;
			case REQUEST_FORM_CAMERA:
				// 2222 carries a single path in the "imagePath" extra.
				if (resultCode == 2222) {
					java.lang.String imagePath = data.getStringExtra("imagePath");
					if (!TextUtils.isEmpty(imagePath)
							&& imagePath.contains("file://")) {
						imagePath = imagePath.replace("file://", "");
					}
					File file = new File(imagePath);
					if (file.exists()) {
						// The compressed image path returned by ImageUtils is what gets uploaded,
						// not the original file.
						loadImgData(ImageUtils.getimage(imagePath,Constants.ImgCollect));
					} else {
						showToast("图片有误");
					}
				}
				if (resultCode == 3333) {
					// 3333 reads the shared Bimp.drr list and uploads nothing if it holds four or
					// more paths; each path gets its own request, so the last success to arrive
					// decides the avatar shown.
					if (Bimp.drr != null && Bimp.drr.size() < 4) {
						for (java.lang.String path : Bimp.drr) {
							loadImgData(ImageUtils.getimage(path,Constants.ImgCollect));
						}
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// A fresh intent for each tap; the editor cases replace it with one aimed at
		// NameSettingActivity.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.lay_info_touxiang:
				// Clearing the shared list first stops earlier selections from being uploaded
				// again on a 3333 result.
				if (Bimp.drr != null) {
					Bimp.drr.clear();
				}
				intent.setClass(context, GPhDialogActivity.class);
				intent.putExtra("maxPicSize",1);
				startActivityForResult(intent, REQUEST_FORM_CAMERA);
				break;
			case R.id.lay_info_yonghuming:
				intent = new Intent(context, NameSettingActivity.class);
				// The flag picks which field the editor changes, and content pre-fills it with the
				// current value, which is null until getData has succeeded.
				intent.putExtra("flag", 1);
				intent.putExtra("content", name);
				startActivityForResult(intent, 1);
				break;
			case R.id.zz_lay_info_phone:
				intent = new Intent(context, NameSettingActivity.class);
				intent.putExtra("flag", 2);
				intent.putExtra("content", phone);
				startActivityForResult(intent, 1);
				break;
			case R.id.zz_lay_info_jieshao:
				intent = new Intent(context, NameSettingActivity.class);
				intent.putExtra("flag", 3);
				intent.putExtra("content", jieshao);
				startActivityForResult(intent, 1);
				break;
		}
	}


	/**
	 * Gson target for the upload response; result holds the returned urls.
	 */
	class HeadurlBean extends BaseBean {
		private HeadurlResult result;

		public HeadurlResult getResult() {
			return result;
		}

		public void setResult(HeadurlResult result) {
			this.result = result;
		}

		/**
		 * Filled by Gson with url, compressurl and detailurl; only url is read, to display the new
		 * avatar.
		 */
		class HeadurlResult {

			private java.lang.String url;

			private java.lang.String compressurl;

			private java.lang.String detailurl;

			public java.lang.String getUrl() {
				return url;
			}

			public void setUrl(java.lang.String url) {
				this.url = url;
			}

			public java.lang.String getCompressurl() {
				return compressurl;
			}

			public void setCompressurl(java.lang.String compressurl) {
				this.compressurl = compressurl;
			}

			public java.lang.String getDetailurl() {
				return detailurl;
			}

			public void setDetailurl(java.lang.String detailurl) {
				this.detailurl = detailurl;
			}
		}
	}

}
