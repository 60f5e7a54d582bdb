/*
 * Lets the user enter or edit a company's details and a list of qualification records, then posts
 * them to the server. When the launching intent's "type" extra is 0 or missing, it first fetches
 * the existing company info and fills the fields and the qualification grid from it. Choosing an
 * area and adding or editing a qualification each start another activity for a result, and
 * onActivityResult stores what comes back in fields and in the shared list that the inner adapter
 * shows. The isMulChoice flag, shared by the activity and the adapter, decides whether each row's
 * edit/delete strip is visible; the back key and the left title button leave that mode before they
 * finish the activity. Submitting checks the required fields, builds form parameters that include
 * the list as JSON, and on success writes a status string to shared data and closes.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mivevel.nurserystock.activity.search.ScreenSelectActivity;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.PropertysBean;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.gongcheng.activity.AddQualificationActivity;
import com.mivevel.nurserystock.gongcheng.bean.CompanyInfoResult;
import com.mivevel.nurserystock.gongcheng.bean.SubmitBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.MySpecificationTextWatcher;
import com.mivevel.nurserystock.view.BottowPopupWindow;
import com.mivevel.nurserystock.view.MyEditText;
import com.mivevel.nurserystock.view.NewGridView;
import com.mivevel.nurserystock.zhanzhang.activity.HonorImgDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick handles the four views wired in initView: the left title button, the area field, the
 * save button and the add-qualification layout.
 */
public class SubmissionIdentityActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.btn_sub_save)
    private Button btn_sub_save;
    @ViewInject(R.id.edt_business_name)
    private MyEditText edt_business_name;
    @ViewInject(R.id.edt_business_area)
    private TextView edt_business_area;
    @ViewInject(R.id.edt_business_people)
    private MyEditText edt_business_people;
    @ViewInject(R.id.edt_business_phone)
    private MyEditText edt_business_phone;
    @ViewInject(R.id.edt_business_brief)
    private MyEditText edt_business_brief;
    @ViewInject(R.id.edt_business_zip_code)
    private MyEditText edt_business_zip_code;
    @ViewInject(R.id.edt_business_adress)
    private MyEditText edt_business_adress;
    @ViewInject(R.id.pu_top_btn_left)
    private ImageView pu_top_btn_left;
    @ViewInject(R.id.pu_top_btn_right)
    private ImageView pu_top_btn_right;
    @ViewInject(R.id.pu_top_txt_title)
    private TextView pu_top_txt_title;
    @ViewInject(R.id.mainLayout)
    private View mainLayout;


    /**
     * 资质提交数据
     */
    @ViewInject(R.id.gc_sub_list)
    private NewGridView gc_sub_list;
    @ViewInject(R.id.lay_add_rongyu)
    private LinearLayout lay_add_rongyu;
    /**
     * The qualification records behind the grid. GetCompanyInfo replaces this list,
     * onActivityResult and the delete popup change it in place, and SubQualification serializes
     * it. After setList the adapter holds this same reference.
     */
    private List<SubmitBean> list = new ArrayList<SubmitBean>();
    private QualificationsAdapter qualificationsAdapter;
    private Context context;
    /**
     * Read from the launching intent. A value of 0, which is also the default, makes initView
     * fetch the company info.
     */
    int type;
    int customTitle;
    @ViewInject(R.id.topLayout)
    private RelativeLayout customTitlebar;
    /**
     * Set only by the area-selection result. Whether proviceBean is null decides if
     * SubQualification sends these codes or the region strings from companyInfoBean.
     */
    AreaDB proviceBean;
    AreaDB cityBean;
    AreaDB districtBean;
    AreaDB streetBean;
    /**
     * Stays null until a fetch succeeds with a non-null result. While it is null, SubQualification
     * requires an area to be picked.
     */
    CompanyInfoResult.CompanyInfoBean companyInfoBean;
    SubmitBean submitBean;
    BottowPopupWindow menuWindow;
    /**
     * Read by the adapter's constructor and setList to show or hide every row's edit/delete strip.
     * It is set only by a long-click on a row and cleared by back, the left button, edit, delete
     * and an added record.
     */
    boolean isMulChoice = false;//是否是多选模式

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submission_identity);
        // Injection has to come before initView, which uses the injected views straight away.
        ViewUtils.inject(this);
        context = this;
        initView();
    }

    protected void initView() {
        pu_top_txt_title.setText("资质提交");
        pu_top_btn_right.setVisibility(View.INVISIBLE);
        pu_top_btn_left.setOnClickListener(this);
        btn_sub_save.setOnClickListener(this);
        lay_add_rongyu.setOnClickListener(this);
        edt_business_area.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
            customTitle = intent.getIntExtra("customTitlebar", 0);
            // Only a customTitlebar extra of 0, or a missing one, colours the title bar orange.
            // Any other value keeps the layout's own background.
            if (customTitle == 0) {
                customTitlebar.setBackgroundColor(context.getResources().getColor(R.color.orange));
            }
        }
        // A missing intent also leaves type at 0, so the fetch runs in that case too.
        if (type == 0) {
            GetCompanyInfo();
        }
        // GetCompanyInfo has already started, but its callbacks come through xUtils after this
        // method returns, so the adapter exists by the time onSuccess calls setList.
        qualificationsAdapter = new QualificationsAdapter(context, list);
        gc_sub_list.setAdapter(qualificationsAdapter);
        // The phone field gets a watcher built from a PropertysBean and the field itself, so its
        // input is checked as the user types.
        edt_business_phone.addTextChangedListener(new MySpecificationTextWatcher(context, new PropertysBean("int", true, "", 11), edt_business_phone));

    }

    /**
     * 获取企业信息
     */
    public void GetCompanyInfo() {

        // The params are built before the network check. When there is no connection they are
        // dropped and only a toast is shown.
        BaseRequestParams baseParams = new BaseRequestParams(context);
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils utils = new HttpUtils();
            utils.send(HttpRequest.HttpMethod.POST,
                    "http://203.0.113.10:8084/qlmm/api/apply/company/info", baseParams,
                    new BaseRequestCallBack<String>(context) {

                        @Override
                        public void onStart() {
                            // Each showLoading here is matched by a hideLoading in onCancelled,
                            // onSuccess or onFailure.
                            showLoading();
                            super.onStart();
                        }

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                            hideLoading();

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            hideLoading();
                            try {
                                Gson gson = new Gson();
                                // A malformed body, or one that parses to null, throws inside the
                                // try block and ends in the generic failure toast.
                                CompanyInfoResult bean = gson.fromJson(responseInfo.result, CompanyInfoResult.class);
                                if (bean.isSuccess()) {
                                    // A successful response with a null result leaves the fields
                                    // and the list untouched and shows no message.
                                    if (bean.getResult() != null) {
                                        // From here on, SubQualification falls back to this bean's
                                        // province, city and county when no area has been picked.
                                        companyInfoBean = bean.getResult().getCompanyInfo();
                                        edt_business_name.setText(companyInfoBean.getCompanyName());
                                        edt_business_area.setText(companyInfoBean.getArea());
                                        edt_business_people.setText(companyInfoBean.getLegalPerson());
                                        edt_business_phone.setText(companyInfoBean.getPhone());
                                        edt_business_brief.setText(companyInfoBean.getBrief());
                                        edt_business_zip_code.setText(companyInfoBean.getZipcode());
                                        edt_business_adress.setText(companyInfoBean.getAddress());
                                        // The server's list replaces the local one. A null list
                                        // becomes empty, so later size() and add() calls in this
                                        // class work.
                                        list = companyInfoBean.getQualList();
                                        if (list == null) {
                                            list = new ArrayList<SubmitBean>();
                                        }
                                        // setList points the adapter at the new list, resets the
                                        // strip visibility for each index and redraws the grid.
                                        qualificationsAdapter.setList(list);
                                    }
                                } else {
                                    showToast(bean.getMsg());
                                }

                            } catch (Exception e) {
                                showToast(R.string.ToastOnFailure);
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

    /**
     * 资质提交接口
     */
    private void SubQualification() {
        // Every field is trimmed, so input made only of spaces counts as empty in the checks
        // below.
        String companyName = edt_business_name.getText().toString().trim();
        String legalPerson = edt_business_people.getText().toString().trim();
        String phone = edt_business_phone.getText().toString().trim();
        String brief = edt_business_brief.getText().toString().trim();
        String address = edt_business_adress.getText().toString().trim();
        String code = edt_business_zip_code.getText().toString().trim();
        // Only the first empty field among name, legal person, phone and address gets a toast.
        // Brief and zip code may be empty and are still sent.
        if (TextUtils.isEmpty(companyName)) {
            showToast("请输入企业名称");

        } else if (TextUtils.isEmpty(legalPerson)) {
            showToast("请输入法人代表");
        } else if (TextUtils.isEmpty(phone)) {
            showToast("请输入电话");

        } else if (TextUtils.isEmpty(address)) {
            showToast("请输入地址");

        } else {
            BaseRequestParams baseParams = new BaseRequestParams(context);
            baseParams.addBodyParameter("companyName", companyName);
            baseParams.addBodyParameter("legalPerson", legalPerson);
            baseParams.addBodyParameter("phone", phone);
            baseParams.addBodyParameter("brief", brief);
            baseParams.addBodyParameter("address", address);
            baseParams.addBodyParameter("zipcode", code);
            // An empty qualification list stops the submission here, after the text params were
            // added, so nothing is sent.
            if (list.size() == 0) {
                showToast("请添加资质信息");
                return;
            }
            // The whole SubmitBean list goes out as one JSON string in the qualJson body
            // parameter.
            String qualJson = new Gson().toJson(list);
            Log.v("qualJson", qualJson);
            baseParams.addBodyParameter("qualJson", qualJson);
            // Region rules, for example: if no company info was loaded and no area was picked, the
            // user gets a toast and nothing is sent. If info was loaded and no area was picked,
            // its non-empty province, city and county strings are sent. If an area was picked, the
            // codes of the picked objects are sent, and city and county only when they are
            // non-null.
            if (companyInfoBean == null) {
                if (proviceBean == null) {
                    showToast("请选择地区");
                    return;
                } else {
                    if (proviceBean != null) {
                        baseParams.addBodyParameter("province", proviceBean.getCode());
                    }
                    if (cityBean != null) {
                        baseParams.addBodyParameter("city", cityBean.getCode());
                    }
                    if (districtBean != null) {
                        baseParams.addBodyParameter("county", districtBean.getCode());
                    }
                }

            } else {

                if (proviceBean == null) {
                    if (!TextUtils.isEmpty(companyInfoBean.getProvince())) {
                        baseParams.addBodyParameter("province", companyInfoBean.getProvince());
                    }
                    if (!TextUtils.isEmpty(companyInfoBean.getCity())) {
                        baseParams.addBodyParameter("city", companyInfoBean.getCity());
                    }
                    if (!TextUtils.isEmpty(companyInfoBean.getCounty())) {
                        baseParams.addBodyParameter("county", companyInfoBean.getCounty());
                    }

                } else {
                    if (proviceBean != null) {
                        baseParams.addBodyParameter("province", proviceBean.getCode());
                    }
                    if (cityBean != null) {
                        baseParams.addBodyParameter("city", cityBean.getCode());
                    }
                    if (districtBean != null) {
                        baseParams.addBodyParameter("county", districtBean.getCode());
                    }
                }

            }
            // The network check runs only after every field and region check has passed.
            if (ActivityHelper.isNetWorkConnected(context)) {
                HttpUtils utils = new HttpUtils();
                utils.send(HttpRequest.HttpMethod.POST,
                        "http://203.0.113.10:8084/qlmm/api/apply/company/update", baseParams,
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
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                super.onSuccess(responseInfo);
                                hideLoading();
                                try {
                                    Gson gson = new Gson();
                                    BaseBean bean = gson.fromJson(responseInfo.result, BaseBean.class);
                                    if (bean.isSuccess()) {
                                        showToast("提交成功");
                                        // "projectCompanyStatus" is set to "-1" in shared data
                                        // just before the activity closes.
                                        SharedDataUtil.setSharedStringData(SubmissionIdentityActivity.this, "projectCompanyStatus", "-1");
                                        finish();
                                    } else {
                                        // A rejected submission shows the server's message, and
                                        // the form stays open so the user can correct it.
                                        Toast.makeText(context, bean.getMsg(), 0).show();
                                    }

                                } catch (Exception e) {
                                    showToast(R.string.ToastOnFailure);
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取地址
        if (requestCode == 6321 && resultCode == 1236) {
            // These replace any earlier pick. A later submit prefers them over the region loaded
            // with the company info.
            proviceBean = (AreaDB) data.getSerializableExtra("proviceBean");
            cityBean = (AreaDB) data.getSerializableExtra("cityBean");
            districtBean = (AreaDB) data.getSerializableExtra("districtBean");
            String addstr = data.getStringExtra("addStr");
            edt_business_area.setText(addstr);
        }

        //添加资质信息回调
        if (requestCode == 963 && resultCode == 345) {
            submitBean = (SubmitBean) data.getSerializableExtra("submitBean");
            if (data.getIntExtra("type", 0) == 1) {
                int pionse = data.getIntExtra("pionse", 0);
                list.remove(pionse);
                list.add(pionse, submitBean);
            } else {
                list.add(submitBean);
            }
            // Clearing the flag before setList hides every row's strip after the list has changed.
            isMulChoice = false;
            qualificationsAdapter.setList(list);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled entirely here and super is not called for it. It either leaves
        // multi-choice mode with the activity still open, or finishes. Any other key goes to
        // super.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMulChoice) {
                isMulChoice = false;
                qualificationsAdapter.setList(list);
            } else {
                finish();
            }

        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onClick(View view) {
        // The default intent only matters for the cases below that replace it before they use it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.pu_top_btn_left:
                if (isMulChoice) {
                    isMulChoice = false;
                    qualificationsAdapter.setList(list);
                } else {
                    finish();
                }
                break;
            //地区选择
            case R.id.edt_business_area:
                // Opens the selector in address-only mode without street level, so the result
                // never carries a street object.
                intent = new Intent(context, ScreenSelectActivity.class);
                intent.putExtra("JustSelectAddres", true);
                intent.putExtra("CanSelectStreet", false);
                // The activity is not started when ScreenSelectActivity is already in front, so
                // repeated taps do not stack copies of it.
                if (!ActivityHelper.isActivityTopRunning(context,
                        "com.mivevel.nurserystock.activity.search.ScreenSelectActivity")) {
                    startActivityForResult(intent, 6321);
                }
                break;
            case R.id.btn_sub_save:
                SubQualification();
                break;
            // Type 2 opens AddQualificationActivity for a new record. Its result returns under
            // request code 963.
            case R.id.lay_add_rongyu: //添加荣誉
                intent = new Intent(context, AddQualificationActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 963);

                break;
        }
    }

    /**
     * 资质信息Adapter
     */
    public class QualificationsAdapter extends BaseAdapter {
        /**
         * BitmapUtils is set up in the constructor with fixed loading and load-failed images for
         * the row thumbnails.
         */
        private BitmapUtils bitmapUtils;
        private ViewHandler viewHandler;
        List<SubmitBean> list = new ArrayList<SubmitBean>();
        private Context context;
        /**
         * Maps a row index to View.VISIBLE or View.GONE for that row's strip. The constructor and
         * setList fill keys 0 to size-1 but never clear the map, so getView can read an entry for
         * every shown position.
         */
        public HashMap<Integer, Integer> visiblecheck = new HashMap<Integer, Integer>();

        /**
         * A null list becomes an empty one, and the initial visibility of each row follows
         * isMulChoice at construction time.
         */
        public QualificationsAdapter(Context context, List<SubmitBean> list) {
            this.context = context;
            if (list == null) {
                list = new ArrayList<SubmitBean>();
            }
            this.list = list;
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.not_img_nor);
            bitmapUtils.configDefaultLoadingImage(R.drawable.load_img_nor);

            if (isMulChoice) {
                for (int i = 0; i < list.size(); i++) {
                    visiblecheck.put(i, View.VISIBLE);
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    visiblecheck.put(i, View.GONE);
                }
            }
        }

        /**
         * Rebinds the adapter, overwrites the visibility entries for the current indexes from
         * isMulChoice, then asks the grid to redraw.
         */
        public void setList(List<SubmitBean> list) {
            if (list == null) {
                list = new ArrayList<SubmitBean>();
            }
            this.list = list;
            if (isMulChoice) {
                for (int i = 0; i < list.size(); i++) {
                    visiblecheck.put(i, View.VISIBLE);
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    visiblecheck.put(i, View.GONE);
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position. Rows have no stable identity across edits.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Recycled row views keep their holder under tag_first, so findViewById runs only once
            // per inflated row.
            if (null == view) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.zz_my_hinor_list_item, null);
                viewHandler = new ViewHandler();
                viewHandler = new ViewHandler();
                viewHandler.zz_txt_honorname = (TextView) view
                        .findViewById(R.id.zz_txt_honorname);
                viewHandler.zz_txt_datatime = (TextView) view
                        .findViewById(R.id.zz_txt_datatime);
                viewHandler.zz_txt_rongyu_bianji = (TextView) view
                        .findViewById(R.id.zz_txt_rongyu_bianji);
                viewHandler.zz_txt_rongyu_shanchu = (TextView) view
                        .findViewById(R.id.zz_txt_rongyu_shanchu);
                viewHandler.gc_txt_jibie = (TextView) view.findViewById(R.id.gc_txt_jibie);
                viewHandler.zz_img_honor = (ImageView) view
                        .findViewById(R.id.zz_img_honor);
                viewHandler.zz_lay_rongyu_order = (LinearLayout) view.findViewById(R.id.zz_lay_rongyu_order);
                view.setTag(R.id.tag_first, viewHandler);
            } else {
                viewHandler = (ViewHandler) view
                        .getTag(R.id.tag_first);
            }
            // The current position is re-tagged on every bind because a recycled view may have
            // shown another index before.
            view.setTag(R.id.tag_second, position);
            final SubmitBean bean = list.get(position);
            // A boxed Integer from visiblecheck is unboxed here, so the map needs an entry for
            // every position shown.
            viewHandler.zz_lay_rongyu_order.setVisibility(visiblecheck.get(position));
            viewHandler.zz_txt_honorname.setText(bean.getCompanyQualification());
            viewHandler.zz_txt_datatime.setText(bean.getAcqueTime());
            // Loads the attachment image into the thumbnail through BitmapUtils, which shows the
            // configured placeholders while it loads and if it fails.
            bitmapUtils.display(viewHandler.zz_img_honor, bean.getAttachment());
            viewHandler.gc_txt_jibie.setVisibility(View.VISIBLE);
            viewHandler.gc_txt_jibie.setText(bean.getLevel());

            // The edit and delete handlers read the index from these tags, not from the position
            // captured by the closure.
            viewHandler.zz_txt_rongyu_shanchu.setTag(position);
            viewHandler.zz_txt_rongyu_bianji.setTag(position);
            // Tapping a row opens the detail screen with type 1 and the record's image, name, time
            // and issuing authority.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,
                            HonorImgDetailActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("url", bean.getAttachment());
                    intent.putExtra("name", bean.getCompanyQualification());
                    intent.putExtra("time", bean.getAcqueTime());
                    intent.putExtra("issuingAuthority", bean.getIssuingAuthority());
                    startActivity(intent);
                }
            });
            // A long-click sets isMulChoice and then builds a new adapter whose constructor marks
            // every row visible. The new adapter is set on the grid and stored in
            // qualificationsAdapter. Returning true consumes the event, so the normal click does
            // not fire as well.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    isMulChoice = true;
                    for (int i = 0; i < list.size(); i++) {
                        qualificationsAdapter.visiblecheck.put(i, View.VISIBLE);
                    }
                    qualificationsAdapter = new QualificationsAdapter(context, list);
                    gc_sub_list.setAdapter(qualificationsAdapter);
                    return true;
                }
            });
            // Edit leaves multi-choice mode, hides the strips and opens AddQualificationActivity
            // with type 3 and the record's fields plus its index. The result comes back under 963
            // to replace that entry.
            viewHandler.zz_txt_rongyu_bianji
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isMulChoice = false;
                            int pionse = (Integer) view.getTag();
                            setList(list);
                            //跳入 添加资质页面
                            Intent intent = new Intent(context, AddQualificationActivity.class);
                            intent.putExtra("type", 3);
                            intent.putExtra("url", bean.getAttachment());
                            intent.putExtra("name", bean.getCompanyQualification());
                            intent.putExtra("time", bean.getAcqueTime());
                            intent.putExtra("issuingAuthority", bean.getIssuingAuthority());
                            intent.putExtra("level", bean.getLevel());
                            intent.putExtra("pionse", pionse);

                            startActivityForResult(intent, 963);
                        }
                    });
            // Delete also leaves multi-choice mode first, then asks for confirmation before
            // anything is removed.
            viewHandler.zz_txt_rongyu_shanchu
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 下面选中框消失事件
                            int pionse = (Integer) view.getTag();
                            isMulChoice = false;
                            setList(list);
                            showwDialog(pionse);
                        }
                    });
            return view;
        }

        /**
         * Holds the row's child views so that a recycled row can be rebound without looking them
         * up again.
         */
        class ViewHandler {
            private TextView zz_txt_honorname;
            private TextView gc_txt_jibie;
            private TextView zz_txt_datatime;

            private TextView zz_txt_rongyu_shanchu;
            private TextView zz_txt_rongyu_bianji;
            private ImageView zz_img_honor;
            private LinearLayout zz_lay_rongyu_order;
        }

    }

    /**
     * 提示删除窗口
     */
    private void showwDialog(final int age) {
        // Confirming removes index age from the activity's list and refreshes the adapter. For
        // example, deleting index 0 of 3 records shifts the other two to indexes 0 and 1, and
        // setList sets their strips to GONE.
        menuWindow = new BottowPopupWindow(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.remove(age);
                qualificationsAdapter.setList(list);
                menuWindow.dismiss();
            }
        }, "", "", "确认删除", "", true);
        // 显示窗口
        menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

}
