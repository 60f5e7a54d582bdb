/*
 * Shows the user's spending and recharge history in a list with pull-to-refresh and load-more.
 * GetRecordList posts the current `page` with a fixed page size of 15. Page 1 replaces the shown
 * list and switches between the list and an empty-state panel, while later pages are appended.
 * onRefresh resets `page` to 1 and onLoadMore increments it before requesting. A failed or
 * rejected request for a later page steps `page` back, so the next load-more asks for the same
 * page again. RecordsAdapter draws each record with a colour, sign and icon chosen by its type.
 */
package com.mivevel.nurserystock.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.ConsumerRecordBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录
 */
public class RecordsOfConsumptionActivity extends BaseActivity implements
        XListView.IXListViewListener {
    private Context context;
    @ViewInject(R.id.list_collection)
    private XListView list_collection;
    /**
     * Created once in intinview. After each successful response it is handed the activity's
     * current list through setList.
     */
    private RecordsAdapter recordsAdapter;
    @ViewInject(R.id.txt_gengduo_one)
    private TextView txt_gengduo_one;
    @ViewInject(R.id.txt_gengduo)
    private TextView txt_gengduo;
    @ViewInject(R.id.img_person_gongqiu)
    private ImageView img_person_gongqiu;
    /**
     * Empty-state panel whose two texts and image are filled in when page 1 comes back with no
     * records.
     */
    @ViewInject(R.id.lay_order_cainixihuan)
    private RelativeLayout lay_order_cainixihuan;
    /**
     * 1-based page number. It is raised by onLoadMore before the request and lowered again when a
     * request for a page above 1 does not succeed.
     */
    int page = 1;

    /**
     * Replaced by the server's list when page 1 succeeds and appended to for later pages, so its
     * reference can change between responses.
     */
    private List<ConsumerRecordBean.ConsumerRecordResult> ConsumerRecordList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ViewUtils.inject(this);
        context = this;
        setTitle("消费记录");
        intinview();
    }

    /**
     * The first page is requested before the listener and adapter are set. The success handler
     * uses recordsAdapter, which this method assigns right after.
     */
    private void intinview() {
        GetRecordList();
        list_collection.setXListViewListener(this);
        list_collection.setPullLoadEnable(true);
        recordsAdapter = new RecordsAdapter(context, ConsumerRecordList);
        list_collection.setAdapter(recordsAdapter);
    }

    public void GetRecordList() {
        BaseRequestParams params = new BaseRequestParams(context);
        // Page and size are sent as strings in the POST body, and the size is always 15.
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("pageSize", "15");

        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/member/consume/record",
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
                        public void onSuccess(
                                final ResponseInfo<String> response) {
                            super.onSuccess(response);
                            hideLoading();
                            ConsumerRecordBean bean = new Gson().fromJson(response.result,
                                    ConsumerRecordBean.class);
                            if (bean.isSuccess()) {
                                // For page 1, the list reference is swapped for the server's
                                // result rather than filled in place.
                                if (page == 1) {
                                    ConsumerRecordList.clear();
                                    ConsumerRecordList = bean.getResult();
                                    // No records shows the panel, hides the list and disables
                                    // load-more so an empty list cannot be paged. Any records
                                    // restore the list and re-enable load-more.
                                    if (ConsumerRecordList.size() == 0) {
                                        lay_order_cainixihuan
                                                .setVisibility(View.VISIBLE);
                                        txt_gengduo_one.setText("空空如也~~");
                                        txt_gengduo.setText("您还没有任何消费记录");
                                        img_person_gongqiu
                                                .setImageResource(R.drawable.img_dingzhi_xinxi);
                                        list_collection
                                                .setVisibility(View.INVISIBLE);
                                        list_collection.setPullLoadEnable(false);
                                    } else {
                                        lay_order_cainixihuan
                                                .setVisibility(View.GONE);
                                        list_collection
                                                .setVisibility(View.VISIBLE);
                                        list_collection.setPullLoadEnable(true);
                                    }

                                } else {
                                    // An empty later page disables load-more and leaves `page` at
                                    // the number just requested.
                                    if (bean.getResult().size() == 0) {
                                        list_collection.setPullLoadEnable(false);
                                        showToast("已无更多数据");
                                    } else
                                        ConsumerRecordList.addAll(bean
                                                .getResult());
                                }
                                // When appending, this passes back the same list reference the
                                // adapter already holds. setList also notifies, so the next call
                                // notifies a second time.
                                recordsAdapter.setList(ConsumerRecordList);
                                recordsAdapter.notifyDataSetChanged();
                                // Both are stopped because either a refresh or a load-more may
                                // have started this request.
                                list_collection.stopRefresh();
                                list_collection.stopLoadMore();
                            } else {
                                showToast(bean.getMsg());
                                // Example: with page at 2, onLoadMore makes it 3; a rejection
                                // resets it to 2, so the next load-more asks for 3 again. Page 1
                                // is never lowered.
                                if (page > 1) page--;
                                list_collection.stopRefresh();
                                list_collection.stopLoadMore();
                            }
                        }

                        @Override
                        public void onFailure(final HttpException error,
                                              final String msg) {
                            // Same rollback and list reset as a server rejection. The loader is
                            // hidden last.
                            showToast(R.string.ToastOnFailure);
                            if (page > 1) page--;
                            list_collection.stopRefresh();
                            list_collection.stopLoadMore();
                            hideLoading();
                        }
                    });
        } else {
            // With no network no request is sent, but `page` is rolled back the same way and both
            // list animations are stopped.
            showToast(R.string.ToastConfirmNetWork);
            if (page > 1) page--;
            list_collection.stopRefresh();
            list_collection.stopLoadMore();
        }

    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the success handler replace the list instead of appending to it.
        page = 1;
        GetRecordList();
        recordsAdapter.notifyDataSetChanged();
        list_collection.setRefreshTime(ActivityHelper.getDateTime());
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so GetRecordList sends the next page number.
        page++;
        GetRecordList();
        recordsAdapter.notifyDataSetChanged();
    }

    // 适配器
    public class RecordsAdapter extends BaseAdapter {

        private Context context;
        private List<ConsumerRecordBean.ConsumerRecordResult> list;
        /**
         * One holder field shared by all getView calls. It is reassigned on every call before use.
         */
        private ViewHandler viewHandler;

        public RecordsAdapter(Context context, List<ConsumerRecordBean.ConsumerRecordResult> list) {
            this.context = context;
            // A null list becomes empty, so getCount returns 0 instead of throwing.
            this.list = list == null ? new ArrayList<ConsumerRecordBean.ConsumerRecordResult>() : list;
        }

        public void setList(List<ConsumerRecordBean.ConsumerRecordResult> list) {
            this.list = list == null ? new ArrayList<ConsumerRecordBean.ConsumerRecordResult>() : list;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates the layout once and caches its four child views in the tag. A
            // recycled row reads them back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.consumer_record_list_item, null);
                viewHandler = new ViewHandler();
                viewHandler.txt_xiaofei = (TextView) convertView
                        .findViewById(R.id.txt_xiaofei);
                viewHandler.txt_jine = (TextView) convertView
                        .findViewById(R.id.txt_jine);
                viewHandler.txt_record_time = (TextView) convertView
                        .findViewById(R.id.txt_record_time);
                viewHandler.ima_record = (ImageView) convertView
                        .findViewById(R.id.ima_record);
                convertView.setTag(viewHandler);
            } else {
                viewHandler = (ViewHandler) convertView.getTag();
            }
            ConsumerRecordBean.ConsumerRecordResult bean = list.get(position);
            viewHandler.txt_xiaofei.setText(bean.getReason());
            viewHandler.txt_record_time.setText(bean.getTime());
            // Type "1" is spending, shown in green with a minus sign, so price 20 reads "￥: -20".
            // Any other type is drawn as a recharge in orange with a plus sign and the recharge
            // icon.
            if (bean.getType().equals("1")) {
                viewHandler.txt_jine.setTextColor(getResources().getColor(
                        R.color.text_green));
                viewHandler.txt_jine.setText("￥: -" + bean.getPrice());
                viewHandler.ima_record
                        .setImageResource(R.drawable.icon_xiaofei);
            } else {
                viewHandler.txt_jine.setTextColor(getResources().getColor(
                        R.color.text_orange));
                viewHandler.txt_jine
                        .setText("￥: +" + bean.getPrice());
                viewHandler.ima_record
                        .setImageResource(R.drawable.icon_chongzhi);
            }
            // The divider is hidden only on the last row. It is set visible otherwise because a
            // recycled row may still carry GONE from an earlier last position.
            if (position == list.size() - 1) {
                convertView.findViewById(R.id.line).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Holds the amount, reason, time and icon views of one row so getView does not look them
         * up again.
         */
        class ViewHandler {
            private TextView txt_jine;
            private TextView txt_xiaofei;
            private TextView txt_record_time;
            private ImageView ima_record;
        }

    }

}
