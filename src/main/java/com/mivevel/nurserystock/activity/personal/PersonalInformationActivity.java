/*
 * Shows the signed-in user's name, phone and avatar from shared preferences, and routes taps to
 * the screens that change them. Tapping the avatar opens a picker; each returned image path is
 * compressed and uploaded. On success the returned head_url is stored under "headUrl" and
 * displayed, so later visits show the new avatar. A name change that returns -2 re-reads the
 * preferences into the views and passes -2 on to this screen's own caller.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.mivevel.nurserystock.activity.selectimg.Bimp;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.util.ImageUtils;
import com.mivevel.nurserystock.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalInformationActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.img_info_touxiang)
	private CircleImageView img_info_touxiang;
	@ViewInject(R.id.lay_info_touxiang)
	private RelativeLayout lay_info_touxiang;
	@ViewInject(R.id.txt_info_yonghuming)
	private TextView txt_info_yonghuming;
	@ViewInject(R.id.txt_info_phone)
	private TextView txt_info_phone;
	@ViewInject(R.id.lay_info_yonghuming)
	private RelativeLayout lay_info_yonghuming;
	@ViewInject(R.id.lay_info_mima)
	private RelativeLayout lay_info_mima;
	@ViewInject(R.id.lay_info_phone)
	private RelativeLayout lay_info_phone;
	@ViewInject(R.id.lay_info_code)
	private RelativeLayout lay_info_code;
	private Context context;
	/**
	 * Request code for the image picker. Its results arrive as 2222 for a single path, or as 3333
	 * for paths collected in Bimp.drr.
	 */
	private static final int REQUEST_FORM_CAMERA = 5;
	private List<String> imagelist = new ArrayList<String>();
	private List<Bitmap> bitmaplist = new ArrayList<Bitmap>();
	private List<HeadurlBean.HeadurlResult> imgUrlList = new ArrayList<HeadurlBean.HeadurlResult>();
	/**
	 * Created in intinview and reused after an upload to display the new avatar URL.
	 */
	BitmapUtils bmu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		ViewUtils.inject(this);
		this.context = this;
		setTitle("个人信息");
		intinview();
	}

	private void intinview() {
		// An empty stored name shows a placeholder instead of a blank label.
		if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,
				"name")))
			txt_info_yonghuming.setText("未设置");
		else
			txt_info_yonghuming.setText(SharedDataUtil.getSharedStringData(
					context, "name"));
		txt_info_phone.setText(SharedDataUtil.getSharedStringData(context,
				"phone"));
		lay_info_yonghuming.setOnClickListener(this);
		lay_info_mima.setOnClickListener(this);
		lay_info_touxiang.setOnClickListener(this);
		lay_info_code.setOnClickListener(this);
		// The default image covers both the loading state and a failed load, and results are
		// cached on disk.
		bmu = new BitmapUtils(context);
		bmu.configDefaultLoadingImage(R.drawable.img_person_touxiang);
		bmu.configDefaultLoadFailedImage(R.drawable.img_person_touxiang);
		bmu.configDiskCacheEnabled(true);
		bmu.display(img_info_touxiang,
				SharedDataUtil.getSharedStringData(context, "headUrl"));
	}

	/**
	 * Sends the file at imgPath as the multipart field "uploadFile" and parses the server reply
	 * into HeadurlBean.
	 */
	private void loadImgData(String imgPath) {
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uploadFile", new File(imgPath));
		http.send(
				HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8084/qlmm/fileUpload/uploadphoto",
				params, new BaseRequestCallBack<String>(this) {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						super.onSuccess(arg0);
						hideLoading();
						Gson gson = new Gson();
						// Parsing is wrapped so that a reply that is not the expected JSON shows a
						// failure toast instead of propagating the exception.
						try {

							HeadurlBean result = gson.fromJson(arg0.result,
									HeadurlBean.class);
							if (result.isSuccess()) {
								HeadurlBean.HeadurlResult bean = result.getResult();
								showToast("图片上传成功");
								// Storing the URL keeps intinview in step, so its next call shows
								// this avatar too.
								SharedDataUtil.setSharedStringData(context, "headUrl",bean.getHead_url());
								bmu.display(img_info_touxiang, bean.getHead_url());
							} else {
								showToast(result.getMsg());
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
					public void onFailure(HttpException arg0, String arg1) {
						super.onFailure(arg0, arg1);
						hideLoading();
						showToast(R.string.ToastOnFailure);

					}

				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// -2 is the result code the name screen returns after a change; the views are
			// refreshed and the code is forwarded upward.
			if (resultCode == -2) {
				intinview();
				setResult(-2);
			}
			break;
		case REQUEST_FORM_CAMERA:
			if (resultCode == 2222) {
				String imagePath = data.getStringExtra("imagePath");
				if (!TextUtils.isEmpty(imagePath) && imagePath.contains("file://")) {
					imagePath = imagePath.replace("file://", "");
				}
				File file = new File(imagePath);
				if (!file.exists()) {
					showToast("图片有误");
				} else {
					// ImageUtils.getimage receives the chosen path and Constants.ImgCollect, and
					// the path it returns is what gets uploaded.
					loadImgData(ImageUtils.getimage(imagePath,
							Constants.ImgCollect));

				}

			}
			if (resultCode == 3333) {
				// Each collected path is uploaded with its own request, but only when fewer than
				// four were collected.
				if(Bimp.drr!=null&&Bimp.drr.size()<4){
					for (String path : Bimp.drr) {
						loadImgData(ImageUtils.getimage(path,
								Constants.ImgCollect));

					}
				}
				
			}
			break;
		}
	}

	// 单击事件监听器
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.lay_info_touxiang:
			// Clearing the shared static list first means a 3333 result carries only the images
			// picked in this round.
			if (Bimp.drr != null)
				Bimp.drr.clear();
			intent.setClass(context, GPhDialogActivity.class);
			// Asks the picker for at most one image.
			intent.putExtra("maxPicSize", 1);
			startActivityForResult(intent, REQUEST_FORM_CAMERA);
			break;
		case R.id.lay_info_yonghuming:
			Intent intent1 = new Intent(context, NameSettingActivity.class);
			// Only the name screen is started for a result, since its result code drives the
			// refresh handled in onActivityResult.
			startActivityForResult(intent1, 1);
			break;
		case R.id.lay_info_mima:
			intent1 = new Intent(context, ChangePasswordActivity.class);
			startActivity(intent1);
			break;
		case R.id.lay_info_code:
			intent1 = new Intent(context, QRCodeActivity.class);
			startActivity(intent1);
			break;

		}
	}

	/**
	 * Gson target for the upload reply: the BaseBean status plus a result object holding the new
	 * avatar URL.
	 */
	class HeadurlBean extends BaseBean {

		private HeadurlResult result;

		public HeadurlResult getResult() {
			return result;
		}

		public void setResult(HeadurlResult result) {
			this.result = result;
		}

		class HeadurlResult {

			private String head_url;

			/**
			 * @return 获取head_url
			 */
			public String getHead_url() {
				return head_url;
			}

			/**
			 * @param head_url
			 *            设置head_url
			 */
			public void setHead_url(String head_url) {
				this.head_url = head_url;
			}

		}
	}
}
