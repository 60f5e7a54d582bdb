/*
 * Drives a screen that does one of three things, picked by the EditUIFlag intent extra: create an
 * order in three steps, edit an existing order's header, or edit a single product line. In create
 * mode, getBaseInfo loads dictionary groups, and updateView feeds them into three spinners. Step
 * one validates the header form through clickMiaomuInfo. Step two collects product rows into
 * productList through addProduct, and sendOrder posts everything with the rows serialized by
 * getMiaomuJson. Header edit loads the order through getOrderInfo, which fills the form and the
 * preselected ids before calling updateView. UIFlag records the visible step and is shared by the
 * click handler, onBack and the key handler.
 */
package com.mivevel.nurserystock.gongcheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.search.ScreenSelectActivity;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.PropertysBean;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.gongcheng.adapter.OrderSendProductAdapter;
import com.mivevel.nurserystock.gongcheng.adapter.SpinnerSelectAdapter;
import com.mivevel.nurserystock.gongcheng.bean.OrderInfoEditResult;
import com.mivevel.nurserystock.gongcheng.bean.SendOrderBaseInfoResult;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.MySpecificationTextWatcher;
import com.mivevel.nurserystock.view.wheeldate.DatePicker;
import com.mivevel.nurserystock.zhanzhang.bean.OrderDateilProductBean;
import com.mivevel.nurserystock.zhanzhang.bean.OrderTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in fields. The two flags pick the visible layout and what the send buttons
 * do, the string fields hold the validated header values that sendOrder later reads, and the
 * select beans hold the chosen dictionary entries.
 */
public class SendOrderActivity extends BaseActivity {
    private int UIFlag = 0;// 0:发布订单第一步 1：发布订单第二步 2：发布订单第三步
    private int EditUIFlag = -1;// -1:正常，0：编辑订单，1：编辑订单产品

    private Context context;
    @ViewInject(R.id.btn_back)
    private Button backBtn;
    @ViewInject(R.id.btn_send)
    private Button sendBtn;
    @ViewInject(R.id.layout1)
    private ScrollView layout1;

    @ViewInject(R.id.orderTypeSpinner)
    private Spinner orderTypeSpinner;
    @ViewInject(R.id.quoteRequestSpinner)
    private Spinner quoteRequestSpinner;
    @ViewInject(R.id.qualitySpinner)
    private Spinner qualitySpinner;
    @ViewInject(R.id.projectNameEdit)
    private EditText projectNameEdit;
    @ViewInject(R.id.areaText)
    private TextView areaText;
    @ViewInject(R.id.areaImg)
    private ImageView areaImg;
    @ViewInject(R.id.endTimeText)
    private TextView endTimeText;
    @ViewInject(R.id.endTimeImg)
    private ImageView endTimeImg;
    @ViewInject(R.id.xjEdit)
    private EditText xjEdit;
    @ViewInject(R.id.djEdit)
    private EditText djEdit;
    @ViewInject(R.id.otherEdit)
    private EditText otherEdit;

    @ViewInject(R.id.userNameEdit)
    private EditText userNameEdit;
    @ViewInject(R.id.userPhoneEdit)
    private EditText userPhoneEdit;

    @ViewInject(R.id.layout2)
    private LinearLayout layout2;
    @ViewInject(R.id.layout2Top)
    private LinearLayout layout2Top;

    @ViewInject(R.id.projectNameText)
    private TextView projectNameText;

    @ViewInject(R.id.styleImg)
    private ImageView styleImg;
    @ViewInject(R.id.quoteRequestImg)
    private ImageView quoteRequestImg;
    @ViewInject(R.id.qualityImg)
    private ImageView qualityImg;
    @ViewInject(R.id.item_productNameEdit)
    private EditText itemProEdit;
    @ViewInject(R.id.item_numEdit)
    private EditText itemNumEdit;
    @ViewInject(R.id.item_explainEdit)
    private EditText itemExplaEdit;

    @ViewInject(R.id.editImg)
    private ImageView editImg;

    @ViewInject(R.id.prodListView)
    private ListView prodListView;

    @ViewInject(R.id.bottomLayout)
    private LinearLayout bottomLayout;

    @ViewInject(R.id.pu_top_right_text)
    private TextView rightText;
    private OrderSendProductAdapter adapter;
    /**
     * Product rows shown by adapter. In create mode addProduct appends rows; in product edit mode
     * it holds only the bean passed in the intent.
     */
    private List<OrderDateilProductBean> productList = new ArrayList<OrderDateilProductBean>();
    /**
     * Dictionary groups from the server; updateView picks groups by their lxName to extend the
     * three spinner lists.
     */
    private List<SendOrderBaseInfoResult.BeanInfo.SendOrderBaseBean> ordList = new ArrayList<SendOrderBaseInfoResult.BeanInfo.SendOrderBaseBean>();

    // 数据
    List<OrderTypeBean> typeList = new ArrayList<OrderTypeBean>();
    /**
     * Like typeList, each spinner list starts with one prompt entry added in initView, so server
     * entries begin at position 1.
     */
    List<OrderTypeBean> quoteList = new ArrayList<OrderTypeBean>();
    List<OrderTypeBean> qualityList = new ArrayList<OrderTypeBean>();

    /**
     * Chosen entries. clickMiaomuInfo sets them from the spinners, or updateView sets them when a
     * preselected uid matches; sendOrder reads their uids.
     */
    OrderTypeBean selectType;
    OrderTypeBean selectQuote;
    OrderTypeBean selectQuality;

    /**
     * Province and city of use. A non-null cityBean is what clickMiaomuInfo accepts as a chosen
     * area. They come from the area picker result, or in edit mode are built holding only the
     * codes of the loaded order.
     */
    AreaDB proviceBean;
    AreaDB cityBean;

    // 文本数据
    String projectNameStr;
    /**
     * Header values copied by clickMiaomuInfo at validation time. sendOrder posts these copies,
     * not the live field text, so changes typed after validation are only sent once validation
     * runs again.
     */
    String xjStr;
    String djStr;
    String userNameStr;
    String userPhoneStr;
    String otherStr;
    String endTimeStr;
    /**
     * Uids of the entries to preselect in edit mode, copied from the loaded order before
     * updateView runs.
     */
    String typeSelectId;
    String quoteSelectId;
    String qualitySelectId;

    /**
     * Order uid from the intent; getOrderInfo loads with it, and sendOrder posts it as uid
     * whenever it is not empty.
     */
    String orderID;

    // 编辑 订单产品
    OrderDateilProductBean updateBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.gc_send_order);
        context = this;
        // Injection must follow setContentView, because the annotated fields are looked up in the
        // inflated layout, and must precede initView, which uses them.
        ViewUtils.inject(this);
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        topLayout.setBackgroundColor(this.getResources().getColor(R.color.orange));

        Intent intent = getIntent();
        if (intent != null) {
            // With no EditUIFlag extra the default -1 selects the create flow.
            EditUIFlag = intent.getIntExtra("EditUIFlag", -1);
            updateBean = (OrderDateilProductBean) intent.getSerializableExtra("OrderProductItemBean");
            orderID = intent.getStringExtra("orderID");
        }
        initView();
    }

    /**
     * Sets up the widgets shared by all modes, then branches on EditUIFlag: 0 loads the order for
     * header editing, 1 shows the single passed product in step three, and any other value loads
     * the dictionaries for a new order.
     */
    protected void initView() {
        sendBtn.setText("下一步");
        TextView pu_top_txt_title = (TextView) findViewById(R.id.pu_top_txt_title);
        pu_top_txt_title.setText("订单发布");
        ImageView rightImg = (ImageView) findViewById(R.id.pu_top_btn_right);
        rightImg.setVisibility(View.GONE);

        rightText.setText("批量编辑");
        rightText.setVisibility(View.INVISIBLE);

        xjEdit.addTextChangedListener(new MySpecificationTextWatcher(context, new PropertysBean("float",
                true, "", 8), xjEdit));
        djEdit.addTextChangedListener(new MySpecificationTextWatcher(context, new PropertysBean("float",
                true, "", 8), djEdit));
        otherEdit.addTextChangedListener(new MySpecificationTextWatcher(context, new PropertysBean("", false, "", 50),
                otherEdit));
        userPhoneEdit.addTextChangedListener(new MySpecificationTextWatcher(context, new PropertysBean(
                "int", true, "", 50), userPhoneEdit));
        itemProEdit.addTextChangedListener(new MySpecificationTextWatcher(context, new PropertysBean("", false, "", 8),
                itemProEdit));
        itemNumEdit.addTextChangedListener(new MySpecificationTextWatcher(context, new PropertysBean(
                "int", true, "", 8), itemNumEdit));

        itemExplaEdit.addTextChangedListener(new MySpecificationTextWatcher(context, new PropertysBean("", false, "",
                100), itemExplaEdit));

        editImg.setImageResource(R.drawable.gc_order_pro_add);

        // The prompt entries go in first so they sit at position 0; updateView later appends the
        // server entries after them and counts positions from this start.
        typeList.add(new OrderTypeBean("请选择订单类型"));
        quoteList.add(new OrderTypeBean("请选择报价要求"));
        qualityList.add(new OrderTypeBean("请选择质量要求"));

        orderTypeSpinner.setAdapter(new SpinnerSelectAdapter(context, typeList));
        quoteRequestSpinner.setAdapter(new SpinnerSelectAdapter(context, quoteList));
        qualitySpinner.setAdapter(new SpinnerSelectAdapter(context, qualityList));

        adapter = new OrderSendProductAdapter(context, productList, 0);
        prodListView.setAdapter(adapter);
        adapter.setListView(prodListView);

        if (EditUIFlag == 0) {
            sendBtn.setText("保存");
            pu_top_txt_title.setText("订单编辑");
            getOrderInfo();
        } else if (EditUIFlag == 1) {
            // Without the product bean there is nothing to edit, so the screen closes.
            if (updateBean != null) {
                productList.clear();
                productList.add(updateBean);
                adapter.setList(productList, 1, false);
                // Product edit jumps straight to step three. The header form and the add-product
                // row are hidden, and the right-hand text becomes the save action that leads to
                // updateOneProduct.
                UIFlag = 2;
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                layout2Top.setVisibility(View.GONE);
                pu_top_txt_title.setText("订单编辑");
                bottomLayout.setVisibility(View.GONE);
                rightText.setVisibility(View.VISIBLE);
                rightText.setText("保存");
            } else {
                this.finish();
                showToast("数据有误");
            }

        }
        else
        {
        	getBaseInfo();
        }
    }

    /**
     * Appends each dictionary group to its spinner list by matching lxName and, when getOrderInfo
     * set a preselected uid, records the matching position. Positions include the prompt entry, so
     * a type uid matching the second server entry gives typeSelectP 2. With no uid or no match the
     * position stays 0 and the prompt shows. The spinners get new adapters because the lists were
     * extended after the first adapters were set.
     */
    private void updateView() {
        int typeSelectP = 0;
        int quoteSelectP = 0;
        int qualitySelectP = 0;

        for (SendOrderBaseInfoResult.BeanInfo.SendOrderBaseBean bb : ordList) {
            if (!TextUtils.isEmpty(bb.getLxName()) && bb.getLxName().equals("订单类型")) {
                typeList.addAll(bb.getZidianList());
                if (!TextUtils.isEmpty(typeSelectId)) {
                    // The loop does not stop at a match, so if several entries share the uid, the
                    // last one is selected.
                    for (int i = 0; i < typeList.size(); i++) {
                        if (typeSelectId.equals(typeList.get(i).getUid())) {
                            typeSelectP = i;
                            selectType = typeList.get(i);
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(bb.getLxName()) && bb.getLxName().equals("报价要求")) {
                quoteList.addAll(bb.getZidianList());
                if (!TextUtils.isEmpty(quoteSelectId)) {
                    for (int i = 0; i < quoteList.size(); i++) {
                        if (quoteSelectId.equals(quoteList.get(i).getUid())) {
                            quoteSelectP = i;
                            selectQuote = quoteList.get(i);
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(bb.getLxName()) && bb.getLxName().equals("质量要求")) {
                qualityList.addAll(bb.getZidianList());
                if (!TextUtils.isEmpty(qualitySelectId)) {
                    for (int i = 0; i < qualityList.size(); i++) {
                        if (qualitySelectId.equals(qualityList.get(i).getUid())) {
                            qualitySelectP = i;
                            selectQuality = qualityList.get(i);
                        }
                    }
                }
            }
        }

        orderTypeSpinner.setAdapter(new SpinnerSelectAdapter(context, typeList));
        quoteRequestSpinner.setAdapter(new SpinnerSelectAdapter(context, quoteList));
        qualitySpinner.setAdapter(new SpinnerSelectAdapter(context, qualityList));

        orderTypeSpinner.setSelection(typeSelectP);
        quoteRequestSpinner.setSelection(quoteSelectP);
        qualitySpinner.setSelection(qualitySelectP);
    }

    /**
     * One handler for every clickable view; several actions depend on both UIFlag and EditUIFlag.
     */
    @OnClick({ R.id.pu_top_btn_left, R.id.editImg, R.id.btn_back, R.id.qualityImg, R.id.quoteRequestImg,
            R.id.pu_top_right_text, R.id.btn_send, R.id.styleImg, R.id.areaText, R.id.areaImg, R.id.endTimeText,
            R.id.endTimeImg })
    private void onBtnClickListener(View v) {
        switch (v.getId()) {
        case R.id.pu_top_btn_left:
            onBack();
            break;
        case R.id.editImg:
            addProduct();
            break;
        case R.id.btn_back:
            twoToOneUI();
            break;
        // The arrow images only open the spinner they sit beside.
        case R.id.styleImg:
            orderTypeSpinner.performClick();
            break;
        case R.id.quoteRequestImg:
            quoteRequestSpinner.performClick();
            break;
        case R.id.qualityImg:
            qualitySpinner.performClick();
            break;
        case R.id.pu_top_right_text:
            // UIFlag 1 is only reached in the create flow, so it is tested first. Product edit
            // mode sits at UIFlag 2 with EditUIFlag 1 and goes to the single-product update. The
            // remaining case is leaving batch edit in the create flow.
            if (UIFlag == 1) {
                twoToThreeUI();
            }
            else if(EditUIFlag==1)
            {
            	showToast("更新苗木---");
            	updateOneProduct();
            }
            else {
                // The adapter is asked for its product data before the list returns to mode 0.
                adapter.getProductData();
                threeToTwoUI();
            }
            break;
        case R.id.btn_send:
            // In create mode the same button advances from step one and publishes from step two.
            // Publishing needs at least one product row, because getMiaomuJson serializes the
            // list.
            if (EditUIFlag == -1) {
                if (UIFlag == 0) {
                    oneToTwoUI();
                } else {
                    if (productList != null && productList.size() != 0) {
                        sendOrder();
                    } else {
                        showToast("请至少添加一种苗木");
                    }
                }
            } else if (EditUIFlag == 0) {
                // Header edit validates again so sendOrder gets the current values; product rows
                // are not sent in this mode.
                if (clickMiaomuInfo()) {
                    sendOrder();
                }
            } else if (EditUIFlag == 1) {
                // In product edit mode this button sends nothing; saving goes through the
                // right-hand text instead.
                showToast("编辑保存  苗木信息");
                this.finish();
            }
            break;
        case R.id.areaText:
        case R.id.areaImg:
            // Request code 6321 must match the check in onActivityResult.
            Intent intent = new Intent(context, ScreenSelectActivity.class);
            intent.putExtra("JustSelectAddres", true);
            intent.putExtra("SelectCity", true);
            // The picker is only started when it is not already on top, so a second tap does not
            // stack another copy.
            boolean isrun = ActivityHelper.isActivityTopRunning(context,
                    "com.mivevel.nurserystock.activity.search.ScreenSelectActivity");
            if (!isrun)
                startActivityForResult(intent, 6321);

            break;

        case R.id.endTimeText:
        case R.id.endTimeImg:
            // The dialog is given endTimeText, the same view clickMiaomuInfo reads as the
            // deadline.
            DatePicker dataPicker = new DatePicker(context);
            dataPicker.selectDateDialog(endTimeText, ActivityHelper.getSysDate(), "截止日期",2);
            break;
        default:
            break;
        }
    }

    /**
     * Copies the trimmed form text and the spinner choices into fields, then checks them in a
     * fixed order and reports only the first failure with a toast. Each spinner choice comes from
     * the tag stored under tag_second on its selected row view; a missing tag or an empty uid
     * counts as not chosen. Returns true only when every required value is present. The two
     * numeric fields and the other-text field are optional, and sendOrder adds them only when not
     * empty.
     */
    private boolean clickMiaomuInfo() {
        projectNameStr = projectNameEdit.getText().toString().trim();
        xjStr = xjEdit.getText().toString().trim();
        djStr = djEdit.getText().toString().trim();
        userNameStr = userNameEdit.getText().toString().trim();
        userPhoneStr = userPhoneEdit.getText().toString().trim();
        otherStr = otherEdit.getText().toString().trim();
        endTimeStr = endTimeText.getText().toString().trim();
        selectType = (OrderTypeBean) orderTypeSpinner.getSelectedView().getTag(R.id.tag_second);
        selectQuote = (OrderTypeBean) quoteRequestSpinner.getSelectedView().getTag(R.id.tag_second);
        selectQuality = (OrderTypeBean) qualitySpinner.getSelectedView().getTag(R.id.tag_second);

        boolean isVaild;
        if (selectType == null || TextUtils.isEmpty(selectType.getUid())) {
            showToast("请选择订单类型");
            isVaild = false;
        } else if (TextUtils.isEmpty(projectNameStr)) {
            showToast("请输入项目名称");
            isVaild = false;
        } else if (cityBean == null) {
            showToast("请选择用苗地");
            isVaild = false;
        } else if (TextUtils.isEmpty(endTimeStr)) {
            showToast("请选择截止日期");
            isVaild = false;
        } else if (selectQuote == null || TextUtils.isEmpty(selectQuote.getUid())) {
            showToast("请选择报价要求");
            isVaild = false;
        } else if (selectQuality == null || TextUtils.isEmpty(selectQuality.getUid())) {
            showToast("请选择质量要求");
            isVaild = false;
        } else if (TextUtils.isEmpty(userNameStr)) {
            showToast("请输入联系人姓名");
            isVaild = false;
        } else if (TextUtils.isEmpty(userPhoneStr)) {
            showToast("请输入联系方式");
            isVaild = false;
        } else {
            isVaild = true;
        }
        return isVaild;
    }

    /**
     * Moves to step two only after the header passes validation. It switches the send button to
     * publishing and shows the project name above the product list.
     */
    private void oneToTwoUI() {
        if (clickMiaomuInfo()) {
            UIFlag = 1;
            sendBtn.setText("立即发布");
            backBtn.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.GONE);

            layout2.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
            rightText.setText("批量编辑");
            projectNameText.setText(projectNameStr);
        }
    }

    /**
     * Returns to the header form. productList and the typed values are kept, so moving forward
     * again validates once more and keeps the rows already added.
     */
    private void twoToOneUI() {
        UIFlag = 0;
        sendBtn.setText("下一步");
        backBtn.setVisibility(View.GONE);
        layout1.setVisibility(View.VISIBLE);

        layout2.setVisibility(View.GONE);
        rightText.setVisibility(View.INVISIBLE);
    }

    /**
     * Batch edit needs at least one row. It hides the add row and the bottom buttons and redraws
     * the list in adapter mode 1.
     */
    private void twoToThreeUI() {
        if (productList != null && productList.size() > 0) {
            UIFlag = 2;
            layout2Top.setVisibility(View.GONE);
            adapter.setList(productList, 1, true);
            rightText.setText("完成");
            bottomLayout.setVisibility(View.GONE);
        } else {
            showToast("请至少添加一种苗木产品");
        }
    }

    /**
     * Leaves batch edit, restoring the add row and the bottom buttons and redrawing the list in
     * adapter mode 0.
     */
    private void threeToTwoUI() {
        UIFlag = 1;
        layout2Top.setVisibility(View.VISIBLE);
        adapter.setList(productList, 0, true);
        rightText.setText("批量编辑");
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a row from the raw, untrimmed item fields. The name must be 1 to 8 characters and a
     * quantity is required, while the explanation may be empty. A 9-character name is refused with
     * a toast and the fields keep their text; on success the fields are cleared for the next row.
     */
    private void addProduct() {
        String proName = itemProEdit.getText().toString();
        String proNum = itemNumEdit.getText().toString();
        String otherStr = itemExplaEdit.getText().toString();
        if (TextUtils.isEmpty(proName)) {
            showToast("请输入苗木品种");
        } else if (proName.length() > 8) {
            showToast("苗木品种不能超过8个字");
        } else if (TextUtils.isEmpty(proNum)) {
            showToast("请输入需求数量");
        } else {
            OrderDateilProductBean proBean = new OrderDateilProductBean();
            proBean.setName(proName);
            proBean.setQuantity(proNum);
            proBean.setDescription(otherStr);

            productList.add(proBean);
            adapter.setList(productList, 0, true);
            itemProEdit.setText("");
            itemNumEdit.setText("");
            itemExplaEdit.setText("");
        }
    }

    /**
     * Steps back one screen. Returns true when the activity is finished here and false when it
     * only moved back a step. At step three in product edit mode there is no earlier step, so the
     * screen closes.
     */
    private boolean onBack() {
        boolean flag = true;
        if (UIFlag == 0) {
            this.finish();
        } else if (UIFlag == 1) {
            twoToOneUI();
            flag = false;
        } else if (UIFlag == 2) {
            if (EditUIFlag == 1) {
                finish();
            } else {
                threeToTwoUI();
                flag = false;
            }
        } else {
            flag = false;
        }

        return flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same step logic as the title-bar back button, and onBack's
        // result is returned as is.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return onBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the area picker carrying result code 1236 are used.
        if (requestCode == 6321 && resultCode == 1236) {
            cityBean = (AreaDB) data.getSerializableExtra("cityBean");
            // A result without a city clears both beans and the text, so clickMiaomuInfo asks for
            // the area again.
            if (cityBean == null) {
                showToast("请选择精确地址");
                areaText.setHint("请选择用苗地");
                areaText.setText("");
                proviceBean = null;
                cityBean = null;
            } else {
                proviceBean = (AreaDB) data.getSerializableExtra("proviceBean");
                String addstr = data.getStringExtra("addStr");
                areaText.setText(addstr);
            }
        }
    }
    
    /**
     * Fetches the dictionary groups for a new order. On success with groups, updateView fills the
     * spinners, and an empty or missing list closes the screen. A server failure shows the
     * server's message, and any exception while parsing or reading the response shows the generic
     * failure toast. The loading indicator is shown in onStart and hidden on both success and
     * failure.
     */
    private void getBaseInfo() {
        HttpUtils httpUtils = new HttpUtils();

        BaseRequestParams params = new BaseRequestParams(context);

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:8084/qlmm/api/zidian", params,
                new BaseRequestCallBack<String>(context) {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        hideLoading();
                        Gson gson = new Gson();
                        try {
                            SendOrderBaseInfoResult resultBean = gson.fromJson(responseInfo.result,
                                    SendOrderBaseInfoResult.class);
                            if (resultBean.isSuccess()) {
                                // The list is assigned before the check so that updateView reads
                                // the new groups.
                                ordList = resultBean.getResult().getLxBeanList();
                                if (ordList != null && ordList.size() != 0) {
                                    updateView();
                                } else {
                                    showToast("数据有误");
                                    finish();
                                }
                            } else {
                                showToast(resultBean.getMsg());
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
                    public void onFailure(HttpException exception, String msg) {
                        super.onFailure(exception, msg);
                        hideLoading();
                    }
                });
    }

    /**
     * Posts the header values captured by clickMiaomuInfo, so it must only run after that returned
     * true; it reads the select and area beans without null checks. Product rows go as itemjson in
     * every mode except header edit. The order uid is added when present, so the same endpoint
     * serves both new and edited orders.
     */
    private void sendOrder() {
        HttpUtils httpUtils = new HttpUtils();

        BaseRequestParams params = new BaseRequestParams(context);
        params.addBodyParameter("projectName", projectNameStr);
        params.addBodyParameter("orderTypeUid", selectType.getUid());
        params.addBodyParameter("orderTypeName", selectType.getName());
        params.addBodyParameter("usedProvince", proviceBean.getCode());
        params.addBodyParameter("usedCity", cityBean.getCode());
        // The chosen day gets 23:59:59 appended, so the deadline covers that whole day.
        params.addBodyParameter("endDate", endTimeStr+" 23:59:59");
        params.addBodyParameter("chargePerson", userNameStr);
        params.addBodyParameter("phone", userPhoneStr);
        params.addBodyParameter("qualityRequirement", selectQuality.getUid());
        params.addBodyParameter("quotationRequires", selectQuote.getUid());

        if (!TextUtils.isEmpty(xjStr))
            params.addBodyParameter("dbh", xjStr);
        if (!TextUtils.isEmpty(djStr))
            params.addBodyParameter("groundDiameter", djStr);
        if (!TextUtils.isEmpty(otherStr))
            params.addBodyParameter("description", otherStr);

        if (EditUIFlag != 0) {
            params.addBodyParameter("itemjson", getMiaomuJson());
        }
        if(!TextUtils.isEmpty(orderID)){
            params.addBodyParameter("uid", orderID);
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:8084/qlmm/api/order/create", params,
                new BaseRequestCallBack<String>(context) {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        hideLoading();
                        Gson gson = new Gson();
                        try {
                            BaseBean resultBean = gson.fromJson(responseInfo.result, BaseBean.class);
                            if (resultBean.isSuccess()) {
                                // Header edit reports back with result code 861, so the caller can
                                // tell an edit was saved; a new order just closes.
                                if(EditUIFlag==0)
                                {
                                    showToast("编辑成功");
                                    setResult(861);
                                }
                                else
                                {
                                    showToast("发布成功");
                                }
                                finish();
                            } else {
                                showToast(resultBean.getMsg());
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
                    public void onFailure(HttpException exception, String msg) {
                        super.onFailure(exception, msg);
                        hideLoading();
                    }
                });
    }

    /**
     * Loads an existing order and its dictionary groups in one response. The form is filled from
     * the detail, then the preselected uids and area codes are stored, and only then is updateView
     * called, since it needs those uids to find spinner positions. A server failure closes the
     * screen.
     */
    private void getOrderInfo() {
        HttpUtils httpUtils = new HttpUtils();

        BaseRequestParams params = new BaseRequestParams(context);
        params.addBodyParameter("uid", orderID);

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:8084/qlmm/api/order/my/update", params,
                new BaseRequestCallBack<String>(context) {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        hideLoading();
                        Gson gson = new Gson();
                        try {
                            OrderInfoEditResult resultBean = gson.fromJson(responseInfo.result,
                                    OrderInfoEditResult.class);
                            if (resultBean.isSuccess()) {
                                OrderInfoEditResult.OrderInfoEditResultBean.OrderDetailBean detailBean = resultBean
                                        .getResult().getOrderDetail();
                                ordList = resultBean.getResult().getLxBeanList();
                                if (detailBean != null) {
                                    projectNameEdit
                                            .setText(TextUtils.isEmpty(detailBean.getProjectName()) ? ""
                                                    : detailBean.getProjectName());
                                    areaText.setText(TextUtils.isEmpty(detailBean.getArea()) ? "" : detailBean
                                            .getArea());
                                    endTimeText.setText(TextUtils.isEmpty(detailBean.getEndDates()) ? "" : detailBean
                                            .getEndDates());
                                    xjEdit.setText(TextUtils.isEmpty(detailBean.getDbh()) ? "" : detailBean.getDbh());
                                    djEdit.setText(TextUtils.isEmpty(detailBean.getGroundDiameter()) ? ""
                                            : detailBean.getGroundDiameter());
                                    userNameEdit.setText(TextUtils.isEmpty(detailBean.getChargePerson()) ? ""
                                            : detailBean.getChargePerson());
                                    userPhoneEdit.setText(TextUtils.isEmpty(detailBean.getPhone()) ? "" : detailBean
                                            .getPhone());
                                    otherEdit.setText(TextUtils.isEmpty(detailBean.getDescription()) ? ""
                                            : detailBean.getDescription());

                                    // These must be set before updateView runs below, or every
                                    // spinner would fall back to the prompt entry.
                                    typeSelectId = detailBean.getOrderTypeUid();
                                    quoteSelectId = detailBean.getQuotationRequires();
                                    qualitySelectId = detailBean.getQualityRequirement();

                                    // New beans holding only the codes make cityBean non-null, so
                                    // validation accepts the loaded area without reopening the
                                    // picker; the codes are all sendOrder reads from them.
                                    proviceBean = new AreaDB();
                                    proviceBean.setCode(detailBean.getUsedProvince());
                                    cityBean = new AreaDB();
                                   cityBean.setCode(detailBean.getUsedCity());
                                }
                                updateView();
                            } else {
                                showToast(resultBean.getMsg());
                                finish();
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
                    public void onFailure(HttpException exception, String msg) {
                        super.onFailure(exception, msg);
                        hideLoading();
                    }
                });
    }

    
    //编辑苗木接口
    private void updateOneProduct(){
        // Saves the single product in edit mode. The adapter is asked for its data first. Then the
        // first list entry, the only row in this mode, is sent under the uid of the bean from the
        // intent. Success returns result code 861 and closes.
        adapter.getProductData();
        HttpUtils httpUtils = new HttpUtils();

        BaseRequestParams params = new BaseRequestParams(context);
        params.addBodyParameter("uid", updateBean.getUid());
        params.addBodyParameter("name", productList.get(0).getName());
        params.addBodyParameter("quantity", productList.get(0).getQuantity());
        params.addBodyParameter("decription", productList.get(0).getDescription());
        
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:8084/qlmm/api/order/doUpdateItem", params,
                new BaseRequestCallBack<String>(context) {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        hideLoading();
                        Gson gson = new Gson();
                        try {
                            BaseBean resultBean = gson.fromJson(responseInfo.result,
                                   BaseBean.class);
                            if (resultBean.isSuccess()) {
                                showToast("编辑成功");
                                setResult(861);
                                finish();
                            } else {
                                showToast(resultBean.getMsg());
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
                    public void onFailure(HttpException exception, String msg) {
                        super.onFailure(exception, msg);
                        hideLoading();
                    }
                });
    }
    
    
    
    /**
     * Builds a JSON array by hand, with name, quantity and description strings for each row, each
     * value passed through escapeJson. Every object is followed by a comma, and the last character
     * is cut off before the closing bracket, so two rows yield [{...},{...}]. The callers that
     * send it check that the list has rows first.
     */
    private String getMiaomuJson() {
        StringBuffer jsonBf = new StringBuffer();
        jsonBf.append("[");
        for (OrderDateilProductBean bean : productList) {
            jsonBf.append("{\"name\":");
            jsonBf.append("\"");
            jsonBf.append(escapeJson(bean.getName()));
            jsonBf.append("\",");

            jsonBf.append("\"quantity\":");
            jsonBf.append("\"");
            jsonBf.append(escapeJson(bean.getQuantity()));
            jsonBf.append("\",");

            jsonBf.append("\"description\":");
            jsonBf.append("\"");
            jsonBf.append(escapeJson(bean.getDescription()));
            jsonBf.append("\"}");

            jsonBf.append(",");
        }
        String jsonStr = jsonBf.substring(0, jsonBf.length() - 1);
        return jsonStr + "]";
    }

    private static String escapeJson(String s) {
        String str = String.valueOf(s);
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
