/*
 * Lets a user submit a price quote for one order item, with up to three uploaded photos and a
 * nursery address. onCreate reads a uid and a product bean from the launching intent and, when uid
 * is present, getBaseInfo fetches the quote's base data into baseResult and the four area holders.
 * Photo taps open a picker whose results come back through onActivityResult; each picked file is
 * uploaded by loadImgData, appended to imgUrlList, and changeImgView redraws the three slots from
 * that list. sendQuote validates the form, posts it with the image URLs joined by commas, and on
 * success returns result code 568 carrying the product bean.
 */
package com.mivevel.nurserystock.zhanzhang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import com.mivevel.nurserystock.activity.release.ReleaseSupplyActivity;
import com.mivevel.nurserystock.activity.search.ScreenSelectActivity;
import com.mivevel.nurserystock.activity.selectimg.Bimp;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.PropertysBean;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.util.ImageUtils;
import com.mivevel.nurserystock.util.MySpecificationTextWatcher;
import com.mivevel.nurserystock.view.MyEditText;
import com.mivevel.nurserystock.zhanzhang.bean.OrderDateilProductBean;
import com.mivevel.nurserystock.zhanzhang.bean.ReleaseQuoteBaseResultBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 报价
 */
public class ReleaseQuoteActivity extends BaseActivity {


    /**
     * Set to this activity in onCreate and passed to the xUtils helpers, request params and text
     * watchers.
     */
    private Context context;

    /**
     * Request code for the photo picker; onActivityResult tells its results apart by result code,
     * 2222 for one image path and 3333 for a batch held in Bimp.drr.
     */
    private static final int REQUEST_FORM_CAMERA = 5;

    /**
     * Taken from the launching intent and sent to the base-info request; when it is empty the
     * activity closes at once.
     */
    String uid;

    /**
     * Carried through unchanged and handed back in the result intent after a successful submit.
     */
    OrderDateilProductBean productBean;

    /**
     * Delete icons for the three photo slots; a tap removes the image at index 0, 1 or 2 through
     * showDeleteDialog.
     */
    @ViewInject(R.id.img1Delete)
    private ImageView img1Delete;
    @ViewInject(R.id.img2Delete)
    private ImageView img2Delete;
    @ViewInject(R.id.img3Delete)
    private ImageView img3Delete;
    /**
     * Photo slots: a tap opens the picker when the slot has no image yet, otherwise opens a
     * full-size viewer for that slot's image.
     */
    @ViewInject(R.id.imgLayout1)
    private ImageView imgLayout1;
    @ViewInject(R.id.imgLayout2)
    private ImageView imgLayout2;
    @ViewInject(R.id.imgLayout3)
    private ImageView imgLayout3;
    @ViewInject(R.id.nurseryText)
    private TextView nurseryText;
    @ViewInject(R.id.priceEdit)
    private MyEditText priceEdit;
    @ViewInject(R.id.numEdit)
    private MyEditText numEdit;
    @ViewInject(R.id.explainEdit)
    private MyEditText explainEdit;
    @ViewInject(R.id.btn_send)
    private Button sendBtn;
    @ViewInject(R.id.productNameText)
    private TextView productNameText;
    @ViewInject(R.id.numText)
    private TextView numText;
    @ViewInject(R.id.quoteDemandText)
    private TextView quoteDemandText;
    @ViewInject(R.id.specDemandText)
    private TextView specDemandText;

    /**
     * Set only when the base-info response succeeds with a non-empty uid; sendQuote refuses to
     * submit while it is null and takes orderUid and uid from it.
     */
    private ReleaseQuoteBaseResultBean.ReleaseQuoteBase.ReleaseQuoteBaseBean baseResult;

    /**
     * Created only on the non-empty uid path of onCreate; changeImgView loads slot thumbnails
     * through it.
     */
    private BitmapUtils bitmapUtils;

    /**
     * Uploaded image records in the order their uploads finished; index i is shown in slot i + 1,
     * and the picker is capped at 3 minus this size.
     */
    private List<ReleaseSupplyActivity.ImgResult.ImgUrlBean> imgUrlList = new ArrayList<>();

    /**
     * Address codes sent with the quote: updateView seeds them with codes from the server, and the
     * address picker replaces them. sendQuote needs streetBean to hold a non-empty code.
     */
    AreaDB proviceBean;
    AreaDB cityBean;
    AreaDB districtBean;
    AreaDB streetBean;

    /**
     * Injects the views before anything else, since the watchers and callbacks below use the
     * injected fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zz_quote_release);
        this.setTitle("报价");
        context = this;
        ViewUtils.inject(this);
        Intent intent = getIntent();
        if (intent != null) {
            uid = intent.getStringExtra("uid");
            productBean = (OrderDateilProductBean) intent.getSerializableExtra("bean");

        }

        // Nothing is requested without a uid, so the base-info fetch and watcher setup run only on
        // the else path.
        if (TextUtils.isEmpty(uid)) {
            finish();
            showToast("数据有误");
        } else {
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.not_img_nor);
            bitmapUtils.configDefaultLoadingImage(R.drawable.load_img_nor);
            // Each edit gets a MySpecificationTextWatcher built from a PropertysBean: price uses
            // type "float", quantity "int", and the explanation an empty type with different flag
            // and size arguments.
            priceEdit.addTextChangedListener(new MySpecificationTextWatcher(context, new PropertysBean("float", true, "", 8), priceEdit));
            numEdit.addTextChangedListener(new MySpecificationTextWatcher(context, new PropertysBean("int", true, "", 8), numEdit));
            explainEdit.addTextChangedListener(new MySpecificationTextWatcher(context, new PropertysBean("", false, "", 50), explainEdit));
            // Runs last, so the views and bitmapUtils are ready when the response fills the
            // screen.
            getBaseInfo();
        }
    }

    /**
     * Posts the uid to the createinfo endpoint; onStart shows the loading view, and both outcome
     * callbacks hide it again.
     */
    private void getBaseInfo() {
        HttpUtils httpUtils = new HttpUtils();
        BaseRequestParams params = new BaseRequestParams(context);
        params.addBodyParameter("uid", uid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/quote/createinfo", params, new BaseRequestCallBack<String>(context) {
            @Override
            public void onFailure(HttpException error, String message) {
                super.onFailure(error, message);
                hideLoading();
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                hideLoading();
                Gson gson = new Gson();
                try {
                    // A response missing its result object throws a NullPointerException on the
                    // next lines, which the catch below turns into the generic failure toast.
                    ReleaseQuoteBaseResultBean resultBean = gson.fromJson(responseInfo.result, ReleaseQuoteBaseResultBean.class);
                  if (resultBean.isSuccess()){
                      baseResult = resultBean.getResult().getQuote();
                      // A quote without a uid counts as bad data, so the screen closes instead of
                      // showing a form it could not submit.
                      if (baseResult != null && !TextUtils.isEmpty(baseResult.getUid())) {
                          updateView();
                      } else {
                          showToast("数据有误");
                          finish();
                      }
                  }else {
                      // A server-side refusal only shows its message; the activity stays open with
                      // empty labels.
                      showToast(resultBean.getMsg());
                  }
                } catch (Exception e) {
                    showToast(R.string.ToastFailure);
                }

            }
        });
    }

    /**
     * 更新界面
     */
    private void updateView() {
        // Fills the read-only labels; nurseryText shows the server's area text until the user
        // picks an address.
        productNameText.setText(baseResult.getName());
        numText.setText(baseResult.getQuantity());
        quoteDemandText.setText(baseResult.getQuote());
        specDemandText.setText(baseResult.getDecription());
        nurseryText.setText(baseResult.getArea());
        // Only codes are set, so submitting without opening the address picker sends the server's
        // own province, city, county and town codes.
        proviceBean = new AreaDB();
        proviceBean.setCode(baseResult.getProvince());
        cityBean = new AreaDB();
        cityBean.setCode(baseResult.getCity());
        districtBean = new AreaDB();
        districtBean.setCode(baseResult.getCounty());
        streetBean = new AreaDB();
        streetBean.setCode(baseResult.getTown());
    }

    /**
     * 提交
     */
    private void sendQuote() {
        // Checks run in a fixed order and the first failure shows one toast and sends nothing; for
        // example a price of "12.5" with an empty quantity stops at the quantity prompt.
        String priceStr = priceEdit.getText().toString().trim();
        String numStr = numEdit.getText().toString().trim();
        String otherStr = explainEdit.getText().toString().trim();


        if (TextUtils.isEmpty(priceStr)) {
            showToast("请输入单价");
        } else if (TextUtils.isEmpty(numStr)) {
            showToast("请输入数量");

        } else if (streetBean == null || TextUtils.isEmpty(streetBean.getCode())) {
            showToast("请选择苗圃基地");
        } else if (baseResult == null) {
            showToast("数据有误");
        } else {
            HttpUtils httpUtils = new HttpUtils();
            BaseRequestParams params = new BaseRequestParams(context);
            params.addBodyParameter("orderUid", baseResult.getOrderUid());
            params.addBodyParameter("uid", baseResult.getUid());
            params.addBodyParameter("price", priceStr);
            params.addBodyParameter("quantity", numStr);
            params.addBodyParameter("province", proviceBean.getCode());
            params.addBodyParameter("city", cityBean.getCode());
            params.addBodyParameter("county", districtBean.getCode());
            params.addBodyParameter("town", streetBean.getCode());
            params.addBodyParameter("description", otherStr);

            // Both lists are joined in the same order, so the nth compressed URL matches the nth
            // full URL; for images a and b the loop builds "a,b," and the substring trims it to
            // "a,b".
            StringBuffer imgsBf = new StringBuffer();
            StringBuffer compressImgsBf = new StringBuffer();
            // With an empty list this branch is skipped and neither imgs nor compressImgs is sent.
            if (imgUrlList == null || imgUrlList.size() > 0) {
                for (ReleaseSupplyActivity.ImgResult.ImgUrlBean imgUrlBean : imgUrlList) {
                    imgsBf.append(imgUrlBean.getUrl());
                    imgsBf.append(",");
                    compressImgsBf.append(imgUrlBean.getCompressurl());
                    compressImgsBf.append(",");
                }
                params.addBodyParameter("imgs", imgsBf.toString().substring(0, imgsBf.toString().length() - 1));
                params.addBodyParameter("compressImgs", compressImgsBf.toString().substring(0, compressImgsBf.toString().length() - 1));
            }
            // Posts the quote to the create endpoint with the same loading and error handling as
            // getBaseInfo.
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/quote/create", params, new BaseRequestCallBack<String>(context) {
                @Override
                public void onFailure(HttpException error, String message) {
                    super.onFailure(error, message);
                    hideLoading();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    showLoading();
                }

                @Override
                public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    hideLoading();
                    try{
                        Gson gson = new Gson();
                        BaseBean resultBean = gson.fromJson(responseInfo.result, BaseBean.class);
                        // On success the caller receives result code 568 with the product bean
                        // under "productBean", then this screen closes.
                        if (resultBean.isSuccess()) {
                            showToast("发布成功");
                            Intent intent = new Intent();
                            intent.putExtra("productBean", productBean);
                            setResult(568, intent);
                            finish();
                        } else {
                            showToast(resultBean.getMsg());
                        }
                    }catch (Exception e){
                        showToast(R.string.ToastFailure);
                    }
                }
            });
        }
    }

    /**
     * One handler for all clicks, bound through the OnClick annotation when ViewUtils.inject runs
     * in onCreate.
     */
    @OnClick({R.id.img1Delete, R.id.imgLayout1, R.id.img2Delete, R.id.imgLayout2, R.id.img3Delete, R.id.imgLayout3, R.id.btn_send, R.id.nurseryText})
    private void onBtnClick(View view) {
        // Holds the single URL handed to the image viewer as its "PicList".
        ArrayList<String> imgUrls = new ArrayList<>();
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btn_send://发布
                sendQuote();
                break;
            case R.id.imgLayout1:
                // Bimp.drr is cleared before each picker launch so that a batch result holds only
                // the new picks; maxPicSize is the number of free slots, for example 3 - 1 = 2
                // when one image exists.
                if (imgUrlList.size() < 1) {
                    if (Bimp.drr != null) {
                        Bimp.drr.clear();
                    }
                    intent.setClass(context, GPhDialogActivity.class);
                    intent.putExtra("maxPicSize", 3 - imgUrlList.size());
                    startActivityForResult(intent, REQUEST_FORM_CAMERA);
                    overridePendingTransition(R.anim.push_alpha_in,
                            R.anim.push_alpha_out);
                } else {
                    imgUrls.clear();
                    imgUrls.add(imgUrlList.get(0).getUrl());
                    intent.setClass(context, ImgDetailActivity.class);
                    intent.putStringArrayListExtra("PicList", imgUrls);
                    startActivity(intent);
                }
                break;
            case R.id.img1Delete:
                showDeleteDialog(0);
                break;
            case R.id.imgLayout2:
                // With one image, tapping slot 2 opens the picker capped at 2; with two or more it
                // shows the image at index 1.
                if (imgUrlList.size() < 2) {
                    if (Bimp.drr != null) {
                        Bimp.drr.clear();
                    }
                    intent.setClass(context, GPhDialogActivity.class);
                    intent.putExtra("maxPicSize", 3 - imgUrlList.size());
                    startActivityForResult(intent, REQUEST_FORM_CAMERA);
                    overridePendingTransition(R.anim.push_alpha_in,
                            R.anim.push_alpha_out);
                } else {
                    imgUrls.clear();
                    imgUrls.add(imgUrlList.get(1).getUrl());
                    intent.setClass(context, ImgDetailActivity.class);
                    intent.putStringArrayListExtra("PicList", imgUrls);
                    startActivity(intent);
                }
                break;
            case R.id.img2Delete:
                showDeleteDialog(1);
                break;
            case R.id.imgLayout3:
                // Slot 3 opens the picker whenever fewer than three images exist, and with three
                // it shows the image at index 2.
                if (imgUrlList.size() < 3) {
                    if (Bimp.drr != null) {
                        Bimp.drr.clear();
                    }

                    intent.setClass(context, GPhDialogActivity.class);
                    intent.putExtra("maxPicSize", 3 - imgUrlList.size());
                    startActivityForResult(intent, REQUEST_FORM_CAMERA);
                    overridePendingTransition(R.anim.push_alpha_in,
                            R.anim.push_alpha_out);
                } else {
                    imgUrls.clear();
                    imgUrls.add(imgUrlList.get(2).getUrl());
                    intent.setClass(context, ImgDetailActivity.class);
                    intent.putStringArrayListExtra("PicList", imgUrls);
                    startActivity(intent);
                }
                break;
            case R.id.img3Delete:
                showDeleteDialog(2);
                break;
            // Opens the address picker with street selection allowed, and only when it is not
            // already the top activity, so quick double taps start it once; its result arrives
            // under request code 6321.
            case R.id.nurseryText://供应基地地址
                Intent intent1 = new Intent(context, ScreenSelectActivity.class);
                intent1.putExtra("JustSelectAddres", true);
                intent1.putExtra("CanSelectStreet", true);
                if (!ActivityHelper.isActivityTopRunning(context, "com.mivevel.nurserystock.activity.search.ScreenSelectActivity")) {
                    startActivityForResult(intent1, 6321);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 删除指定位置的图片并刷新图片区域
     *
     * @param position
     */
    private void showDeleteDialog(final int position) {
        // Removes at once without confirmation and ignores a position past the end; later images
        // shift down a slot, so deleting index 0 of [A, B, C] leaves [B, C] and redraws with size
        // 2.
        if (imgUrlList != null && imgUrlList.size() > position) {
            imgUrlList.remove(position);
            changeImgView(imgUrlList.size());
        }
    }

    /**
     * Redraws the slots for a list size of 0 to 3; any other size leaves them as they are. In each
     * case the first empty slot shows the add icon.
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
            imgLayout1.setVisibility(View.VISIBLE);
            // Replaces the icon set on slot 1 a few lines above, so slot 1 shows the plain add
            // icon.
            imgLayout1.setImageResource(R.drawable.icon_add_pic);
        } else if (imgSize == 1) {
            imgLayout1.setVisibility(View.VISIBLE);
            imgLayout2.setVisibility(View.VISIBLE);
            // Only one empty slot is offered at a time, so slot 3 stays hidden until slot 2 is
            // filled.
            imgLayout3.setVisibility(View.INVISIBLE);
            bitmapUtils.display(imgLayout1, imgUrlList.get(0).getCompressurl(), new MyBitmapLoadCallBack());
            imgLayout2.setImageResource(R.drawable.icon_add_pic);
            img1Delete.setVisibility(View.VISIBLE);
            img2Delete.setVisibility(View.GONE);
            img3Delete.setVisibility(View.GONE);
        } else if (imgSize == 2) {
            imgLayout1.setVisibility(View.VISIBLE);
            imgLayout2.setVisibility(View.VISIBLE);
            imgLayout3.setVisibility(View.VISIBLE);

            bitmapUtils.display(imgLayout1, imgUrlList.get(0).getCompressurl(), new MyBitmapLoadCallBack());
            imgLayout2.setVisibility(View.VISIBLE);
            bitmapUtils.display(imgLayout2, imgUrlList.get(1).getCompressurl(), new MyBitmapLoadCallBack());
            imgLayout3.setImageResource(R.drawable.icon_add_pic);
            img1Delete.setVisibility(View.VISIBLE);
            img2Delete.setVisibility(View.VISIBLE);
            img3Delete.setVisibility(View.GONE);
        } else if (imgSize == 3) {
            imgLayout1.setVisibility(View.VISIBLE);
            imgLayout2.setVisibility(View.VISIBLE);
            imgLayout3.setVisibility(View.VISIBLE);

            bitmapUtils.display(imgLayout1, imgUrlList.get(0).getCompressurl(), new MyBitmapLoadCallBack());
            img1Delete.setVisibility(View.VISIBLE);
            imgLayout2.setVisibility(View.VISIBLE);
            bitmapUtils.display(imgLayout2, imgUrlList.get(1).getCompressurl(), new MyBitmapLoadCallBack());
            img2Delete.setVisibility(View.VISIBLE);
            imgLayout3.setVisibility(View.VISIBLE);
            bitmapUtils.display(imgLayout3, imgUrlList.get(2).getCompressurl(), new MyBitmapLoadCallBack());
            img3Delete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 上传图片
     *
     * @param imgPath
     */
    private void loadImgData(final String imgPath) {
        // Uploads one local file with type "3"; on success the returned URL record is appended to
        // imgUrlList. For a batch this runs once per file, and the records join the list in the
        // order the responses arrive.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(imgPath));
        params.addBodyParameter("type", "3");
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/apiupload",
                params,
                new BaseRequestCallBack<String>(ReleaseQuoteActivity.this) {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(
                            com.lidroid.xutils.http.ResponseInfo<String> arg0) {
                        super.onSuccess(arg0);
                        // Each response hides the loading view, so in a batch the first finished
                        // upload clears the spinner shown by onActivityResult.
                        hideLoading();
                        Gson gson = new Gson();
                        try {
                            ReleaseSupplyActivity.ImgResult result = gson.fromJson(arg0.result,
                                    ReleaseSupplyActivity.ImgResult.class);
                            if (result.isSuccess()) {
                                ReleaseSupplyActivity.ImgResult.ImgUrlBean bean = result.getResult();
                                showToast("图片上传成功");
                                // The record stays in the list even if the local file checks below
                                // fail; only the redraw depends on them.
                                imgUrlList.add(bean);
                                File file = new File(imgPath);
                                if (file.exists()) {
                                    // The file is decoded only to check that it is a readable
                                    // image; the slot itself shows the server's compressed URL.
                                    Bitmap bp = BitmapFactory
                                            .decodeFile(imgPath);
                                    if (bp == null) {
                                        showToast("图片有误");
                                    } else {
                                        changeImgView(imgUrlList.size());
                                    }
                                } else {
                                    Toast.makeText(ReleaseQuoteActivity.this.context, R.string.ToastFileNotFound, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                showToast(result.getMsg());
                            }
                        } catch (Exception e) {
                            showToast("服务器错误");
                        }


                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                        hideLoading();
                        showToast("服务器错误");

                    }
                });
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
                        String getImaString = ImageUtils.getimage(imagePath, Constants.ImgCollect);
                        loadImgData(getImaString);
                    } else {
                        showToast("图片有误");
                    }
                }
                // 选择图片回传图片
                if (resultCode == 3333) {
                    // Batch results are uploaded only when Bimp.drr holds fewer than 4 paths, one
                    // request per path.
                    if (Bimp.drr != null && Bimp.drr.size() < 4) {
                        showLoading();
                        for (String path : Bimp.drr) {
                            String getImaString = ImageUtils.getimage(path,
                                    Constants.ImgCollect);
                            loadImgData(getImaString);
                        }
                    }
                }
                break;
            // Without a street the previous address codes and label are kept; with one, all four
            // holders and the label are replaced together.
            case 6321://省市区
                if (data == null) {
                    break;
                }
                streetBean = (AreaDB) data.getSerializableExtra("streetBean");
                if (streetBean == null) {
                    showToast("请选择精确地址");
                } else {
                    proviceBean = (AreaDB) data.getSerializableExtra("proviceBean");
                    cityBean = (AreaDB) data.getSerializableExtra("cityBean");
                    districtBean = (AreaDB) data.getSerializableExtra("districtBean");
                    String addstr = data.getStringExtra("addStr");
                    nurseryText.setText(addstr);
                }
                break;
        }
    }

    /**
     * 图片加载完成后显示为圆角图,失败时显示默认图
     */
    class MyBitmapLoadCallBack extends BitmapLoadCallBack<View> {

        /**
         * Shows the bitmap after passing it through ImageUtils.resizeImageRound with 170 and 20;
         * the cast holds because only the three ImageView slots use this callback.
         */
        @Override
        public void onLoadCompleted(View view, String url, Bitmap loadedBitmap, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
            Bitmap bitmap = ImageUtils.resizeImageRound(loadedBitmap, 170, 20);
            ((ImageView) view).setImageBitmap(bitmap);
        }

        /**
         * Uses the same fallback image that onCreate configures on bitmapUtils as the load-failed
         * default.
         */
        @Override
        public void onLoadFailed(View view, String url, Drawable arg2) {
            ((ImageView) view).setImageResource(R.drawable.not_img_nor);
        }
    }
}
