/*
 * Shows a paged, pull-to-refresh list of supplies and opens a supply's detail screen when a row is
 * tapped. onCreate injects the views and calls inintview, which sets up the title bar, the adapter
 * and the list listeners, then loads page 1 through GetSupplyList. onRefresh and onLoadMore change
 * the shared page counter (and, for load-more, searchTime) before calling GetSupplyList. Its
 * callback either replaces supplyList (page 1) or appends to it, then hands the list to the
 * adapter. Failed, rejected or empty loads past page 1 step page back, so the next load-more asks
 * for the same page again.
 */
package com.mivevel.nurserystock.gongcheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.mivevel.nurserystock.activity.SupplyDetailActivity;
import com.mivevel.nurserystock.adapter.SupplyAdapter;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.SupplyBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and XListView listener, so all paging state lives in this
 * activity's fields.
 */
public class SupplyListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{

    private Context context;
    @ViewInject(R.id.pu_top_btn_left) private ImageView pu_top_btn_left;
    @ViewInject(R.id.supplyListView)private XListView listView;
    @ViewInject(R.id.pu_top_txt_title) private TextView pu_top_txt_title;
    private TextView rightText;
    private ImageView rightImg;
    private SupplyAdapter supplyAdapter;
    /**
     * Backing list shown by supplyAdapter; the page-1 success path swaps in a new list object, so
     * each change is followed by supplyAdapter.setList to keep the adapter on the current
     * instance.
     */
    private List<SupplyBean> supplyList = new ArrayList<SupplyBean>();

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.gc_activity_supply_list);
        // Injection runs after setContentView because the @ViewInject fields are looked up in the
        // inflated layout.
        ViewUtils.inject(this);
        context = this;
        inintview();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void inintview(){
        RelativeLayout topLayout = (RelativeLayout)findViewById(R.id.topLayout);
        topLayout.setBackgroundColor(getResources().getColor(R.color.orange));
        pu_top_btn_left.setVisibility(View.VISIBLE);
        rightImg = (ImageView)findViewById(R.id.pu_top_btn_right);
        rightImg.setVisibility(View.GONE);
        rightText = (TextView)findViewById(R.id.pu_top_right_text);
        rightText.setVisibility(View.VISIBLE);
        pu_top_txt_title.setText("供应列表");
        // INVISIBLE keeps the right-hand text's space in the bar while hiding it, overriding the
        // VISIBLE set a few lines above.
        rightText.setVisibility(View.INVISIBLE);

        pu_top_btn_left.setOnClickListener(this);
        rightText.setOnClickListener(this);
        supplyAdapter = new SupplyAdapter(context,supplyList);
        listView.setAdapter(supplyAdapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // Pull-down and pull-up gestures are routed to this activity's onRefresh and onLoadMore.
        listView.setXListViewListener(this);
        listView.setRefreshTime(ActivityHelper.getDateTime());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent = new Intent(context, SupplyDetailActivity.class);
                // The tapped position is one ahead of the supplyList index, so position - 1 picks
                // the supply; for example, position 1 maps to index 0.
                intent.putExtra("Uid",supplyList.get(position - 1).getUid());
                startActivity(intent);
            }
        });
        // The first load runs with page 1, so no searchTime is sent.
        GetSupplyList();
    }
    boolean isMulChoice = false;
    /**
     * 1-based page counter; onLoadMore raises it before the request, and the failure paths lower
     * it back.
     */
    int page = 1;
    /**
     * Taken by onLoadMore from the last loaded supply and sent only with requests past page 1.
     */
    private String searchTime = "";
    public void GetSupplyList(){
        BaseRequestParams params = new BaseRequestParams(context);
        params.addBodyParameter("pageNumber", page + "");
        params.addBodyParameter("pageSize", "15");
        if(page != 1){
            params.addBodyParameter("searchTime", searchTime);
        }
        if (ActivityHelper.isNetWorkConnected(context)){
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/company/supplylist", params, new BaseRequestCallBack<String>(context) {
                @Override
                public void onStart() {
                    super.onStart();
                    showLoading();
                }

                @Override
                public void onCancelled() {
                    hideLoading();
                    super.onCancelled();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    hideLoading();
                    GCSupplyListResult bean = new Gson().fromJson(responseInfo.result,GCSupplyListResult.class);
                    if(bean.isSuccess()){
                        // Page 1 replaces the list; a null result becomes an empty list so later
                        // get and addAll calls work, and load-more is re-enabled in case an
                        // earlier load had reached the end.
                        if(page == 1){
                            supplyList.clear();
                            supplyList = bean.getResult().getSupplyList();
                            if(supplyList == null){
                                supplyList = new ArrayList<SupplyBean>();
                            }
                            listView.setPullLoadEnable(true);
                        }else{
                            // A missing or empty page means the end: load-more is turned off and
                            // page steps back, so page 4 returning nothing leaves page at 3.
                            if(bean.getResult().getSupplyList() != null && bean.getResult().getSupplyList().size() != 0){
                                supplyList.addAll(bean.getResult().getSupplyList());
                            }else{
                                listView.setPullLoadEnable(false);
                                showToast("已无更多数据");
                                page -- ;
                            }
                        }

                        supplyAdapter.setList(supplyList);
                        // Both stop calls run whichever gesture started the load, ending whichever
                        // indicator is showing.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }else{
                        showToast(bean.getMsg());
                        // A refused request past page 1 undoes onLoadMore's increment so the same
                        // page is asked for next time.
                        if(page != 1){
                            page -- ;
                        }
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    hideLoading();
                    showToast(R.string.ToastOnFailure);
                    if(page != 1){
                        page -- ;
                    }
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }
            });
        }else {
            showToast(R.string.ToastConfirmNetWork);
            if(page != 1){
                page -- ;
            }
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }
    @Override
    public void onRefresh() {
        page = 1;
        GetSupplyList();
        // The refresh time is stamped when the request is sent, not when it answers.
        listView.setRefreshTime(ActivityHelper.getDateTime());
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request; with 30 items loaded, page becomes 3 and searchTime
        // comes from item 29.
        page ++ ;
        if(supplyList != null && supplyList.size() != 0){
            searchTime = supplyList.get(supplyList.size()-1).getSearchTime();
        }
        GetSupplyList();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pu_top_btn_left: // 返回上一级菜单
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Gson target for the list response: BaseBean supplies isSuccess and getMsg, and
     * result.supplyList holds the page's supplies.
     */
    class GCSupplyListResult extends BaseBean{

        private SupplyListBean result;
        public SupplyListBean getResult() {
            return result;
        }

        public void setResult(SupplyListBean result) {
            this.result = result;
        }

        public class SupplyListBean{

            private List<SupplyBean> supplyList;

            public List<SupplyBean> getSupplyList() {
                return supplyList;
            }

            public void setSupplyList(List<SupplyBean> supplyList) {
                this.supplyList = supplyList;
            }
        }
    }
}
