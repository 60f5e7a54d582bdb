/*
 * Lets the user add a new honor or edit an existing one for a workstation, with a name, an
 * acquisition date and one image. A tap on the image opens the picker, onActivityResult gets the
 * chosen path and loadImgData uploads it, keeping the returned result in the bean field. AddHonor
 * then checks the form and posts name, date, image URL and workstationUid. It also adds the honor
 * uid in edit mode. On success it returns result code 9637 to the caller and closes.
 */
package com.mivevel.nurserystock.zhanzhang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.mivevel.nurserystock.activity.selectimg.Bimp;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.PropertysBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.util.ImageUtils;
import com.mivevel.nurserystock.util.MySpecificationTextWatcher;
import com.mivevel.nurserystock.view.MyEditText;
import com.mivevel.nurserystock.view.wheeldate.DatePicker;

import java.io.File;

public class AddHonorActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the picker activity; onActivityResult only handles results that carry this
	 * code.
	 */
	private static final int REQUEST_FORM_CAMERA = 5;// 拍照上传
	@ViewInject(R.id.imgLayout1)
	private ImageView imgLayout1;
	private Context context;
	@ViewInject(R.id.nameeEdit)
	private MyEditText nameeEdit;
	@ViewInject(R.id.btn_honnor_save)
	private Button btn_honnor_save;
	/**
	 * Read from the launching intent and sent with every save.
	 */
	String workstationUid;
	/**
	 * Set only in edit mode (type 1), and only sent then.
	 */
	String honnorUid;
	/**
	 * 0 means add and 1 means edit; a missing extra gives 0, and any other value gets no title
	 * change or pre-fill here.
	 */
	int type;
	BitmapUtils bmu;
	/**
	 * Image URL of the honor being edited; the compressed URL of a new upload replaces it at save
	 * time.
	 */
	String url="";
	/**
	 * Result of the last successful upload; stays null until one succeeds and takes precedence
	 * over url when saving.
	 */
	ZhanzhangPersonalActivity.HeadurlBean.HeadurlResult bean;
	@ViewInject(R.id.timeTxT)
	private TextView timeTxT;
	@ViewInject(R.id.timeImg)
	private ImageView timeImg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zz_activity_add_honor);
		ViewUtils.inject(this);
		context = this;
		setTitle("添加荣誉");
		initView();
		// The watcher is added after initView, so the name pre-filled in edit mode does not pass
		// through it.
		nameeEdit.addTextChangedListener(new MySpecificationTextWatcher(context,
				new PropertysBean("", false, "", 20),nameeEdit));
	}

	protected void initView() {
		bmu = new BitmapUtils(context);
		// The same placeholder is shown while an image loads and when it fails, so an empty slot
		// looks like the add-photo icon.
		bmu.configDefaultLoadingImage(R.drawable.icon_release_photos);
		bmu.configDefaultLoadFailedImage(R.drawable.icon_release_photos);
		bmu.configDiskCacheEnabled(true);
		Intent intent = getIntent();
		if(intent != null){
			type =intent.getIntExtra("type", 0);
			workstationUid = intent.getStringExtra("workstationUid");
		}
		if(type == 0){
			setTitle("添加荣誉");
		}else if(type == 1){
			setTitle("编辑荣誉");
			// Edit mode fills the form from the extras and keeps url, so a save without a new
			// image reuses the old one.
			honnorUid = intent.getStringExtra("Uid");
			timeTxT.setText(intent.getStringExtra("time"));
			nameeEdit.setText(intent.getStringExtra("name"));
			url = intent.getStringExtra("url");
			bmu.display(imgLayout1, url);
		}
		imgLayout1.setOnClickListener(this);
		btn_honnor_save.setOnClickListener(this);
		timeTxT.setOnClickListener(this);
		timeImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgLayout1:
			// Bimp.drr is a shared static list of picked paths; clearing it first means a 3333
			// result only sees this pick.
			if(Bimp.drr != null){
				Bimp.drr.clear();
			}
			intent.setClass(context, GPhDialogActivity.class);
			intent.putExtra("maxPicSize", 1);
			startActivityForResult(intent, REQUEST_FORM_CAMERA);
			break;
		case R.id.timeTxT:
			DatePicker dataPicker = new DatePicker(context);
			// Opens the date dialog starting at today's date and writes the chosen date into
			// timeTxT, which AddHonor later reads; the icon below does the same.
			dataPicker.selectDateDialog(timeTxT, ActivityHelper.getSysDate(), "获取时间", 1);
			break;
		case R.id.timeImg:
			DatePicker dataPick = new DatePicker(context);
			dataPick.selectDateDialog(timeTxT, ActivityHelper.getSysDate(), "获取时间", 1);
			break;
		case R.id.btn_honnor_save:
			AddHonor();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order (name, then date, then image), and only the first failing one is shown
	 * as a toast.
	 */
	private void AddHonor() {
		String name =nameeEdit.getText().toString().trim();
		String time =timeTxT.getText().toString().trim();
		if(TextUtils.isEmpty(name)){
			showToast("请输入荣誉名称");
		}else if(TextUtils.isEmpty(time)){
			showToast("请输入荣誉获取时间");
		}else if(TextUtils.isEmpty(url)&&bean==null){
			showToast("请选择荣誉图片");
		}else{
			if (bean == null) {
				if(TextUtils.isEmpty(url)){
					showToast("请选择荣誉图片");
					return;
				}
			} else {
				// A fresh upload overrides the edit-mode image, and its compressed URL is written
				// back into url.
				url = bean.getCompressurl();//压缩图片url
			}
			BaseRequestParams params = new BaseRequestParams(context);
			// Only edit mode sends the honor uid; in add mode the parameter is left out.
			if(type == 1){
				params.addBodyParameter("uid", honnorUid);
			}
			params.addBodyParameter("workstationUid", workstationUid);
			params.addBodyParameter("name", name);
			params.addBodyParameter("acquisitionTime", time);
			params.addBodyParameter("image", url);
			// Without a network connection nothing is sent and only a toast appears.
			if (ActivityHelper.isNetWorkConnected(context)) {
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/workstation/honor/create",
						params,
						new BaseRequestCallBack<String>(context) {
							@Override
							public void onStart() {
								super.onStart();
								showLoading();
							}

							@Override
							public void onCancelled() {
								super.onCancelled();
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								super.onSuccess(response);
								hideLoading();
								try {
									Gson gson = new Gson();
									BaseBean bean = gson.fromJson(
											response.result, BaseBean.class);
									if (bean.isSuccess()) {
										showToast("上传成功");
										// Result code 9637 tells the caller that the save
										// succeeded, before this screen finishes.
										setResult(9637);
										finish();
									} else {
										Toast.makeText(context, bean.getMsg(),
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									showToast(R.string.ToastFailure);
								}
							}

							@Override
							public void onFailure(HttpException exception,
									String message) {
								hideLoading();
								showToast(R.string.ToastOnFailure);
							}
						});
			} else {
				showToast(R.string.ToastConfirmNetWork);
			}
		}	
	}
	/**
	 * 上传图片 压缩
	 * 
	 * @param imgPath
	 */
	private void loadImgData(String imgPath) {
		// Sends the given file as a multipart POST; the server reply carries the URLs of the
		// stored image.
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("type", "3");
		params.addBodyParameter("file", new File(imgPath));
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/apiupload", params,
				new BaseRequestCallBack<String>(this) {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						hideLoading();
						Gson gson = new Gson();
						try {
							ZhanzhangPersonalActivity.HeadurlBean bean = gson.fromJson(response.result,
									ZhanzhangPersonalActivity.HeadurlBean.class);
							if (bean.isSuccess()) {
								// Stores the upload result in the field; when several uploads run,
								// the last successful reply wins.
								AddHonorActivity.this.bean = bean.getResult();
								showToast("图片上传成功");
								// Shows the compressed URL from the server, which is the same URL
								// AddHonor will submit.
								bmu.display(imgLayout1, AddHonorActivity.this.bean.getCompressurl());
							} else {
								showToast(bean.getMsg());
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
					public void onFailure(HttpException exception,
							String message) {
						super.onFailure(exception, message);
						hideLoading();
						showToast(R.string.ToastOnFailure);
					}
				});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 拍照
		case REQUEST_FORM_CAMERA:
			// 2222 is the camera result; the picker sends back the photo path in the imagePath
			// extra.
			if (resultCode == 2222) {
				String imagePath = data.getStringExtra("imagePath");
				if (!TextUtils.isEmpty(imagePath)
						&& imagePath.contains("file://")) {
					imagePath = imagePath.replace("file://", "");
				}
				File file = new File(imagePath);
				if (file.exists()) {
					// The path returned by ImageUtils.getimage, not the original one, is what gets
					// uploaded.
					loadImgData(ImageUtils.getimage(imagePath, Constants.ImgCollect));
				} else {
					showToast("图片有误");
				}
			}
			// 选择图片库
			if (resultCode == 3333) {
				// 3333 is the gallery result; each picked path is uploaded on its own, and only
				// when fewer than 4 were picked.
				if (Bimp.drr != null && Bimp.drr.size() < 4) {
					for (String path : Bimp.drr) {
						loadImgData(ImageUtils.getimage(path, Constants.ImgCollect));
					}
				}
			}
			break;
		}
	}
	
}
