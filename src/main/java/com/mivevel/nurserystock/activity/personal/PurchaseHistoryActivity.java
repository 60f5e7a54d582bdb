/*
 * Shows the member's purchase records in a pull-to-refresh list that asks the server for 15
 * records per page and can delete selected records. GetPurchaseHistoryList is driven by the shared
 * page counter: onRefresh sets it to 1 and the list is replaced, while onLoadMore raises it and
 * new rows are appended. A long press on a row switches isMulChoice on and rebuilds the adapter
 * with checkboxes. Row clicks, select-all and the delete button then add to or read selectid. A
 * confirmed delete posts those uids and reloads page 1. The back key and the left title button
 * leave multi-select mode before they close the screen.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.BuyDetailActivity;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.BuyBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.BottowPopupWindow;
import com.mivevel.nurserystock.view.CircleImageView;
import com.mivevel.nurserystock.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 购买记录
 */
public class PurchaseHistoryActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Set to the activity itself in onCreate; the requests, toasts and the adapter all use it.
     */
    private Context context;
    @ViewInject(R.id.pu_top_btn_left)
    private ImageView pu_top_btn_left;
    @ViewInject(R.id.pu_top_btn_right)
    private ImageView rightImg;
    @ViewInject(R.id.pu_top_txt_title)
    private TextView pu_top_txt_title;
    @ViewInject(R.id.pu_top_right_text)
    private TextView rightText;
    @ViewInject(R.id.delete)
    private Button delete;
    @ViewInject(R.id.cancle)
    private CheckBox cancle;
    @ViewInject(R.id.list_collection)
    private XListView list_collection;
    @ViewInject(R.id.relative)
    private RelativeLayout relative;
    @ViewInject(R.id.txtcount)
    private TextView txtcount;
    @ViewInject(R.id.mainLayout)
    private View mainLayout;
    @ViewInject(R.id.lay_order_cainixihuan)
    private RelativeLayout lay_order_cainixihuan;
    @ViewInject(R.id.img_person_gongqiu)
    private CircleImageView img_person_gongqiu;
    @ViewInject(R.id.txt_gengduo)
    private TextView txt_gengduo;
    @ViewInject(R.id.txt_gengduo_one)
    private TextView txt_gengduo_one;
    @ViewInject(R.id.btn_gengduo)
    private Button btn_gengduo;
    /**
     * The rows on screen, shared with the adapter. A page-1 response replaces it and later pages
     * add to its end; select-all walks it by index, matching the adapter's ischeck keys.
     */
    private List<BuyBean> PurchaseHistoryResultList = new ArrayList<BuyBean>();
    private PurchAdapter purchAdapter;
    BottowPopupWindow menuWindow;
    /**
     * The uids picked for deletion, each stored as a "uids" pair, and sent as the body of the
     * delete request. It is cleared when multi-select starts or ends and after a successful
     * delete.
     */
    List<NameValuePair> selectid = new ArrayList<NameValuePair>();
    /**
     * True from a long press until back, the left button or a successful delete. While it is true,
     * row clicks toggle selection instead of opening details, and adapters get visible checkboxes.
     */
    boolean isMulChoice = false;
    int postion = 0;
    /**
     * The 1-based page sent with each list request; onLoadMore raises it before the request is
     * sent.
     */
    int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_order);
        ViewUtils.inject(this);
        context = this;
        // Runs after ViewUtils.inject because it uses the injected views.
        inintview();
    }

    private void inintview() {
        pu_top_btn_left.setVisibility(View.VISIBLE);
        rightImg.setVisibility(View.INVISIBLE);
        pu_top_txt_title.setText("购买记录");
        cancle.setOnClickListener(this);
        delete.setOnClickListener(this);
        pu_top_btn_left.setOnClickListener(this);
        list_collection.setXListViewListener(this);
        //设置加载数据
        list_collection.setPullLoadEnable(true);
        // This only sends the request; onSuccess uses purchAdapter, which is assigned on the next
        // line.
        GetPurchaseHistoryList();
        purchAdapter = new PurchAdapter(context, PurchaseHistoryResultList);
        list_collection.setAdapter(purchAdapter);
    }

    /**
     * 获取购买记录
     */
    public void GetPurchaseHistoryList() {
        BaseRequestParams rp = new BaseRequestParams(context);
        rp.addBodyParameter("page", String.valueOf(page));
        rp.addBodyParameter("pageSize", "15");
        // When there is no network, no request is sent and a load-more page number is taken back.
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/member/purchaseHistory", rp,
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
                    PurchaseHistoryBean shopBean = new Gson().fromJson(responseInfo.result, PurchaseHistoryBean.class);
                    if (shopBean.isSuccess()) {
                        // Page 1 replaces the whole list; an empty first page shows the
                        // placeholder and hides the list.
                        if (page == 1) { // 刷新数据
                            PurchaseHistoryResultList.clear();
                            PurchaseHistoryResultList = shopBean.getResult();
                            if (PurchaseHistoryResultList.size() == 0) {
                                txt_gengduo_one.setText("空空如也~~");
                                txt_gengduo.setText("您还没有任何购买记录");
                                lay_order_cainixihuan.setVisibility(View.VISIBLE);
                                img_person_gongqiu.setImageResource(R.drawable.img_my_qiugou_null);
                                list_collection.setVisibility(View.INVISIBLE);
                            } else {
                                lay_order_cainixihuan.setVisibility(View.GONE);
                                list_collection.setVisibility(View.VISIBLE);
                                list_collection.setPullLoadEnable(true);
                            }
                        } else { //加载更多数据
                            // An empty later page marks the end: load-more is turned off until a
                            // refresh turns it on again. For example, after 2 full pages, loading
                            // page 3 gives nothing, so pulling up stops.
                            if (shopBean.getResult().size() == 0) {
                                list_collection.setPullLoadEnable(false);
                                Toast.makeText(context, "已无更多数据", Toast.LENGTH_SHORT).show();
                            } else {
                                PurchaseHistoryResultList.addAll(shopBean.getResult());
                            }
                        }
                        // setList resets every row to unchecked and sets each checkbox's
                        // visibility from the current isMulChoice.
                        purchAdapter.setList(PurchaseHistoryResultList);
                        purchAdapter.notifyDataSetChanged();
                        // The same callback serves both refresh and load-more, so both spinners
                        // are stopped.
                        list_collection.stopRefresh();
                        list_collection.stopLoadMore();
                    } else {
                        Toast.makeText(context, shopBean.getMsg(), Toast.LENGTH_SHORT).show();
                        // Takes back the increment made by onLoadMore, so the next pull asks for
                        // the same page again; for example, a failed load of page 3 returns page
                        // to 2. Page 1 never goes below 1.
                        if (page > 1) page--;
                        list_collection.stopRefresh();
                        list_collection.stopLoadMore();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    hideLoading();
                    Toast.makeText(context, R.string.ToastOnFailure, Toast.LENGTH_SHORT).show();
                    if (page > 1) page--;
                    list_collection.stopRefresh();
                    list_collection.stopLoadMore();
                }
            });
        } else {
            Toast.makeText(context, R.string.ToastConfirmNetWork, Toast.LENGTH_SHORT).show();
            if (page > 1) page--;
        }
    }

    /**
     * 删除购买记录
     */
    public void DeleteGetPurchaseHistoryList() {
        BaseRequestParams rp = new BaseRequestParams(context);
        // Every selected pair goes into the body, so the server gets one "uids" value per picked
        // record.
        rp.addBodyParameter(selectid);
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/member/purchaseHistory/deletes", rp,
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
                    BaseBean baseBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
                    if (baseBean.isSuccess()) {
                        // After a successful delete, multi-select ends, the bottom bar is hidden
                        // and pulling is enabled again. Page 1 is then reloaded, so the list
                        // matches the server and its checkboxes are hidden.
                        isMulChoice = false;
                        relative.setVisibility(View.GONE);
                        list_collection.setPullLoadEnable(true);
                        list_collection.setPullRefreshEnable(true);
                        showToast("购买记录删除成功");
                        selectid.clear();
                        page = 1;
                        GetPurchaseHistoryList();
                    } else {
                        // On a server-side failure the selection and multi-select mode stay, so
                        // the user can try again.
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

    @Override
    public void onRefresh() {
        page = 1;
        GetPurchaseHistoryList();
        // This redraws the current rows at once; the new rows appear when onSuccess notifies
        // again.
        purchAdapter.notifyDataSetChanged();
        list_collection.setRefreshTime(ActivityHelper.getDateTime());
    }

    @Override
    public void onLoadMore() {
        // Raised before the request is sent; each failure path lowers it again.
        page++;
        GetPurchaseHistoryList();
        purchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pu_top_btn_left:
                // In multi-select this button leaves the mode instead of closing. Because
                // isMulChoice is already false, setList hides every checkbox.
                if (isMulChoice) {
                    isMulChoice = false;
                    selectid.clear();
                    relative.setVisibility(View.GONE);
                    list_collection.setPullLoadEnable(true);
                    list_collection.setPullRefreshEnable(true);
                    purchAdapter.setList(PurchaseHistoryResultList);
                    purchAdapter.notifyDataSetChanged();
                } else {
                    finish();
                }
                break;
            case R.id.cancle:
                // Select-all clears selectid first so rows already picked are not added twice. For
                // example, with 3 rows and 1 already picked, selectid ends with 3 pairs and the
                // counter shows 3.
                if (cancle.isChecked()) {
                    selectid.clear();
                    for (int i = 0; i < PurchaseHistoryResultList.size(); i++) {
                        purchAdapter.getIscheck().put(i, true);
                        selectid.add(new BasicNameValuePair("uids", PurchaseHistoryResultList.get(i).getUid()));
                    }
                } else {
                    for (int i = 0; i < PurchaseHistoryResultList.size(); i++) {
                        if (purchAdapter.getIscheck().get(i)) {
                            purchAdapter.getIscheck().put(i, false);
                        }
                    }
                    selectid.clear();
                }
                // The bottom bar's counter always shows how many uids are selected.
                txtcount.setText(selectid.size() + "");
                purchAdapter.notifyDataSetChanged();
                break;
            case R.id.delete:
                // Deleting needs at least one selection; otherwise a toast is shown and no dialog
                // opens.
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
     * Opens a confirmation popup at the bottom of mainLayout. Its confirm handler sends the delete
     * request and then dismisses the popup.
     */
    private void showDeleteDialog() {
        menuWindow = new BottowPopupWindow(context, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DeleteGetPurchaseHistoryList();
                menuWindow.dismiss();
            }
        }, "", "", "确认删除所选内容？", "", true);
        menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the left title button: it leaves multi-select mode if that
        // is on, and otherwise finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMulChoice) {
                isMulChoice = false;
                selectid.clear();
                relative.setVisibility(View.GONE);
                list_collection.setPullLoadEnable(true);
                list_collection.setPullRefreshEnable(true);
                purchAdapter.setList(PurchaseHistoryResultList);
                purchAdapter.notifyDataSetChanged();
            } else {
                finish();
            }
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * 购买记录
     */
    public class PurchAdapter extends BaseAdapter {
        /**
         * Holds the same list object the activity passes in, so rows added to that list show up
         * after a notify.
         */
        private List<BuyBean> plist;
        private Context context;
        /**
         * Per-position checkbox visibility: 0 (View.VISIBLE) in multi-select, 8 (View.GONE)
         * otherwise. getView unboxes this and ischeck by position, so each index from 0 to size-1
         * needs an entry.
         */
        public HashMap<Integer, Integer> visiblecheck = new HashMap<Integer, Integer>();
        /**
         * Per-position checked state. The row click handler and the activity's select-all and
         * clear both write to it.
         */
        public HashMap<Integer, Boolean> ischeck = new HashMap<Integer, Boolean>();

        public HashMap<Integer, Boolean> getIscheck() {
            return ischeck;
        }

        public void setIscheck(HashMap<Integer, Boolean> ischeck) {
            this.ischeck = ischeck;
        }

        /**
         * A null list becomes empty. Checkbox state is set from isMulChoice when the adapter is
         * built, which is why a long press sets the flag before creating a new adapter.
         */
        public PurchAdapter(Context context, List<BuyBean> list) {
            this.context = context;
            if (list == null) {
                plist = new ArrayList<BuyBean>();
            } else {
                plist = list;
            }
            if (isMulChoice) {
                for (int i = 0; i < plist.size(); i++) {
                    getIscheck().put(i, false);
                    visiblecheck.put(i, 0);
                }
            } else {
                for (int i = 0; i < plist.size(); i++) {
                    getIscheck().put(i, false);
                    visiblecheck.put(i, 8);
                }
            }
        }

        /**
         * Rebinds the list and resets every position to unchecked, so any selection shown before
         * is dropped.
         */
        public void setList(List<BuyBean> plist) {
            if (plist == null) {
                this.plist = new ArrayList<BuyBean>();
            } else {
                this.plist = plist;
            }
            if (isMulChoice) {
                for (int i = 0; i < this.plist.size(); i++) {
                    getIscheck().put(i, false);
                    visiblecheck.put(i, 0);
                }
            } else {
                for (int i = 0; i < this.plist.size(); i++) {
                    getIscheck().put(i, false);
                    visiblecheck.put(i, 8);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return plist.size();
        }

        @Override
        public Object getItem(int position) {
            return plist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ViewHandler in the tag, so findViewById runs only when a
            // row is inflated.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.purchasehistory_list_item, null);
                viewHandler = new ViewHandler();
                viewHandler.titleText = (TextView) view.findViewById(R.id.titleText);
                viewHandler.addressText = (TextView) view.findViewById(R.id.addressText);
                viewHandler.timeText = (TextView) view.findViewById(R.id.timeText);
                viewHandler.priceText = (TextView) view.findViewById(R.id.priceText);
                viewHandler.ck_shopucang_qiugou = (CheckBox) view.findViewById(R.id.ck_shopucang_qiugou);
                view.setTag(viewHandler);
            } else {
                viewHandler = (ViewHandler) view.getTag();
            }
            BuyBean cBean = plist.get(position);
            viewHandler.titleText.setText(cBean.getTitle());
            viewHandler.addressText.setText(cBean.getArea());
            viewHandler.timeText.setText(ActivityHelper.beforeDate(cBean.getCreateTime()));
            viewHandler.priceText.setText(cBean.getPrice());
            // Checked state and visibility come from the maps, because a recycled view still shows
            // the previous row's state.
            viewHandler.ck_shopucang_qiugou.setChecked(getIscheck().get(position));
            viewHandler.ck_shopucang_qiugou.setVisibility(visiblecheck.get(position));
            // The divider is hidden only under the last row.
            if (position == (plist.size() - 1)) {
                view.findViewById(R.id.line).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.line).setVisibility(View.VISIBLE);
            }
            view.setOnLongClickListener(new Onlongclick());
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the handler from the clicked view's tag, because the shared
                    // viewHandler field points at the last row bound.
                    ViewHandler vh = (ViewHandler) v.getTag();
                    if (isMulChoice) { //多选
                        if (vh.ck_shopucang_qiugou.isChecked()) { //取消选中
                            vh.ck_shopucang_qiugou.setChecked(false);
                            getIscheck().put(position, false);
                            // BasicNameValuePair compares name and value in equals, so this
                            // removes the pair for this row's uid. Unchecking any row also
                            // unchecks select-all.
                            selectid.remove(new BasicNameValuePair("uids", plist.get(position).getUid()));
                            cancle.setChecked(false);
                        } else { //选中
                            vh.ck_shopucang_qiugou.setChecked(true);
                            getIscheck().put(position, true);
                            selectid.add(new BasicNameValuePair("uids", plist.get(position).getUid()));
                        }
                        txtcount.setText(selectid.size() + "");
                    } else {
                        Intent intent = new Intent();
                        intent = new Intent(context, BuyDetailActivity.class);
                        // Opens the detail screen for the record's supplybuy uid, with request
                        // code 456.
                        intent.putExtra("Uid", plist.get(position).getSupplybuyUid());
                        intent.putExtra("Ismy", 0);
                        startActivityForResult(intent, 456);
                    }
                }
            });
            return view;
        }

        class ViewHandler {
            private TextView titleText, addressText, timeText, priceText;
            private CheckBox ck_shopucang_qiugou;
        }

        /**
         * One field reused by every getView call; it is valid only while a single row is being
         * bound.
         */
        ViewHandler viewHandler;

        class Onlongclick implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View v) {
                isMulChoice = true;
                selectid.clear();
                relative.setVisibility(View.VISIBLE);
                cancle.setChecked(false);
                for (int i = 0; i < plist.size(); i++) {
                    purchAdapter.visiblecheck.put(i, 0);
                }
                // The new adapter is built after isMulChoice is set to true, so every row gets a
                // visible, unchecked checkbox. Reassigning purchAdapter makes the activity's
                // handlers use this adapter.
                purchAdapter = new PurchAdapter(context, plist);
                list_collection.setAdapter(purchAdapter);
                // Pulling to refresh or load is turned off while rows are being picked.
                list_collection.setPullLoadEnable(false);
                list_collection.setPullRefreshEnable(false);
                txtcount.setText(selectid.size() + "");
                // Returning true consumes the long press, so the row's click handler does not also
                // run.
                return true;
            }
        }
    }

    /**
     * The Gson target for the list response. result starts as an empty list, so when the reply has
     * no result field, getResult is empty and not null.
     */
    public class PurchaseHistoryBean extends BaseBean {
        private List<BuyBean> result = new ArrayList<BuyBean>();

        public List<BuyBean> getResult() {
            return result;
        }

        public void setResult(List<BuyBean> result) {
            this.result = result;
        }
    }
}
