/*
 * Runs a two-step form that publishes a nursery-stock supply listing, or edits an existing one
 * when the activity is started with extra "flag" set to 1. Step one (layout1) takes a title, a
 * product name, exactly three uploaded photos and the spec values. The product name must be
 * confirmed by a spec lookup on the server. Step two (layout2) takes count, an optional price, a
 * validity period and at least one checked nursery base. UIFlag records the current step and is
 * switched by the send button, the top-left back button and the hardware back key. Spec validation
 * fills the shared sendParams, which sendSupplyInfo then extends with the form fields and posts,
 * while imgUrlList holds the uploaded photos and drives the three thumbnail slots.
 */
package com.mivevel.nurserystock.activity.release;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.GPhDialogActivity;
import com.mivevel.nurserystock.activity.ImgDetailActivity;
import com.mivevel.nurserystock.activity.search.SelectMiaomuActivity;
import com.mivevel.nurserystock.activity.selectimg.Bimp;
import com.mivevel.nurserystock.adapter.SelectXialaAdapter;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.OrderSettingBean;
import com.mivevel.nurserystock.bean.ProductBean;
import com.mivevel.nurserystock.bean.PropertysBean;
import com.mivevel.nurserystock.bean.ScreeSpecificationValueListBean;
import com.mivevel.nurserystock.bean.SeedlingStandardResult;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.util.ImageUtils;
import com.mivevel.nurserystock.util.MySpecificationTextWatcher;
import com.mivevel.nurserystock.view.BottowPopupWindow;
import com.mivevel.nurserystock.view.MyEditText;
import com.mivevel.nurserystock.view.SpecificationSelectView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every network call is asynchronous through xUtils HttpUtils, and its callbacks update the fields
 * and views below.
 */
public class ReleaseSupplyActivity extends BaseActivity {

	private static final int REQUEST_CODE_MAP = 4;
	/**
	 * Matches the literal 5 passed to startActivityForResult by the image slots. onActivityResult
	 * accepts result code 2222 for one image path in an extra, or 3333 for paths collected in
	 * Bimp.drr.
	 */
	private static final int REQUEST_FORM_CAMERA = 5;

	/**
	 * Renders one row per entry of procuctTypeList. Its getValueList() is read by position, so
	 * index i there must describe the same spec as procuctTypeList.get(i).
	 */
	@ViewInject(R.id.specificationView)
	private SpecificationSelectView specificationView;
	@ViewInject(R.id.mainLayout)
	private View mainLayout;
	@ViewInject(R.id.layout1)
	private LinearLayout layout1;
	@ViewInject(R.id.imgLayout1)
	private ImageView imgLayout1;
	@ViewInject(R.id.img1Delete)
	private ImageView img1Delete;
	@ViewInject(R.id.imgLayout2)
	private ImageView imgLayout2;
	@ViewInject(R.id.img2Delete)
	private ImageView img2Delete;
	@ViewInject(R.id.imgLayout3)
	private ImageView imgLayout3;
	@ViewInject(R.id.img3Delete)
	private ImageView img3Delete;
	/**
	 * Hidden until a spec list has loaded, either from the name lookup or from the edit load.
	 */
	@ViewInject(R.id.taostText)
	private TextView taostText;
	@ViewInject(R.id.titleEdit)
	private MyEditText titleEdit;
	@ViewInject(R.id.nameEdit)
	private MyEditText nameEdit;
	/**
	 * Confirms the typed product name. It becomes unclickable after a successful lookup and
	 * clickable again as soon as nameEdit changes.
	 */
	@ViewInject(R.id.btnConfirm)
	private ImageView btnConfirm;
	/**
	 * Its label reads next on step one and confirm-publish on step two. Its background turns green
	 * when the name is confirmed and gray again after any name edit.
	 */
	@ViewInject(R.id.btn_send)
	private Button btnSend;
	@ViewInject(R.id.layout2)
	private LinearLayout layout2;
	@ViewInject(R.id.scrollMainLayout)
	private LinearLayout scrollMainLayout;
	@ViewInject(R.id.priceEdit)
	private MyEditText priceEdit;
	@ViewInject(R.id.numEdit)
	private MyEditText numEdit;
	@ViewInject(R.id.valueSpinner)
	private Spinner valueSpinner;
	@ViewInject(R.id.checkBoxLayout)
	private LinearLayout checkBoxLayout;
	@ViewInject(R.id.descriptionEdit)
	private MyEditText descriptionEdit;
	/**
	 * Row that expands or collapses the non-main spec rows. It is shown only when
	 * specificationView.setShowMainProVisibility returns true.
	 */
	@ViewInject(R.id.lay_buy_change)
	private LinearLayout lay_buy_change;
	@ViewInject(R.id.img_buy_change)
	private ImageView img_buy_change;
	@ViewInject(R.id.txt_buy_change)
	private TextView txt_buy_change;

	private Context context;
	private BitmapUtils bitmapUtils;
	/**
	 * Uid of the listing being edited. It is set only when flag is 1, and is then sent back as
	 * "uid" so the create call targets that listing.
	 */
	private String Uid;

	/**
	 * 0 while step one (layout1) is visible, 1 while step two (layout2) is visible.
	 */
	private int UIFlag = 0;
	/**
	 * Uploaded image records in slot order, holding 0 to 3 entries. Its size picks the thumbnail
	 * layout in changeImgView, and publishing requires exactly 3.
	 */
	private List<ImgResult.ImgUrlBean> imgUrlList = new ArrayList<ImgResult.ImgUrlBean>();

	/**
	 * The next three lists come from the edit load and are read at the same index to rebuild one
	 * ImgUrlBean per image.
	 */
	private List<String> haveimgList = new ArrayList<String>();
	private List<String> haveimgCompressList = new ArrayList<String>();
	private List<String> haveimgDetailList = new ArrayList<String>();

	/**
	 * Nursery bases returned by the server. jidiCheckBoxList is built from it in the same order.
	 */
	private List<MiaomuJidiResult.MiaomuJidiBeanList.MiaomuJidiBean> miaomuJidiList = new ArrayList<MiaomuJidiResult.MiaomuJidiBeanList.MiaomuJidiBean>();
	private List<CheckBox> jidiCheckBoxList = new ArrayList<CheckBox>();
	/**
	 * Rebuilt from the checked boxes on every publish attempt. Each entry becomes one "nurseryUid"
	 * parameter.
	 */
	private List<MiaomuJidiResult.MiaomuJidiBeanList.MiaomuJidiBean> selectedJidiList = new ArrayList<MiaomuJidiResult.MiaomuJidiBeanList.MiaomuJidiBean>();
	BottowPopupWindow menuWindow;

	private String titleStr;
	private String nameStr;
	private String priceStr;
	private String numStr;
	private String remarkStr;
	/**
	 * Spinner position. 0 is the prompt entry, so 0 means no period chosen. Positions 1 to 5 are
	 * sent unchanged as effectiveTime.
	 */
	private int dateInt = 0;
	/**
	 * 1 in edit mode. It decides whether the listing is loaded up front and whether bases are
	 * fetched when entering step two.
	 */
	private int update = 0;
	private OrderSettingBean.UpdateMyBuyMsg buyMsg;
	private ScreeSpecificationValueListBean spValueBean = new ScreeSpecificationValueListBean();
	private String imagename;
	/**
	 * Recreated by every specificationSendValue call, so it holds only the spec parameters until
	 * sendSupplyInfo appends the rest.
	 */
	BaseRequestParams sendParams;

	/**
	 * True only after a spec lookup or the edit load succeeds. The nameEdit watcher clears it on
	 * any text change, including programmatic setText.
	 */
	private boolean confirmMiaomuName = false;

	private String productUid;
	/**
	 * Spec definitions for the confirmed product. specificationSendValue walks it in step with the
	 * view's value list.
	 */
	private List<SeedlingStandardResult.SeedlingStandardListBean> procuctTypeList = new ArrayList<SeedlingStandardResult.SeedlingStandardListBean>();

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_supply);
		context = this;
		// Injection fills the @ViewInject fields and binds @OnClick, so it must follow
		// setContentView and come before any field is used.
		ViewUtils.inject(this);
		setTitle("供应发布");

		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.not_img_nor);
		bitmapUtils.configDefaultLoadingImage(R.drawable.load_img_nor);

		ImageView pu_top_btn_left = (ImageView) findViewById(R.id.pu_top_btn_left);
		pu_top_btn_left.setVisibility(View.VISIBLE);
		pu_top_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On step one the button asks to confirm leaving. On step two it returns to step
				// one, mirroring onKeyDown.
				if (UIFlag == 0) {
					TuiChuiDialog();
				} else {
					UIFlag = 0;
					layout1.setVisibility(View.VISIBLE);
					layout2.setVisibility(View.GONE);
					btnSend.setText("下一步");
				}
			}
		});

		// Entry 0 is a prompt, which is why a selected position of 0 is rejected on publish.
		List<String> valueStr = new ArrayList<String>();
		valueStr.add("请选择有效期");
		valueStr.add("长期");
		valueStr.add("一个月");
		valueStr.add("三个月");
		valueStr.add("半年");
		valueStr.add("一年");
		valueSpinner.setAdapter(new SelectXialaAdapter(context, valueStr));

		// 编辑作用
		Intent intent = getIntent();
		if (intent != null) {
			update = intent.getIntExtra("flag", 0);
		}
		// The edit response arrives asynchronously, after the name watcher below is attached, so
		// the name it sets also passes through that watcher.
		if (update == 1) {
			Uid = intent.getStringExtra("Uid");
			getupdate();
		}

		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any change to the name invalidates the earlier lookup: the confirm button is
				// restored, the send button turns gray and publishing is blocked until the name is
				// confirmed again.
				btnConfirm.setImageResource(R.drawable.btn_submit);
				confirmMiaomuName = false;
				btnSend.setBackgroundColor(getResources().getColor(
						R.color.line_gray));
				btnConfirm.setClickable(true);
			}
		});

		// Count and price edits are watched by MySpecificationTextWatcher, configured with an
		// "int" and a "float" PropertysBean respectively.
		numEdit.addTextChangedListener(new MySpecificationTextWatcher(context,
				new PropertysBean("int", true, "", 8), numEdit));

		priceEdit.addTextChangedListener(new MySpecificationTextWatcher(
				context, new PropertysBean("float", true, "", 8), priceEdit));

	}

	// 退出dialog
	private void TuiChuiDialog() {
		// Bottom popup whose confirm action dismisses it and finishes the activity. Leaving it
		// without confirming keeps the form open.
		menuWindow = new BottowPopupWindow(context, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				menuWindow.dismiss();
				finish();
			}
		}, "确定", "", "确认退出供应发布？", "", true);
		menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Looks up the spec list for the typed product name with type "1" and main "0". Success
	 * confirms the name, stores productUid and collapses the non-main spec rows.
	 */
	private void getSpecification(final String miaomuName) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", miaomuName);
		params.addBodyParameter("type", "1");
		params.addBodyParameter("main", "0");
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8084/qlmm/apisupplybuy/getProductSpec",
				params, new BaseRequestCallBack<String>(this) {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						super.onSuccess(info);
						hideLoading();
						Gson gson = new Gson();
						try {

							SeedlingStandardResult typeResult = gson.fromJson(
									info.result, SeedlingStandardResult.class);
							// Stores both the list and productUid, because specificationSendValue
							// and sendSupplyInfo read them later.
							if (typeResult.isSuccess()) {
								procuctTypeList = typeResult.getResult()
										.getList();
								productUid = typeResult.getResult()
										.getProductUid();
								specificationView.setData(procuctTypeList);
								taostText.setVisibility(View.VISIBLE);
								btnConfirm
										.setImageResource(R.drawable.btn_submit_s);
								btnConfirm.setClickable(false);
								confirmMiaomuName = true;
								btnSend.setBackgroundColor(getResources()
										.getColor(R.color.green));
								scrollMainLayout.postInvalidate();
								specificationView.setShowMainProVisibility(View.GONE);
								img_buy_change
										.setImageResource(R.drawable.img_spec_but);
								txt_buy_change.setText("更多规格");
								// Reset to true so the next tap on the toggle row expands the
								// rows, matching the collapsed state set just above.
								toShowOther = true;
								// Called again only for its boolean result, which decides whether
								// the expand/collapse row is offered.
								if(specificationView.setShowMainProVisibility(View.GONE)){
									lay_buy_change.setVisibility(View.VISIBLE);
								}
							} else {
								// Error code 40411 opens SelectMiaomuActivity with request code
								// 5321 so the user can pick a known product. The pick comes back
								// in onActivityResult.
								if ("40411".equals(typeResult.getError_code())) {
									showToast(typeResult.getMsg());
									Intent intent = new Intent(context,
											SelectMiaomuActivity.class);
									startActivityForResult(intent, 5321);
								} else {
									showToast(typeResult.getMsg());
								}
							}
						} catch (Exception e) {

							showToast("服务器错误");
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

						showToast("服务器错误");
					}
				});
	}

	/**
	 * Loads an existing listing by Uid. It fills the specs, name, form fields, images and nursery
	 * bases, and leaves the name confirmed so the user can publish without another lookup.
	 */
	private void getupdate() {
		// 发送获取数据请求
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uid", Uid);
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8084/qlmm/api/apisupply/update", params,
				new BaseRequestCallBack<String>(this) {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						super.onSuccess(info);
						hideLoading();
						Gson gson = new Gson();
						try {
							OrderSettingBean bean = gson.fromJson(info.result,
									OrderSettingBean.class);
							if (bean.isSuccess()) {
								procuctTypeList = bean.getResult()
										.getProductSpec().getBean();
								spValueBean
										.setProcuctTypeList(procuctTypeList);
								// Builds the view's value list from each spec's stored values, in
								// the same order as procuctTypeList.
								List<Object> object = new ArrayList<Object>();
								for (int i = 0; i < procuctTypeList.size(); i++) {
									List<String> values = procuctTypeList
											.get(i).getValues();
									object.add(values);
								}
								spValueBean.setValueList(object);
								specificationView.setData(spValueBean);
								if(specificationView.setShowMainProVisibility(View.GONE)){
									lay_buy_change.setVisibility(View.VISIBLE);
								}
								taostText.setVisibility(View.VISIBLE);
								productUid = bean.getResult().getProductSpec()
										.getProductUid();
								// setText fires the name watcher, which clears confirmation and
								// grays the send button. The lines after it restore that state, so
								// they must stay below this call.
								nameEdit.setText(bean.getResult()
										.getProductSpec().getProductName());
								btnConfirm
										.setImageResource(R.drawable.btn_submit_s);
								btnConfirm.setClickable(false);
								confirmMiaomuName = true;
								btnSend.setBackgroundColor(getResources()
										.getColor(R.color.green));
								buyMsg = bean.getResult().getBaseMsg();
								titleEdit.setText(buyMsg.getTitle());
								numEdit.setText(buyMsg.getCount() + "");
								priceEdit
										.setText(TextUtils.isEmpty(buyMsg
												.getPrice()) ? "" : buyMsg
												.getPrice() + "");
								descriptionEdit.setText(buyMsg.getRemark());
								// The stored effective index is used directly as the spinner
								// position, the same numbering sent as effectiveTime.
								valueSpinner.setSelection(buyMsg.getEffective(),
										true);
								scrollMainLayout.postInvalidate();

								// Each server image is turned into an ImgUrlBean from the three
								// lists at the same index. Sizes 1, 2 and 3 add that many beans in
								// order, and the ImgResult instance exists only to create these
								// inner beans.
								haveimgList = bean.getResult().getImages();
								haveimgCompressList = bean.getResult()
										.getImagesCompress();
								haveimgDetailList = bean.getResult()
										.getImagesDetail();
								if (haveimgList.size() == 1) {
									ImgResult imgResult = new ImgResult();
									ImgResult.ImgUrlBean imgList = imgResult.new ImgUrlBean();
									imgList.setUrl(haveimgList.get(0));
									imgList.setCompressurl(haveimgCompressList
											.get(0));
									imgList.setDetailurl(haveimgDetailList
											.get(0));
									imgUrlList.add(imgList);
								} else if (haveimgList.size() == 2) {
									ImgResult imgResult = new ImgResult();
									ImgResult.ImgUrlBean imgList = imgResult.new ImgUrlBean();
									imgList.setUrl(haveimgList.get(0));
									imgList.setCompressurl(haveimgCompressList
											.get(0));
									imgList.setDetailurl(haveimgDetailList
											.get(0));
									imgUrlList.add(imgList);
									ImgResult.ImgUrlBean imgList1 = imgResult.new ImgUrlBean();
									imgList1.setUrl(haveimgList.get(1));
									imgList1.setCompressurl(haveimgCompressList
											.get(1));
									imgList1.setDetailurl(haveimgDetailList
											.get(1));
									imgUrlList.add(imgList1);
								} else if (haveimgList.size() == 3) {
									ImgResult imgResult = new ImgResult();
									ImgResult.ImgUrlBean imgList = imgResult.new ImgUrlBean();
									imgList.setUrl(haveimgList.get(0));
									imgList.setCompressurl(haveimgCompressList
											.get(0));
									imgList.setDetailurl(haveimgDetailList
											.get(0));
									imgUrlList.add(imgList);

									ImgResult.ImgUrlBean imgList1 = imgResult.new ImgUrlBean();
									imgList1.setUrl(haveimgList.get(1));
									imgList1.setCompressurl(haveimgCompressList
											.get(1));
									imgList1.setDetailurl(haveimgDetailList
											.get(1));
									imgUrlList.add(imgList1);
									ImgResult.ImgUrlBean imgList2 = imgResult.new ImgUrlBean();
									imgList2.setUrl(haveimgList.get(2));
									imgList2.setCompressurl(haveimgCompressList
											.get(2));
									imgList2.setDetailurl(haveimgDetailList
											.get(2));
									imgUrlList.add(imgList2);
								}
								changeImgView(haveimgList.size());
								miaomuJidiList = bean.getResult()
										.getNurseryList();
								// 设置CheckBox
								if (miaomuJidiList != null
										&& miaomuJidiList.size() > 0) {
									setMiaomuJidiCheckBox();
								} else {
									showToast("请先设置苗圃基地");
									UIFlag = 0;
									layout1.setVisibility(View.VISIBLE);
									layout2.setVisibility(View.GONE);
									btnSend.setText("下一步");
								}

							} else {
								if ("40411".equals(bean.getError_code())) {
									showToast(bean.getMsg());
									Intent intent = new Intent(context,
											SelectMiaomuActivity.class);
									startActivityForResult(intent, 5321);
								} else {
									showToast(bean.getMsg());
								}
							}

						} catch (Exception e) {

							showToast("数据有误");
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

						showToast("服务器错误");
					}
				});
	}

	boolean toShowOther = true;

	@OnClick({ R.id.btnConfirm, R.id.btn_send, R.id.imgLayout1, R.id.img1Delete,
			R.id.imgLayout2, R.id.img2Delete, R.id.imgLayout3, R.id.img3Delete,
			R.id.lay_buy_change })
	private void onBtnClick(View view) {
		List<String> imgUrls = new ArrayList<String>();
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.lay_buy_change:
			// toShowOther is true while the non-main rows are collapsed. Each tap flips the rows,
			// the icon, the label and the flag together.
			if (toShowOther) {
				specificationView.setShowMainProVisibility(View.VISIBLE);
				img_buy_change.setImageResource(R.drawable.img_spec_top);
				txt_buy_change.setText("隐藏规格");
				toShowOther = false;
			} else {
				specificationView.setShowMainProVisibility(View.GONE);
				img_buy_change.setImageResource(R.drawable.img_spec_but);
				txt_buy_change.setText("更多规格");
				toShowOther = true;
			}
			break;
		case R.id.btnConfirm:
			nameStr = nameEdit.getText().toString();
			if (TextUtils.isEmpty(nameStr)) {
				showToast("请输入苗木名称");
				return;
			}
			getSpecification(nameStr);
			break;
		// Step one checks the title (trimmed, 1 to 20 characters), the name and the three images.
		// It then runs specificationSendValue, which returns false when every required spec is
		// filled, and only then moves to step two.
		case R.id.btn_send:
			if (confirmMiaomuName) {
				if (UIFlag == 0) {
					titleStr = titleEdit.getText().toString().trim();
					nameStr = nameEdit.getText().toString().trim();
					if (TextUtils.isEmpty(titleStr)) {
						showToast("请输入标题");
						return;
					}
					if (titleStr.length() > 20) {
						showToast("标题不能超过20字");
						return;
					}
					if (TextUtils.isEmpty(nameStr)) {
						showToast("请输入苗木名称");
						return;
					}

					if (confirmMiaomuName == false) {
						showToast("请先确定苗木名称");

						return;
					}
					if (imgUrlList == null || imgUrlList.size() != 3) {

						showToast("请添加三张苗木图片");

						return;
					}
					if (!specificationSendValue()) {
						UIFlag = 1;
						layout1.setVisibility(View.GONE);
						layout2.setVisibility(View.VISIBLE);
						btnSend.setText("确认发布");
						// New listings fetch their bases on entering step two. Edit mode already
						// received them in getupdate.
						if (update == 0) {
							// 获取苗圃基地
							getMiaomuJidi();
						}
					}
				} else {
					// Step two requires a count of at most 8 characters, a spinner position other
					// than 0 and at least one checked base. Price may be left empty.
					priceStr = priceEdit.getText().toString().trim();
					numStr = numEdit.getText().toString().trim();
					dateInt = valueSpinner.getSelectedItemPosition();
					remarkStr = descriptionEdit.getText().toString();
					if(TextUtils.isEmpty(numStr)){
						showToast("请输入数量");
						return;
					}
					if(numStr.length() > 8){
						showToast("数量不能大于8位数");
						return;
					}
					if (dateInt == 0) {
						showToast("请选择有效期");
						return;
					}

					getMiaomuJidiSelect();
					if (selectedJidiList.size() == 0) {
						showToast("请至少选择一个苗木基地");
						return;
					}
					sendSupplyInfo();
				}
			} else {
				showToast("请先确定苗木名称");
			}
			break;
		// A slot with no image behind it opens the picker with maxPicSize = 3 minus the current
		// count. For example, with one image uploaded, tapping slot 3 allows 2 more. A filled slot
		// opens ImgDetailActivity with that image's full url.
		case R.id.imgLayout1:
			if (imgUrlList.size() < 1) {
				// Bimp.drr is cleared first so that a 3333 result carries only the newly picked
				// paths.
				if (Bimp.drr != null) {
					Bimp.drr.clear();
				}

				intent.setClass(context,GPhDialogActivity.class);
				intent.putExtra("maxPicSize", 3 - imgUrlList.size());
				startActivityForResult(intent, 5);
				overridePendingTransition(R.anim.push_alpha_in, R.anim.push_alpha_out);
			} else {
				imgUrls.clear();
				imgUrls.add(imgUrlList.get(0).getUrl());
				intent.setClass(context, ImgDetailActivity.class);
				intent.putStringArrayListExtra("PicList",
						(ArrayList<String>) imgUrls);
				startActivity(intent);
			}
			break;
		case R.id.img1Delete:
			showDeleteDialog(0);
			break;
		case R.id.imgLayout2:
			if (imgUrlList.size() < 2) {
				if (Bimp.drr != null) {
					Bimp.drr.clear();
				}

				intent.setClass(context,GPhDialogActivity.class);
				intent.putExtra("maxPicSize", 3 - imgUrlList.size());
				startActivityForResult(intent, 5);
				overridePendingTransition(R.anim.push_alpha_in, R.anim.push_alpha_out);
			} else {
				imgUrls.clear();
				imgUrls.add(imgUrlList.get(1).getUrl());
				intent.setClass(context, ImgDetailActivity.class);
				intent.putStringArrayListExtra("PicList",
						(ArrayList<String>) imgUrls);
				startActivity(intent);
			}
			break;
		case R.id.img2Delete:
			showDeleteDialog(1);
			break;
		case R.id.imgLayout3:
			if (imgUrlList.size() < 3) {
				if (Bimp.drr != null) {
					Bimp.drr.clear();
				}
				intent.setClass(context, GPhDialogActivity.class);
				intent.putExtra("maxPicSize", 3 - imgUrlList.size());
				startActivityForResult(intent, 5);
				overridePendingTransition(R.anim.push_alpha_in, R.anim.push_alpha_out);
			} else {
				imgUrls.clear();
				imgUrls.add(imgUrlList.get(2).getUrl());
				intent.setClass(context, ImgDetailActivity.class);
				intent.putStringArrayListExtra("PicList",
						(ArrayList<String>) imgUrls);
				startActivity(intent);
			}
			break;
		case R.id.img3Delete:
			showDeleteDialog(2);
			break;

		default:
			break;
		}
	}

	// 发送供应数据
	private void sendSupplyInfo() {
		// specificationSendValue runs again here to rebuild sendParams from the current spec
		// values, and the method aborts if anything required is missing.
		HttpUtils http = new HttpUtils();
		if (specificationSendValue()) {
			return;
		}
		if (update == 1) {
			sendParams.addBodyParameter("uid", Uid);
		}
		sendParams.addBodyParameter("title", titleStr);
		sendParams.addBodyParameter("name", nameStr);
		sendParams.addBodyParameter("productUid", productUid);
		sendParams.addBodyParameter("count", numStr);
		// The price is parsed and sent back as Double text, so "12.50" goes out as "12.5". Text
		// that does not parse aborts the send with a toast.
		if (!TextUtils.isEmpty(priceStr)) {
			try {
				sendParams.addBodyParameter("price",
						Double.parseDouble(priceStr) + "");
			} catch (Exception e) {
				showToast("请输入正确的价格");
				return;
			}
		}
		sendParams.addBodyParameter("effectiveTime", dateInt + "");
		sendParams.addBodyParameter("remark", remarkStr);
		// One "nurseryUid" parameter is added per selected base, repeated under the same name.
		for (MiaomuJidiResult.MiaomuJidiBeanList.MiaomuJidiBean bean : selectedJidiList) {
			sendParams.addBodyParameter("nurseryUid", bean.getUid());
		}
		// Each image adds three parameters, and their order follows imgUrlList, so slot order is
		// kept.
		if (imgUrlList != null && imgUrlList.size() > 0) {
			for (ImgResult.ImgUrlBean imgUrlBean : imgUrlList) {
				sendParams.addBodyParameter("imageUrls", imgUrlBean.getUrl());
				sendParams.addBodyParameter("imageCompressUrls",
						imgUrlBean.getCompressurl());
				sendParams.addBodyParameter("imageDetailUrls",
						imgUrlBean.getDetailurl());
			}
		}
		// 发送供应发布请求
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8084/qlmm/api/apisupply/create", sendParams,
				new BaseRequestCallBack<String>(context) {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						super.onSuccess(info);
						hideLoading();
						Gson gson = new Gson();
						try {
							BaseBean bean = gson.fromJson(info.result,
									BaseBean.class);
							// Result code 654 tells the caller that publishing succeeded.
							if (bean.isSuccess()) {
								showToast("发布成功");
								setResult(654);
								finish();
							} else {
								showToast(bean.getMsg());
							}

						} catch (Exception e) {

							showToast("服务器错误");
							finish();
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

						showToast("服务器错误");
					}
				});
	}

	// 获取苗圃基地
	private void getMiaomuJidi() {
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		// 发送获取数据请求
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8084/qlmm/api/apisupply/getNuseryInfo", params,
				new BaseRequestCallBack<String>(context) {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						super.onSuccess(info);
						hideLoading();
						Gson gson = new Gson();
						try {
							MiaomuJidiResult result = gson.fromJson(
									info.result, MiaomuJidiResult.class);
							if (result.isSuccess()) {
								miaomuJidiList = result.getResult().getList();
								if (miaomuJidiList != null
										&& miaomuJidiList.size() > 0) {
									setMiaomuJidiCheckBox();
								} else {
									showToast("请先设置苗圃基地");
									UIFlag = 0;
									layout1.setVisibility(View.VISIBLE);
									layout2.setVisibility(View.GONE);
									btnSend.setText("下一步");
								}
							} else {
								showToast(result.getMsg());
							}
						} catch (Exception e) {
							showToast("服务器错误");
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
						showToast("服务器错误");
					}
				});
	}

	/**
	 * Clears both the layout and jidiCheckBoxList first, so repeated calls replace the boxes
	 * instead of duplicating them.
	 */
	private void setMiaomuJidiCheckBox() {
		checkBoxLayout.removeAllViews();
		jidiCheckBoxList.clear();
		for (int i = 0; i < miaomuJidiList.size(); i++) {
			MiaomuJidiResult.MiaomuJidiBeanList.MiaomuJidiBean jidiBean = miaomuJidiList.get(i);
			CheckBox tempButton = new CheckBox(context);
			tempButton
					.setButtonDrawable(R.drawable.checkbox_miaomujidi_stey);
			tempButton.setPadding(ActivityHelper.dip2px(20), 5, 5, 5);
			tempButton.setText(jidiBean.getName());
			// The tag holds the base bean so getMiaomuJidiSelect can recover it from a checked
			// box.
			tempButton.setTag(jidiBean);
			tempButton.setTextColor(getResources().getColorStateList(
					R.color.check_gray_block));
			tempButton.setTextSize(14);
			if (jidiBean.isChecked()) {
				tempButton.setChecked(true);
			}
			jidiCheckBoxList.add(tempButton);
			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
			checkBoxLayout.addView(tempButton, -1, -2);
		}
	}

	/**
	 * Collects the tag bean of each checked box into selectedJidiList, in checkbox order. With no
	 * boxes the list stays empty, which the publish check rejects.
	 */
	private void getMiaomuJidiSelect() {
		selectedJidiList.clear();
		if (jidiCheckBoxList != null && jidiCheckBoxList.size() > 0) {
			for (CheckBox checkBox : jidiCheckBoxList) {
				if (checkBox.isChecked()) {
					selectedJidiList.add((MiaomuJidiResult.MiaomuJidiBeanList.MiaomuJidiBean) checkBox.getTag());
				}
			}
		} else {
			return;
		}
	}

	// 获取图片上传接口
	private void loadImgData(final String imgPath) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		File imgFile = new File(imgPath);
		params.addBodyParameter("file", imgFile);
		// 发送上传图片请求
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8084/qlmm/apiupload", params,
				new BaseRequestCallBack<String>(this) {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						super.onSuccess(info);
						hideLoading();
						Gson gson = new Gson();
						try {
							ImgResult result = gson.fromJson(info.result,
									ImgResult.class);
							if (result.isSuccess()) {
								ImgResult.ImgUrlBean bean = result.getResult();
								showToast("图片上传成功");
								// The bean is added before the local decode check below, so the
								// thumbnails are redrawn only when the file still decodes to a
								// Bitmap.
								imgUrlList.add(bean);

								File file = new File(imgPath);
								if (file.exists()) {
									// 把图片转化为 Bitmap
									Bitmap bp = BitmapFactory.decodeFile(imgPath);
									if (bp != null) {
										changeImgView(imgUrlList.size());
									} else {
										showToast("图片有误");
									}

								} else {
									Toast.makeText(context,
											R.string.ToastFileNotFound,
											Toast.LENGTH_SHORT).show();
								}
							} else {
								showToast(result.getMsg());
							}
						} catch (Exception e) {
							showToast("服务器错误");
						}
					}

					// No showLoading here, because onActivityResult shows the loading indicator
					// once before starting the uploads.
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						hideLoading();
						showToast("服务器错误");
					}
				});
	}

	/**
	 * Replaces each loaded thumbnail with ImageUtils.resizeImageRound(bitmap, 170, 20) and falls
	 * back to not_img_nor when loading fails.
	 */
	class MyBitmapLoadCallBack extends BitmapLoadCallBack<View> {

		@Override
		public void onLoadCompleted(View view, String uri, Bitmap loadedBitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) {
			Bitmap rounded = ImageUtils.resizeImageRound(loadedBitmap, 170, 20);
			((ImageView) view).setImageBitmap(rounded);
		}

		@Override
		public void onLoadFailed(View view, String uri, Drawable drawable) {
			((ImageView) view).setImageResource(R.drawable.not_img_nor);
		}

	}

	/**
	 * Filled slots show the compressed url through bitmapUtils with their delete button visible.
	 * Empty slots show their add icon with the delete button hidden. Counts outside 0 to 3 change
	 * nothing.
	 */
	@SuppressLint("NewApi")
	private void changeImgView(int imgSize) {
		if (imgSize == 0) {
			imgLayout1.setImageResource(R.drawable.icon_add_pics);
			imgLayout2.setImageResource(R.drawable.icon_add_picz);
			imgLayout3.setImageResource(R.drawable.icon_add_pich);
			img1Delete.setVisibility(View.GONE);
			img2Delete.setVisibility(View.GONE);
			img3Delete.setVisibility(View.GONE);
		} else if (imgSize == 1) {
			imgLayout1.setVisibility(View.VISIBLE);
			bitmapUtils.display(imgLayout1,
					imgUrlList.get(0).getCompressurl(), new MyBitmapLoadCallBack());
			imgLayout2.setImageResource(R.drawable.icon_add_picz);
			imgLayout3.setImageResource(R.drawable.icon_add_pich);
			img1Delete.setVisibility(View.VISIBLE);
			img2Delete.setVisibility(View.GONE);
			img3Delete.setVisibility(View.GONE);
		} else if (imgSize == 2) {
			imgLayout1.setVisibility(View.VISIBLE);
			bitmapUtils.display(imgLayout1,
					imgUrlList.get(0).getCompressurl(), new MyBitmapLoadCallBack());
			imgLayout2.setVisibility(View.VISIBLE);
			bitmapUtils.display(imgLayout2,
					imgUrlList.get(1).getCompressurl(), new MyBitmapLoadCallBack());
			imgLayout3.setImageResource(R.drawable.icon_add_pich);
			img1Delete.setVisibility(View.VISIBLE);
			img2Delete.setVisibility(View.VISIBLE);
			img3Delete.setVisibility(View.GONE);
		} else if (imgSize == 3) {
			imgLayout1.setVisibility(View.VISIBLE);
			bitmapUtils.display(imgLayout1,
					imgUrlList.get(0).getCompressurl(), new MyBitmapLoadCallBack());
			img1Delete.setVisibility(View.VISIBLE);
			imgLayout2.setVisibility(View.VISIBLE);
			bitmapUtils.display(imgLayout2,
					imgUrlList.get(1).getCompressurl(), new MyBitmapLoadCallBack());
			img2Delete.setVisibility(View.VISIBLE);
			imgLayout3.setVisibility(View.VISIBLE);
			bitmapUtils.display(imgLayout3,
					imgUrlList.get(2).getCompressurl(), new MyBitmapLoadCallBack());
			img3Delete.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes the image at once, without any dialog, and redraws the slots. Later images shift
	 * down, so removing index 0 of three moves the second image into slot 1. Out-of-range
	 * positions are ignored.
	 */
	private void showDeleteDialog(final int position) {
		if (imgUrlList != null && imgUrlList.size() > position) {
			imgUrlList.remove(position);
			changeImgView(imgUrlList.size());
		}
	}

	/**
	 * Gson shape of the upload reply. The beans are non-static inner classes, so code outside Gson
	 * creates them with imgResult.new ImgUrlBean().
	 */
	public class ImgResult extends BaseBean {

		private ImgUrlBean result;

		public ImgUrlBean getResult() {
			return result;
		}

		public void setResult(ImgUrlBean result) {
			this.result = result;
		}

		public class ImgUrlBean {
			private String compressurl;
			private String detailurl;
			private String url;

			public String getDetailurl() {
				return detailurl;
			}

			public void setDetailurl(String detailurl) {
				this.detailurl = detailurl;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getCompressurl() {
				return compressurl;
			}

			public void setCompressurl(String compressurl) {
				this.compressurl = compressurl;
			}

		}
	}

	/**
	 * Gson shape of the nursery-base reply, nested as result.list. Each base carries a checked
	 * flag that pre-checks its box.
	 */
	public class MiaomuJidiResult extends BaseBean {

		private MiaomuJidiBeanList result;

		public class MiaomuJidiBeanList {

			private List<MiaomuJidiBean> list;

			public List<MiaomuJidiBean> getList() {
				return list;
			}

			public void setList(List<MiaomuJidiBean> list) {
				this.list = list;
			}

			public class MiaomuJidiBean {

				boolean checked;
				private String name;

				private String uid;

				public boolean isChecked() {
					return checked;
				}

				public void setChecked(boolean checked) {
					this.checked = checked;
				}

				public String getName() {
					return name;
				}

				public void setName(String name) {
					this.name = name;
				}

				public String getUid() {
					return uid;
				}

				public void setUid(String uid) {
					this.uid = uid;
				}

			}
		}

		public MiaomuJidiBeanList getResult() {
			return result;
		}

		public void setResult(MiaomuJidiBeanList result) {
			this.result = result;
		}

	}

	// 验证
	private boolean specificationSendValue() {
		boolean hasSomeNoSet = false;
		sendParams = new BaseRequestParams(context);
		List<Object> vlList = specificationView.getValueList();

		if (procuctTypeList != null && procuctTypeList.size() > 0) {
			for (int i = 0; i < procuctTypeList.size(); i++) {
				SeedlingStandardResult.SeedlingStandardListBean spBean = procuctTypeList
						.get(i);

				// Only top-level specs (level 0) or specs flagged by isThinkThisValue are
				// validated and sent.
				if (spBean.getLevel() == 0 || spBean.isThinkThisValue()) {
					// Multiple-choice specs send each checked value under the same key
					// "spec_like_" plus the spec uid.
					if (spBean.getType().equals("复选")) {
						@SuppressWarnings("unchecked")
						List<String> checkedList = (List<String>) vlList.get(i);
						if (checkedList != null && checkedList.size() != 0) {

							for (String str : checkedList) {
								sendParams.addBodyParameter("spec_like_"
										+ spBean.getUid(), str);
							}
						} else {
							if (spBean.isMain()) {
								showToast(spBean.getName() + "是必选项");
								hasSomeNoSet = true;
								break;
							}
						}
					} else if (spBean.getType().equals("单选结合")) {
						@SuppressWarnings("unchecked")
						List<Object> valueStrList = (List<Object>) vlList
								.get(i);
						if (valueStrList != null && valueStrList.size() > 0) {

							PropertysBean optionBean = (PropertysBean) valueStrList
									.get(0);
							// The prompt entry, which reads please-select followed by the spec
							// name, counts as no selection.
							if (!TextUtils.isEmpty(optionBean.getValue())
									&& !optionBean.getValue().equals(
											"请选择" + spBean.getName())) {
								sendParams.addBodyParameter("spec_select_"
										+ spBean.getUid(), optionBean.getValue());
								// Only options marked as an operation with an empty relation carry
								// an extra typed value. Other options send just their spec_select_
								// value.
								if (optionBean.isOperation()
										&& TextUtils.isEmpty(optionBean
												.getRelation())) {
									if (optionBean.isNumber()) {
										if (optionBean.isRange()) {
											String lValue = (String) valueStrList
													.get(1);
											String hValue = (String) valueStrList
													.get(2);
											// Range handling: both bounds empty fails for main
											// specs, and one empty bound copies the other. For
											// example, low "" and high "5" become "5" and "5",
											// while low "8" and high "3" are rejected.
											if ((TextUtils.isEmpty(lValue) && TextUtils
													.isEmpty(hValue))
													&& spBean.isMain()) {
												showToast(spBean.getName()
														+ "的"
														+ optionBean.getValue()
														+ "选项是必填项");
												hasSomeNoSet = true;
												break;
											} else if (TextUtils
													.isEmpty(lValue)) {
												lValue = hValue;
											} else {
												if (TextUtils.isEmpty(hValue)) {
													hValue = lValue;
												} else {
													if (optionBean.isNumber()) {
														if (Double
																.valueOf(lValue) > Double
																.valueOf(hValue)) {
															showToast(spBean
																	.getName()
																	+ "的最大值不能小于最小值");
															hasSomeNoSet = true;
															break;
														}
													}
												}
											}
											// Range keys combine the option value and spec uid,
											// for example spec_min_<option>_<uid> and
											// spec_max_<option>_<uid>.
											sendParams.addBodyParameter("spec_min_"
													+ optionBean.getValue()
													+ "_" + spBean.getUid(),
													lValue);
											sendParams.addBodyParameter("spec_max_"
													+ optionBean.getValue()
													+ "_" + spBean.getUid(),
													hValue);
										} else {
											String lValue = (String) valueStrList
													.get(1);
											if (TextUtils.isEmpty(lValue)
													&& spBean.isMain()) {
												showToast(spBean.getName()
														+ "的"
														+ optionBean.getValue()
														+ "选项是必填项");
												hasSomeNoSet = true;
												break;
											} else {
												sendParams.addBodyParameter("spec_number_"
														+ optionBean.getValue()
														+ "_" + spBean.getUid(),
														lValue);
											}
										}
									} else {
										String lValue = (String) valueStrList
												.get(1);
										if (TextUtils.isEmpty(lValue)
												&& spBean.isMain()) {
											showToast(spBean.getName() + "的"
													+ optionBean.getValue()
													+ "选项是必填项");
											hasSomeNoSet = true;
											break;
										} else {
											sendParams.addBodyParameter("spec_like_"
													+ optionBean.getValue()
													+ "_" + spBean.getUid(),
													lValue);
										}
									}
								}
							}
						} else {
							if (spBean.isMain()) {
								showToast(spBean.getName() + "是必选项");
								hasSomeNoSet = true;
								break;
							}
						}
					} else if (spBean.getType().equals("文本")) {
						@SuppressWarnings("unchecked")
						List<String> valueStrList = (List<String>) vlList
								.get(i);
						PropertysBean optionBean = spBean.getPropertyLists()
								.get(0);
						if (valueStrList != null && valueStrList.size() > 0) {
							if (optionBean.isRange()) {
								String lValue = valueStrList.get(0);
								String hValue = valueStrList.get(1);
								if ((TextUtils.isEmpty(lValue) && TextUtils
										.isEmpty(hValue)) && spBean.isMain()) {
									showToast(spBean.getName() + "是必填项");
									hasSomeNoSet = true;
									break;
								} else if (TextUtils.isEmpty(lValue)) {
									lValue = hValue;
								} else {
									if (TextUtils.isEmpty(hValue)) {
										hValue = lValue;
									} else {
										if (optionBean.isNumber()) {
											// Numeric text ranges are checked with
											// ActivityHelper.isNumeric before Double.valueOf, so
											// text that is not a number produces a toast instead
											// of an exception.
											if (!ActivityHelper.isNumeric(lValue) || !ActivityHelper.isNumeric(hValue)) {
												showToast(spBean.getName()
														+ "请输入正确的数字");
												hasSomeNoSet = true;
												break;
											}
											if (Double.valueOf(lValue) > Double
													.valueOf(hValue)) {
												showToast(spBean.getName()
														+ "的最大值不能小于最小值");
												hasSomeNoSet = true;
												break;
											}
										}
									}
								}
								sendParams.addBodyParameter("spec_min_"
										+ spBean.getUid(), lValue);
								sendParams.addBodyParameter("spec_max_"
										+ spBean.getUid(), hValue);
							} else {
								String lValue = valueStrList.get(0);

								if (TextUtils.isEmpty(lValue)
										&& spBean.isMain()) {
									showToast(spBean.getName() + "是必填项");
									hasSomeNoSet = true;
									break;
								} else {
									// Single text values go out as spec_number_<uid> for numeric
									// options and spec_like_<uid> otherwise.
									if (optionBean.isNumber()) {
										sendParams.addBodyParameter(
												"spec_number_"
														+ spBean.getUid(),
												lValue);
									} else {
										sendParams.addBodyParameter(
												"spec_like_"
														+ spBean.getUid(),
												lValue);
									}
								}
							}

						} else {
							if (spBean.isMain()) {
								showToast(spBean.getName() + "是必填项");
								hasSomeNoSet = true;
								break;
							}
						}

					} else {
						// A spec of an unrecognized type is only printed. It neither blocks
						// publishing nor adds a parameter.
						System.out.println(spBean.getName() + " 这个属性的格式不正确");
					}
				}
			}
		}

		return hasSomeNoSet;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_FORM_CAMERA:
			if (resultCode == 2222) {

				String imagePath = data.getStringExtra("imagePath");
				if (!TextUtils.isEmpty(imagePath)
						&& imagePath.contains("file://")) {
					imagePath = imagePath.replace("file://", "");
				}
				File file = new File(imagePath);
				if (file.exists()) {
					showLoading();
					loadImgData(ImageUtils.getimage(imagePath,
							Constants.ImgCollect));
				} else {
					showToast("图片有误");
				}

			}
			if (resultCode == 3333) {
				// Result code 3333 delivers paths in Bimp.drr. Fewer than 4 are accepted, and each
				// is compressed and uploaded separately.
				if (Bimp.drr != null && Bimp.drr.size() < 4) {
					showLoading();
					for (String path : Bimp.drr) {
						loadImgData(ImageUtils.getimage(path,
								Constants.ImgCollect));
					}
				}
			}
			break;
		case 5321:
			// Result code 1235 carries the chosen ProductBean. Setting the name fires the watcher,
			// so the user must confirm the name again before publishing.
			if (resultCode == 1235) {
				ProductBean selectBean = (ProductBean) data
						.getSerializableExtra("selectBean");
				if (selectBean != null) {
					nameEdit.setText(selectBean.getProductName());
					productUid = selectBean.getProductUid();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On step two the back key returns to step one. On step one it opens the exit popup
			// and consumes the event, so only the popup can close the activity.
			if (UIFlag == 1) {
				UIFlag = 0;
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
				btnSend.setText("下一步");
				return false;
			} else {
				TuiChuiDialog();
				// 由确认弹窗决定是否退出
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
