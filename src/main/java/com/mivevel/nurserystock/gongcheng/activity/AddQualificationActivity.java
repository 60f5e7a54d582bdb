/*
 * Collects a qualification record (name, acquisition time, level, issuing authority, one image) in
 * add or edit mode, chosen by the intent's "type" extra. Types 0 and 1 post the form to the create
 * endpoint, and type 1 pre-fills fields and sends the existing uid. Types 2 and 3 send nothing to
 * the server: they hand a SubmitBean back to the caller with result code 345. The image is picked
 * through GPhDialogActivity, compressed by ImageUtils.getimage and uploaded by loadImgData. The
 * upload's result goes into bean, whose compressurl then overrides url on save, so an upload must
 * finish before saving for the new image to count.
 */
package com.mivevel.nurserystock.gongcheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.mivevel.nurserystock.activity.selectimg.Bimp;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.PropertysBean;
import com.mivevel.nurserystock.gongcheng.bean.SubmitBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.util.ImageUtils;
import com.mivevel.nurserystock.util.MySpecificationTextWatcher;
import com.mivevel.nurserystock.view.MyEditText;
import com.mivevel.nurserystock.view.wheeldate.DatePicker;

import java.io.File;

/**
 * 添加资质页面
 *
 */
public class AddQualificationActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.topLayout)
	private RelativeLayout customTitlebar;
	@ViewInject(R.id.imgLayout1)
	private ImageView imgLayout1;

	@ViewInject(R.id.timeTxT)
	private TextView timeTxT;
	@ViewInject(R.id.timeImg)
	private ImageView timeImg;

	@ViewInject(R.id.zizhinameEdit)
	private MyEditText zizhinameEdit;
	@ViewInject(R.id.zizhidengjiEdit)
	private MyEditText zizhidengjiEdit;
	@ViewInject(R.id.issuingAuthorityEdit)
	private MyEditText issuingAuthorityEdit;

	@ViewInject(R.id.btn_qualification_save)
	private Button btn_qualification_save;
	private Context context;

	/**
	 * onActivityResult matches the literal 5 rather than this constant, so both must change
	 * together.
	 */
	private static final int REQUEST_FORM_CAMERA = 5;

	BitmapUtils bmu;

	/**
	 * Null until an image upload succeeds. Once set, its compressurl replaces url when saving.
	 */
	HeadurlBean.HeadurlResult bean;

	String companyId;
	String qualificationId;

	/**
	 * Mode from the intent: 0 add and post, 1 edit and post, 2 add locally, 3 edit locally. It
	 * defaults to 0 when the extra is missing.
	 */
	int type;
	/**
	 * Starts empty, so in types 0 and 2 saving is refused until an image is uploaded. Types 1 and
	 * 3 fill it from the intent.
	 */
	String url="";
	/**
	 * Only read in type 3 and echoed back unchanged in the result, so the caller can tell which
	 * entry was edited.
	 */
	int pionse;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gc_activity_add_qualification);
		ViewUtils.inject(this);
		context=this;

		customTitlebar.setBackgroundColor(context.getResources().getColor(R.color.orange));
		setTitle("资质添加");

		initView();
		zizhinameEdit.addTextChangedListener(new MySpecificationTextWatcher(context, new PropertysBean("", false, "", 20),
				zizhinameEdit));
		zizhidengjiEdit.addTextChangedListener(new MySpecificationTextWatcher(context,
				new PropertysBean("", false, "", 10), zizhidengjiEdit));
		issuingAuthorityEdit.addTextChangedListener(new MySpecificationTextWatcher(context, new PropertysBean("", false,
				"", 20), issuingAuthorityEdit));

	}

	protected void initView() {
		bmu = new BitmapUtils(context);
		bmu.configDefaultLoadingImage(R.drawable.icon_release_photos);
		bmu.configDefaultLoadFailedImage(R.drawable.icon_release_photos);
		bmu.configDiskCacheEnabled(true);

		imgLayout1.setOnClickListener(this);
		btn_qualification_save.setOnClickListener(this);
		timeTxT.setOnClickListener(this);
		timeImg.setOnClickListener(this);


		Intent intent=getIntent();
		if(intent!=null){
			type =intent.getIntExtra("type", 0);
		}


		if(type==0){
			setTitle("添加资质");
			companyId=intent.getStringExtra("uid");



		} else if(type==1){
			setTitle("编辑资质");
			companyId=intent.getStringExtra("uid");
			qualificationId=intent.getStringExtra("qualificationId");
			timeTxT.setText(intent.getStringExtra("time"));
			zizhinameEdit.setText(intent.getStringExtra("name"));
			zizhidengjiEdit.setText(intent.getStringExtra("level"));
			issuingAuthorityEdit.setText(intent.getStringExtra("issuingAuthority"));
			url=intent.getStringExtra("url");
			// Loads the existing image into the picker view, showing icon_release_photos while
			// loading or if loading fails, as configured above.
			bmu.display(imgLayout1,url);


		} else if(type==2){
			setTitle("添加资质");

		} else if(type==3){
			setTitle("编辑资质");

			timeTxT.setText(intent.getStringExtra("time"));
			zizhinameEdit.setText(intent.getStringExtra("name"));
			zizhidengjiEdit.setText(intent.getStringExtra("level"));
			issuingAuthorityEdit.setText(intent.getStringExtra("issuingAuthority"));
			url=intent.getStringExtra("url");
			pionse=intent.getIntExtra("pionse",0);
			bmu.display(imgLayout1,url);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgLayout1:
			// Clears the shared static selection list first, so paths from an earlier pick are not
			// uploaded again by the 3333 branch.
			if (Bimp.drr != null)
				Bimp.drr.clear();
			intent.setClass(context, GPhDialogActivity.class);
			// Limits the picker to a single image, matching the single-image form.
			intent.putExtra("maxPicSize", 1);
			startActivityForResult(intent, REQUEST_FORM_CAMERA);
			break;
		case R.id.timeTxT:

			DatePicker dataPicker = new DatePicker(context);
			// The dialog writes the chosen date straight into timeTxT. The icon below opens the
			// same dialog.
			dataPicker.selectDateDialog(timeTxT, ActivityHelper.getSysDate(), "获取时间", 1);
			break;
		case R.id.timeImg:
			DatePicker dataPick = new DatePicker(context);
			dataPick.selectDateDialog(timeTxT, ActivityHelper.getSysDate(), "获取时间", 1);
			break;

		case R.id.btn_qualification_save:

// Types 2 and 3 return the form locally. Every other type, including unknown values, posts it to
// the server.
if(type==2||type==3){
			AddSubQualification();
 }else {
	 AddQualification();
 }


			break;

		default:
			break;
		}

	}

	/**
	 * Checks name, time, level and authority in that order and toasts only the first empty one. It
	 * then resolves the image and returns the form as a SubmitBean without any network call.
	 */
	private void AddSubQualification() {
		String name = zizhinameEdit.getText().toString().trim();
		String time = timeTxT.getText().toString().trim();
		String dengji = zizhidengjiEdit.getText().toString().trim();
		String jiguan = issuingAuthorityEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast("请输入资质名称");
		} else if (TextUtils.isEmpty(time)) {
			showToast("请输入资质获取时间");
		} else if (TextUtils.isEmpty(dengji)) {
			showToast("请输入资质等级");
		} else if (TextUtils.isEmpty(jiguan)) {
			showToast("请输入发证机关");
		} else {
			// Example: type 3 opened with an existing url and no new pick keeps that url. After a
			// successful upload, bean's compressurl wins. Type 2 with no upload stops here.
			if (bean == null) {
				if (TextUtils.isEmpty(url)) {
					showToast("请选择资质图片");
					return;
				}
			} else {
						url = bean.getCompressurl();
			}
			SubmitBean qBean=new SubmitBean();
			qBean.setAcqueTime(time);
			qBean.setCompanyQualification(name);
			qBean.setAttachment(url);
			qBean.setIssuingAuthority(jiguan);
			qBean.setLevel(dengji);
			Intent intent=new Intent();
            // Passing SubmitBean as an extra compiles only because it is Serializable or
            // Parcelable.
            intent.putExtra("submitBean",qBean);
			// The caller receives "type" 1 plus the position when editing, and 0 when adding.
			if(type==3){
				intent.putExtra("pionse",pionse);
				intent.putExtra("type",1);
			}else {
				intent.putExtra("type",0);
			}
			setResult(345,intent);
			finish();
		}
	}


	/**
	 * Uses the same validation and image rule as AddSubQualification, then posts every field as a
	 * body parameter to the create endpoint.
	 */
	private void AddQualification() {

		String name = zizhinameEdit.getText().toString().trim();
		String time = timeTxT.getText().toString().trim();
		String dengji = zizhidengjiEdit.getText().toString().trim();
		String jiguan = issuingAuthorityEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast("请输入资质名称");
		} else if (TextUtils.isEmpty(time)) {
			showToast("请输入资质获取时间");
		} else if (TextUtils.isEmpty(dengji)) {
			showToast("请输入资质等级");
		} else if (TextUtils.isEmpty(jiguan)) {
			showToast("请输入发证机关");
		} else {
			if (bean == null) {
				if (TextUtils.isEmpty(url)) {
					showToast("请选择资质图片");
					return;
				}
			} else {
						url = bean.getCompressurl();
			}
			BaseRequestParams params = new BaseRequestParams(context);

			// Only edit mode sends "uid", carrying the qualification's id. Add mode omits it.
			if(type==1) {
				params.addBodyParameter("uid", qualificationId);

			}

			//企业ID
			params.addBodyParameter("companyUid", companyId);

			//资质名称
			params.addBodyParameter("companyQualification", name);

			//获取时间
			params.addBodyParameter("acquisitionTime", time);

			//资质等级
			params.addBodyParameter("level", dengji);

			//发证机关
			params.addBodyParameter("issuingAuthority", jiguan);

			//图片地址
			params.addBodyParameter("attachment", url);

			// Without a connection nothing is sent and only a toast appears.
			if (ActivityHelper.isNetWorkConnected(context)) {
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST,"http://203.0.113.10:8084/qlmm/api/qualification/create",
						params, new BaseRequestCallBack<String>(context) {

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
							public void onSuccess(ResponseInfo<String> responseInfo) {
								super.onSuccess(responseInfo);
								hideLoading();
								try {
									Gson mGson = new Gson();
									// A body that fails to parse, or parses to null, lands in the
									// catch and shows the generic failure toast.
									BaseBean bean =mGson.fromJson(responseInfo.result, BaseBean.class);
									if(bean.isSuccess()){
										showToast("上传成功");
										// Result code 9637 tells the caller the save succeeded. No
										// data intent is attached.
										setResult(9637);

										finish();
									}else {
										Toast.makeText(context,bean.getMsg(),Toast.LENGTH_SHORT).show();
									}

								} catch (Exception e) {
									showToast(R.string.ToastFailure);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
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
	 * Uploads one file as multipart with "type" 3. On success it stores the result in bean and
	 * shows the compressed image, so each finished upload overwrites the previous one.
	 */
	private void loadImgData(String imgPath) {
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);

		// 图片类型
		params.addBodyParameter("type", "3");
		params.addBodyParameter("file", new File(imgPath));

		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/apiupload", params, new BaseRequestCallBack<String>(this) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				hideLoading();
				Gson mGson = new Gson();
				try {
					HeadurlBean mBean = mGson.fromJson(responseInfo.result, HeadurlBean.class);
					if (mBean.isSuccess()) {
						bean = mBean.getResult();

						showToast("图片上传成功");
						bmu.display(imgLayout1,bean.getCompressurl());
					} else {
						showToast(mBean.getMsg());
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
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				hideLoading();
				showToast(R.string.ToastOnFailure);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Matches REQUEST_FORM_CAMERA.
		case 5:
			if (resultCode == 2222) {
				String imagePath = data.getStringExtra("imagePath");
				if (!TextUtils.isEmpty(imagePath))
					if (imagePath.contains("file://"))
						imagePath = imagePath.replace("file://", "");
				File file = new File(imagePath);
				// Only an existing file is compressed and uploaded. Otherwise the user sees
				// "图片有误".
				if (file.exists()) {
					String imagePathBitmap = ImageUtils.getimage(imagePath, Constants.ImgCollect);
					loadImgData(imagePathBitmap);
				} else {
					showToast("图片有误");
				}
			}

			if (resultCode == 3333) {
				// 3333 uploads each path in the shared list, but only when it holds fewer than 4
				// entries. Because every upload overwrites bean, the last response to arrive
				// decides the saved image.
				if (Bimp.drr != null && Bimp.drr.size() < 4) {

					for (String path : Bimp.drr) {
						String imagePathBitmap = ImageUtils.getimage(path, Constants.ImgCollect);
						loadImgData(imagePathBitmap);
					}
				}
			}
			break;

		default:
			break;
		}
	}


	/**
	 * Matches the upload response: BaseBean's success flag and message plus a result holding url,
	 * compressurl and detailurl. Only compressurl is used here, and Gson fills the private fields
	 * by reflection.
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
			private String url;

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			private String compressurl;

			public String getCompressurl() {
				return compressurl;
			}

			public void setCompressurl(String compressurl) {
				this.compressurl = compressurl;
			}

			private String detailurl;

			public String getDetailurl() {
				return detailurl;
			}

			public void setDetailurl(String detailurl) {
				this.detailurl = detailurl;
			}

		}
	}
}
