/*
 * Shows a paged list of the member's custom-order settings fetched from a server. From it the user
 * can open an entry for editing, start a new one after a balance check, or long-press into a
 * multi-select mode to delete entries in one batch. GetHaveOrderList posts the current page number
 * with a fixed page size, then replaces or extends haveOederList and pushes it into the inner
 * OrderAdpter, which draws each row with its spec values. The page counter, the isMulChoice flag
 * and the selectid list of uid pairs are shared between the activity's handlers and the adapter's
 * row click and long-click handlers. Screens opened for a result report back through request codes
 * 456 and 5561, which reload the first page or re-run the balance check.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.BuyPayActivity.BalanceResult;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.HaveOederBean;
import com.mivevel.nurserystock.bean.HaveOederBean.HaveOederList;
import com.mivevel.nurserystock.bean.SupplyDetailBean;
import com.mivevel.nurserystock.bean.SupplyDetailBean.SpecList;
import com.mivevel.nurserystock.pay.activity.RechargeActivity;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.BottowPopupWindow;
import com.mivevel.nurserystock.view.XListView;
import com.mivevel.nurserystock.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Activity that is its own click handler for the title-bar and bottom-bar controls, and its own
 * pull-to-refresh and load-more listener for the XListView.
 */
public class HaveBeenOrderedActivity extends BaseActivity implements
        OnClickListener, IXListViewListener {

    /**
     * Set to the activity itself in onCreate; used for request params, network checks, intents and
     * the adapter.
     */
    private Context context;
    @ViewInject(R.id.pu_top_btn_left)
    private ImageView pu_top_btn_left;
    @ViewInject(R.id.pu_top_txt_title)
    private TextView pu_top_txt_title;
    @ViewInject(R.id.list_collection)
    private XListView list_collection;
    @ViewInject(R.id.pu_top_btn_right)
    private ImageView rightImg;
    @ViewInject(R.id.pu_top_right_text)
    private TextView rightText;
    /**
     * Bottom bar holding the select-all box, the selected count and the delete button; it is
     * visible only while multi-select mode is on.
     */
    @ViewInject(R.id.relative)
    private RelativeLayout relative;
    /**
     * Select-all checkbox. Clicking it selects or clears every row, and unselecting any single row
     * in getView also unchecks it.
     */
    @ViewInject(R.id.cancle)
    private CheckBox cancle;
    @ViewInject(R.id.txtcount)
    private TextView txtcount;
    @ViewInject(R.id.delete)
    private Button delete;
    @ViewInject(R.id.mainLayout)
    private View mainLayout;
    /**
     * Empty-state panel with its icon and two text lines, shown only when the first page comes
     * back with no rows.
     */
    @ViewInject(R.id.lay_order_cainixihuan)
    private RelativeLayout lay_order_cainixihuan;
    @ViewInject(R.id.img_person_gongqiu)
    private ImageView img_person_gongqiu;
    @ViewInject(R.id.txt_gengduo)
    private TextView txt_gengduo;
    /**
     * Hint layout shown together with a non-empty list and hidden in the empty state.
     */
    @ViewInject(R.id.lay_dingzhi_tishi)
    private LinearLayout lay_dingzhi_tishi;
    @ViewInject(R.id.txt_gengduo_one)
    private TextView txt_gengduo_one;

    /**
     * Delete confirmation popup, built anew by each showDeleteDialog call and dismissed by its own
     * confirm listener.
     */
    BottowPopupWindow menuWindow;

    /**
     * Selected rows as name-value pairs, each named uids and carrying one row's customsetUid.
     * DeleteOrder sends the whole list as body parameters, so each selected row becomes one uids
     * field. It is cleared whenever multi-select mode is entered or left.
     */
    List<NameValuePair> selectid = new ArrayList<NameValuePair>();

    private OrderAdpter orderAdpter;
    /**
     * Rows currently loaded: replaced by the first page and extended by later pages, then handed
     * to the adapter through setList.
     */
    private List<HaveOederList> haveOederList = new ArrayList<HaveOederList>();

    /**
     * True while multi-select mode is on. It decides whether a row tap toggles selection or opens
     * the editor, whether back leaves the mode or closes the screen, and whether a newly built
     * adapter shows its checkboxes.
     */
    boolean isMulChoice = false;
    /**
     * 1-based page number sent as pageNumber. onLoadMore raises it before the request, and a
     * failed or unparseable later page lowers it again: if page 2 fails, page returns to 1 and the
     * next load-more asks for page 2 again.
     */
    int page = 1;
    boolean order = true;

    /**
     * Views must be injected before inintview touches them, and context must be set first because
     * inintview builds the request params and the adapter from it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ViewUtils.inject(this);
        context = this;
        inintview();
    }

    /**
     * Configures the title bar, wires every listener, and sends the first page request before
     * building the adapter; the request callback later pushes the loaded rows into orderAdpter.
     */
    private void inintview() {
        pu_top_btn_left.setVisibility(View.VISIBLE);
        rightImg.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        pu_top_txt_title.setText("已定制信息");
        rightText.setText("定制");
        cancle.setOnClickListener(this);
        delete.setOnClickListener(this);
        pu_top_btn_left.setOnClickListener(this);
        rightText.setOnClickListener(this);
        list_collection.setXListViewListener(this);
        list_collection.setPullLoadEnable(true);
        GetHaveOrderList();
        // List positions are offset by one from haveOederList indices, so position 1 reads index
        // 0. Md 1 with the row's customsetUid opens that entry in the settings screen, and request
        // code 456 lets onActivityResult reload after a save.
        list_collection.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent = new Intent(HaveBeenOrderedActivity.this.context,
                        OrderSettingActivity.class);
                intent.putExtra("Md", 1);
                intent.putExtra("customsetUid", haveOederList.get(position - 1).getCustomsetUid());
                startActivityForResult(intent, 456);
            }

        });
        // setList repeats the constructor's per-position reset and also notifies the list.
        orderAdpter = new OrderAdpter(context, haveOederList);
        orderAdpter.setList(haveOederList);
        list_collection.setAdapter(orderAdpter);
    }

    /**
     * Posts pageNumber=page and pageSize=15. With no network, only a toast is shown and nothing is
     * sent.
     */
    public void GetHaveOrderList() {
        BaseRequestParams params = new BaseRequestParams(context);
        params.addBodyParameter("pageNumber", page + "");
        params.addBodyParameter("pageSize", "15");
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils http = new HttpUtils();
            http.send(HttpMethod.POST,
                    "http://203.0.113.1:8084/qlmm/api/member/push/customset", params,
                    new BaseRequestCallBack<String>(context) {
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
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            hideLoading();
                            try {
                                Gson gson = new Gson();
                                HaveOederBean HaveOederBean = gson.fromJson(
                                        responseInfo.result, HaveOederBean.class);
                                // On success, page 1 replaces the list and switches between the
                                // empty state and the list. A later page is either appended, or,
                                // when empty, turns off load-more and shows a toast.
                                if (HaveOederBean.isSuccess()) {
                                    if (page == 1) {
                                        haveOederList.clear();
                                        // The field is pointed at the server's list object itself,
                                        // so the adapter has to receive it again through setList
                                        // further down.
                                        haveOederList = HaveOederBean.getResult()
                                                .getList();
                                        // Empty first page: show the placeholder panel with its
                                        // icon and texts, hide the list and turn off load-more,
                                        // since there is nothing to page through.
                                        if (haveOederList.size() == 0) {
                                            lay_order_cainixihuan
                                                    .setVisibility(View.VISIBLE);

                                            txt_gengduo_one.setText("您还没有订制任何信息~");
                                            txt_gengduo
                                                    .setText("点击右上角开始添加吧");
                                            img_person_gongqiu
                                                    .setImageResource(R.drawable.img_yi_dingzhi);
                                            list_collection
                                                    .setVisibility(View.INVISIBLE);
                                            list_collection.setPullLoadEnable(false);
                                            lay_dingzhi_tishi
                                                    .setVisibility(View.GONE);
                                        } else {
                                            // A non-empty first page turns load-more back on,
                                            // because an earlier empty result or a finished paging
                                            // run may have switched it off.
                                            lay_order_cainixihuan
                                                    .setVisibility(View.GONE);
                                            list_collection
                                                    .setVisibility(View.VISIBLE);
                                            list_collection
                                                    .setPullLoadEnable(true);
                                            lay_dingzhi_tishi
                                                    .setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // A later page with no rows ends paging. Load-more stays
                                        // off until a first-page load with rows turns it on again.
                                        if (HaveOederBean.getResult()
                                                .getList().size() == 0) {
                                            list_collection
                                                    .setPullLoadEnable(false);
                                            showToast("已无更多数据");
                                        } else {
                                            haveOederList.addAll(HaveOederBean
                                                    .getResult().getList());
                                        }
                                    }
                                    // setList sets every row's check flag to false and picks
                                    // checkbox visibility from isMulChoice before notifying. Both
                                    // pull indicators are then stopped, whichever one started the
                                    // request.
                                    orderAdpter.setList(haveOederList);
                                    orderAdpter.notifyDataSetChanged();
                                    list_collection.stopRefresh();
                                    list_collection.stopLoadMore();
                                } else {
                                    // The server reported failure, so its message is shown. Here
                                    // page is left unchanged, unlike in the parse-error and
                                    // network-failure paths.
                                    showToast(HaveOederBean.getMsg());
                                    list_collection.stopRefresh();
                                    list_collection.stopLoadMore();
                                }
                            } catch (Exception e) {
                                // Any exception while parsing or applying the response lands here,
                                // for example text that cannot be read as HaveOederBean. A later
                                // page is stepped back so the next load-more asks for the same
                                // page number again.
                                showToast("解析错误");
                                if (page > 1) page--;
                                list_collection.stopRefresh();
                                list_collection.stopLoadMore();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A network failure steps page back in the same way; a failed page 3
                            // request leaves page at 2.
                            hideLoading();
                            showToast(R.string.ToastOnFailure);
                            if (page > 1) page--;
                            list_collection.stopRefresh();
                            list_collection.stopLoadMore();
                        }
                    });
        } else {
            showToast(R.string.ToastConfirmNetWork);
        }
    }

    /**
     * Resets to page 1 and sends the request. The response arrives later in the callback, so the
     * immediate notifyDataSetChanged only redraws the rows already held, and the refresh time is
     * stamped when the pull is handled.
     */
    @Override
    public void onRefresh() {
        page = 1;
        GetHaveOrderList();
        orderAdpter.notifyDataSetChanged();
        list_collection.setRefreshTime(ActivityHelper.getDateTime());
    }

    /**
     * Advances page before the request so pageNumber carries the next page; the callback's failure
     * paths step it back.
     */
    @Override
    public void onLoadMore() {
        page++;
        GetHaveOrderList();
        orderAdpter.notifyDataSetChanged();
    }

    /**
     * Request 456 with result 654 comes back from the settings screen and reloads from page 1 so
     * edits appear. Request 5561 with result 5562 comes back from the recharge screen and re-runs
     * getBalance, which opens the settings screen if the balance is now above zero.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 456 && resultCode == 654) {
            page = 1;
            GetHaveOrderList();
        }
        if (requestCode == 5561 && resultCode == 5562) {
            getBalance();
        }
    }

    /**
     * Sends every selected uids pair as body parameters in one batch request. On success it leaves
     * multi-select mode, restores both pull gestures, clears the selection and reloads page 1. On
     * failure the mode and the selection are kept, so the user can confirm again.
     */
    public void DeleteOrder() {
        BaseRequestParams params = new BaseRequestParams(context);
        params.addBodyParameter(selectid);
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils http = new HttpUtils();
            http.send(HttpMethod.POST,
                    "http://203.0.113.1:8084/qlmm/api/member/push/customset/deleteBatch", params,
                    new BaseRequestCallBack<String>(context) {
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
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            hideLoading();
                            Gson gson = new Gson();
                            BaseBean baseBean = gson.fromJson(
                                    responseInfo.result, BaseBean.class);
                            if (baseBean.isSuccess()) {
                                isMulChoice = false;
                                relative.setVisibility(View.GONE);
                                list_collection.setPullRefreshEnable(true);
                                list_collection.setPullLoadEnable(true);
                                showToast("删除订制设置成功");
                                selectid.clear();
                                page = 1;
                                GetHaveOrderList();
                            } else {
                                showToast(baseBean.getMsg());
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
     * In multi-select mode, the back key leaves the mode: it clears the selection, hides the
     * bottom bar, restores the pull gestures and hides the checkboxes through setList. Otherwise
     * it finishes the activity. Other keys fall through to the default handling, whose result is
     * returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMulChoice) {
                isMulChoice = false;
                selectid.clear();
                relative.setVisibility(View.GONE);
                list_collection.setPullRefreshEnable(true);
                list_collection.setPullLoadEnable(true);
                orderAdpter.setList(haveOederList);
                orderAdpter.notifyDataSetChanged();
            } else {
                finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Shared handler for the title-bar back button, the right-hand text, the select-all checkbox
     * and the delete button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pu_top_btn_left:
                // Same exit path as the back key in onKeyDown: leave multi-select mode if it is
                // on, otherwise close the screen.
                if (isMulChoice) {
                    isMulChoice = false;
                    selectid.clear();
                    relative.setVisibility(View.GONE);
                    list_collection.setPullRefreshEnable(true);
                    list_collection.setPullLoadEnable(true);
                    orderAdpter.setList(haveOederList);
                    orderAdpter.notifyDataSetChanged();
                } else {
                    finish();
                }
                break;
            case R.id.pu_top_right_text:
                // Starting a new entry first checks the account balance; getBalance then chooses
                // between the settings screen and recharge.
                getBalance();
                break;
            case R.id.cancle:
                // Checking select-all clears selectid first so no uid is added twice, then marks
                // every row and adds one uids pair per row. With 3 loaded rows, the counter then
                // shows 3.
                if (cancle.isChecked()) {
                    selectid.clear();
                    for (int i = 0; i < haveOederList.size(); i++) {
                        orderAdpter.getIscheck().put(i, true);
                        selectid.add(new BasicNameValuePair("uids", haveOederList
                                .get(i).getCustomsetUid()));
                    }
                } else {
                    // Unchecking resets only the flags that are set, then empties the selection.
                    for (int i = 0; i < haveOederList.size(); i++) {
                        if (orderAdpter.getIscheck().get(i)) {
                            orderAdpter.getIscheck().put(i, false);
                        }
                    }
                    selectid.clear();
                }
                // The counter shows selectid's size, the same list that DeleteOrder sends.
                txtcount.setText(selectid.size() + "");
                orderAdpter.notifyDataSetChanged();
                break;
            case R.id.delete:
                // With nothing selected, a toast is shown instead of the confirmation popup.
                if (selectid.size() == 0) {
                    showToast("请选择删除项");
                } else {
                    showDeleteDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the confirmation popup, whose confirm listener starts DeleteOrder and then dismisses
     * it, and anchors it at the bottom centre of mainLayout.
     */
    private void showDeleteDialog() {
        menuWindow = new BottowPopupWindow(context,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteOrder();
                        menuWindow.dismiss();
                    }
                }, "", "", "确认删除所选内容？", "", true);
        menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Posts the base request params with no extra fields and reads the money amount from the
     * response. Above 0, it opens the settings screen with Md 0 under request 456. Otherwise it
     * shows a toast and opens the recharge screen under request 5561. A parse error only shows a
     * toast.
     */
    public void getBalance() {
        BaseRequestParams params = new BaseRequestParams(context);
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils http = new HttpUtils();
            http.send(HttpMethod.POST, "http://203.0.113.1:8084/qlmm/api/member/getamount",
                    params, new BaseRequestCallBack<String>(context) {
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
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            hideLoading();
                            try {
                                Gson gson = new Gson();
                                BalanceResult balanceResult = gson.fromJson(
                                        responseInfo.result, BalanceResult.class);
                                if (balanceResult.isSuccess()) {
                                    // Only a strictly positive amount passes; a balance of exactly
                                    // 0 goes to recharge.
                                    if (balanceResult.getResult().getMoney() > 0) {
                                        Intent intent = new Intent();
                                        intent = new Intent(
                                                HaveBeenOrderedActivity.this.context,
                                                OrderSettingActivity.class);
                                        intent.putExtra("Md", 0);
                                        startActivityForResult(intent, 456);
                                    } else {
                                        showToast("余额不足请先充值");
                                        Intent intent = new Intent(
                                                HaveBeenOrderedActivity.this.context,
                                                RechargeActivity.class);
                                        startActivityForResult(intent, 5561);
                                    }
                                } else {
                                    Toast.makeText(HaveBeenOrderedActivity.this.context,
                                            balanceResult.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                showToast("请稍后再试");
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            hideLoading();
                            Toast.makeText(HaveBeenOrderedActivity.this.context,
                                    R.string.ToastOnFailure, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        } else {
            Toast.makeText(context, R.string.ToastConfirmNetWork,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapter over HaveOederList rows with two maps keyed by position: ischeck holds each row's
     * selection flag and visiblecheck holds its checkbox visibility. The constructor and setList
     * fill both maps for every position, and getView reads them by position, so they must cover
     * the current list before it is drawn.
     */
    public class OrderAdpter extends BaseAdapter {
        private ViewHandler viewHandler;
        private Context context;
        private List<HaveOederList> list;
        /**
         * Holds View.VISIBLE or View.GONE per position, chosen from isMulChoice when the list is
         * set.
         */
        public HashMap<Integer, Integer> visiblecheck = new HashMap<Integer, Integer>();
        public HashMap<Integer, Boolean> ischeck = new HashMap<Integer, Boolean>();

        public HashMap<Integer, Boolean> getIscheck() {
            return ischeck;
        }

        public void setIscheck(HashMap<Integer, Boolean> ischeck) {
            this.ischeck = ischeck;
        }

        /**
         * A null list becomes an empty one. Every position starts unchecked, and checkboxes are
         * visible only if the activity is already in multi-select mode; the long-press handler
         * relies on this by building a new adapter after turning the mode on.
         */
        public OrderAdpter(Context context, List<HaveOederList> list) {
            super();
            this.context = context;
            if (list == null) {
                list = new ArrayList<HaveOederBean.HaveOederList>();
            }
            this.list = list;
            if (isMulChoice) {
                for (int i = 0; i < list.size(); i++) {
                    getIscheck().put(i, false);
                    visiblecheck.put(i, View.VISIBLE);
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    getIscheck().put(i, false);
                    visiblecheck.put(i, View.GONE);
                }
            }

        }

        /**
         * Same reset as the constructor, followed by a redraw. Every check flag is cleared by this
         * call, while selectid is not touched here.
         */
        public void setList(List<HaveOederList> list) {
            if (list == null) {
                list = new ArrayList<HaveOederList>();
            }
            this.list = list;
            if (isMulChoice) {
                for (int i = 0; i < list.size(); i++) {
                    getIscheck().put(i, false);
                    visiblecheck.put(i, View.VISIBLE);
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    getIscheck().put(i, false);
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
            return position;
        }

        /**
         * Reuses a row view through the ViewHandler stored as its tag; a recycled row has its spec
         * container emptied before it is filled again. Checkbox state and visibility come from the
         * two maps, and a missing price is shown as zero.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.order_information_list_item, null);
                viewHandler = new ViewHandler();
                viewHandler.txt_name_title = (TextView) convertView.findViewById(R.id.txt_name_title);
                viewHandler.txt_miaomu_pice = (TextView) convertView.findViewById(R.id.txt_miaomu_pice);
                viewHandler.lay_ordee_spec = (LinearLayout) convertView.findViewById(R.id.lay_ordee_spec);
                viewHandler.ck_miaopu = (CheckBox) convertView.findViewById(R.id.ck_miaopu);
                viewHandler.lay_layorder = (RelativeLayout) convertView.findViewById(R.id.lay_layorder);
                convertView.setTag(viewHandler);
            } else {
                viewHandler = (ViewHandler) convertView.getTag();
                viewHandler.lay_ordee_spec.removeAllViewsInLayout();
            }
            HaveOederBean.HaveOederList bean = list.get(position);

            viewHandler.txt_name_title.setText(bean.getProductName());
            viewHandler.ck_miaopu.setChecked(getIscheck().get(position));
            viewHandler.ck_miaopu.setVisibility(visiblecheck.get(position));
            if (!TextUtils.isEmpty(bean.getPrice())) {
                viewHandler.txt_miaomu_pice.setText("￥" + bean.getPrice() + "/条");
            } else {
                viewHandler.txt_miaomu_pice.setText("￥0" + "/条");
            }

            setItemSpView(bean, viewHandler.lay_ordee_spec);
            // Listeners are attached again on each bind so they capture this row's position. The
            // long-press listener switches the whole list into multi-select mode.
            convertView.setOnLongClickListener(new Onlongclick());
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag holds this row's own ViewHandler, because the adapter's viewHandler
                    // field points at whichever row was bound last.
                    ViewHandler viewHandler = (ViewHandler) v.getTag();
                    if (isMulChoice) {
                        // Unselecting removes the matching uids pair, which works because
                        // BasicNameValuePair compares by name and value. It also unchecks
                        // select-all, since not every row is selected any more.
                        if (viewHandler.ck_miaopu.isChecked()) {
                            viewHandler.ck_miaopu.setChecked(false);
                            getIscheck().put(position, false);
                            selectid.remove(new BasicNameValuePair("uids", list.get(position).getCustomsetUid()));
                            cancle.setChecked(false);
                        } else {
                            viewHandler.ck_miaopu.setChecked(true);
                            getIscheck().put(position, true);
                            selectid.add(new BasicNameValuePair("uids", list.get(position).getCustomsetUid()));
                        }
                        txtcount.setText(selectid.size() + "");
                    } else {
                        // Outside multi-select mode, a row tap opens the settings screen for that
                        // entry with Md 1, like the list's item listener.
                        Intent intent = new Intent();
                        intent = new Intent(context, OrderSettingActivity.class);
                        intent.putExtra("Md", 1);
                        intent.putExtra("customsetUid", list.get(position).getCustomsetUid());
                        startActivityForResult(intent, 456);
                    }
                }
            });
            return convertView;
        }

        /**
         * Adds one spec_item view per spec entry, holding its name and its values formatted by
         * type. The first two type strings, when there are at least two values, merge neighbouring
         * equal values into spans joined by a dash. The third type lists values separated by
         * commas. Any other type puts each value in its own TextView.
         */
        private void setItemSpView(HaveOederBean.HaveOederList bean, LinearLayout lay_ordee_spec) {
            lay_ordee_spec.removeAllViews();
            List<String> choseSpAry = new ArrayList<String>();
            List<SupplyDetailBean.SpecList> spec = bean.getSpec();
            for (int i = 0; i < spec.size(); i++) {
                SpecList specList = spec.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.spec_item, null);
                TextView txt_spec_name = (TextView) view.findViewById(R.id.txt_spec_name);
                LinearLayout lay_spec_value = (LinearLayout) view.findViewById(R.id.lay_spec_value);
                txt_spec_name.setText(specList.getName());
                try {
                    // A spec with null or no values still gets its name row, with no value text
                    // under it.
                    if (specList.getValues() != null && specList.getValues().size() > 0) {

                        if ("文本".equals(specList.getType()) && specList.getValues().size() > 1) {
                            TextView textVew = new TextView(context);
                            textVew.setTextColor(HaveBeenOrderedActivity.this.getResources().getColor(R.color.text_normal));
                            //查找是否有相同的
                            StringBuffer sb = new StringBuffer();
                            // A value is kept only if it differs from the next one, and the last
                            // is always kept: for values "10","10","20" the text becomes "10 — 20
                            // " followed by the unit.
                            for (int j = 0; j < specList.getValues().size(); j++) {
                                if (j == specList.getValues().size() - 1) {
                                    sb.append(specList.getValues().get(j).trim());
                                    sb.append(" ");
                                } else {
                                    if (!specList.getValues().get(j).trim().equals(specList.getValues().get(j + 1).trim())) {
                                        sb.append(specList.getValues().get(j).trim());
                                        sb.append(" — ");
                                    }
                                }
                            }
                            textVew.setText(sb.toString() + (TextUtils.isEmpty(specList.getUnit()) ? "" : specList.getUnit()));
                            lay_spec_value.addView(textVew);
                        } else if ("单选结合".equals(specList.getType()) && specList.getValues().size() > 1) {
                            TextView textVew = new TextView(context);
                            textVew.setTextColor(HaveBeenOrderedActivity.this.getResources().getColor(R.color.text_normal));
                            //查找是否有相同的
                            StringBuffer sb = new StringBuffer();
                            // Here the first value is always kept as well: for "5","8","8","12"
                            // this gives "5 " then "8 — " then "12 ", that is "5 8 — 12 ",
                            // followed by the unit.
                            for (int j = 0; j < specList.getValues().size(); j++) {
                                if (j == 0 || j == specList.getValues().size() - 1) {
                                    sb.append(specList.getValues().get(j).trim());
                                    sb.append(" ");
                                } else {
                                    if (!specList.getValues().get(j).trim().equals(specList.getValues().get(j + 1).trim())) {
                                        sb.append(specList.getValues().get(j).trim());
                                        sb.append(" — ");
                                    }
                                }
                            }
                            textVew.setText(sb.toString() + (TextUtils.isEmpty(specList.getUnit()) ? "" : specList.getUnit()));
                            lay_spec_value.addView(textVew);
                        } else if (specList.getType() != null && specList.getType().equals("复选")) {
                            TextView textVew = new TextView(context);
                            textVew.setTextColor(HaveBeenOrderedActivity.this.getResources().getColor(R.color.text_normal));

                            StringBuffer sb = new StringBuffer();
                            // Values are joined by a full-width comma with no trailing separator,
                            // and the unit is appended directly: "a","b","c" gives "a，b，c" plus
                            // the unit.
                            for (int j = 0; j < specList.getValues().size(); j++) {
                                if (j == specList.getValues().size() - 1) {
                                    sb.append(specList.getValues().get(j).trim());
                                } else {
                                    sb.append(specList.getValues().get(j).trim());
                                    sb.append("，");
                                }
                            }
                            textVew.setText(sb.toString() + (TextUtils.isEmpty(specList.getUnit()) ? "" : specList.getUnit()));
                            lay_spec_value.addView(textVew);
                        } else {
                            // Each value becomes its own TextView followed by a space and the
                            // unit; values "3","5" with unit "cm" give two lines, "3 cm" and "5
                            // cm".
                            for (int j = 0; j < specList.getValues().size(); j++) {
                                TextView textView = new TextView(context);
                                textView.setTextColor(HaveBeenOrderedActivity.this.getResources().getColor(R.color.text_normal));
                                textView.setText(specList.getValues().get(j).toString().trim() + " " + (TextUtils.isEmpty(specList.getUnit()) ? "" : specList.getUnit()));
                                lay_spec_value.addView(textView);
                            }
                        }
                    }
                } catch (Exception e1) {
                }
                // The spec row is added even when building its values threw, since the exception
                // above is swallowed.
                lay_ordee_spec.addView(view);
            }
        }

        /**
         * Enters multi-select mode. It clears the selection and the select-all box, shows the
         * bottom bar, and replaces orderAdpter with a new adapter built while isMulChoice is true,
         * so every checkbox starts visible and unchecked. Pull-to-refresh and load-more are turned
         * off until the mode is left, so the positions that the selection relies on stay as they
         * are. Returning true consumes the long press.
         */
        class Onlongclick implements OnLongClickListener {
            @Override
            public boolean onLongClick(View v) {
                isMulChoice = true;
                selectid.clear();
                cancle.setChecked(false);
                relative.setVisibility(View.VISIBLE);
                for (int i = 0; i < list.size(); i++) {
                    orderAdpter.visiblecheck.put(i, View.VISIBLE);
                }
                orderAdpter = new OrderAdpter(context, list);
                list_collection.setAdapter(orderAdpter);
                txtcount.setText(selectid.size() + "");
                list_collection.setPullLoadEnable(false);
                list_collection.setPullRefreshEnable(false);
                return true;
            }

        }

        /**
         * Holder for one row's child views, looked up once when the row is inflated and kept as
         * the row's tag.
         */
        class ViewHandler {

            private TextView txt_name_title;
            private TextView txt_miaomu_pice;
            private LinearLayout lay_ordee_spec;
            private CheckBox ck_miaopu;
            private RelativeLayout lay_layorder;
        }
    }
}
