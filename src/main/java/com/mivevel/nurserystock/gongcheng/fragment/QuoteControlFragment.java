/*
 * Shows a paged, pull-to-refresh list of company quotes fetched by POST, with a toggleable search
 * box whose text filters the query. Every load goes through getData, which posts the current page,
 * a fixed page size of 15 and the keyword. Its callback then replaces the list on page 1, appends
 * on later pages, or steps page back when a load fails or comes back empty. Refresh, the text
 * watcher, the broadcast receiver and the close-search paths all set page to 1 before loading,
 * while load-more increments it first. Page, keyword, search state and the search views are static
 * so the static onKeyDown can reach them, which makes them shared by every instance of the
 * fragment.
 */
package com.mivevel.nurserystock.gongcheng.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseFragment;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.gongcheng.activity.QuotationDetailsActivity;
import com.mivevel.nurserystock.gongcheng.adapter.QuotationAdapter;
import com.mivevel.nurserystock.gongcheng.bean.QuoteAdminBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.GifView;
import com.mivevel.nurserystock.view.XListView;
import com.mivevel.nurserystock.zhanzhang.bean.QuoteResult;

import java.util.ArrayList;
import java.util.List;

public class QuoteControlFragment extends BaseFragment implements
        View.OnClickListener, XListView.IXListViewListener {
    /**
     * Page number sent to the server, starting at 1. Every step back is guarded by page > 1, so it
     * never drops below 1.
     */
    private static int page = 1;
    /**
     * Trimmed search text sent as the keyword parameter. It stays null until the text watcher
     * first fires or onDestroy sets it to "".
     */
    private static String keyword;
    private XListView quoteListView;
    private QuotationAdapter adapter;
    private static ImageView rightBtn;
    private static LinearLayout searchLayout;
    private static EditText searchEdit;
    private ImageView searchBtn;
    /**
     * Static so the static onKeyDown can tell whether the search bar is open.
     */
    private static boolean ifSearchState = false; // 点击搜索标志
    private TextView homeText, titleText;
    /**
     * The page-1 success path replaces this reference with the server's list, so the adapter has
     * to be handed the new list through setList.
     */
    private List<QuoteAdminBean> list = new ArrayList<QuoteAdminBean>();
    private Context context;
    private View mainView;

    /**
     * 接收报价变更广播
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            // 列表为空时重新加载第一页
            if (list == null || list.size() == 0) {
                page = 1;
                getData();
                quoteListView.setRefreshTime(ActivityHelper.getDateTime());
            }
        }
    };
    ProgressDialog progressDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = LayoutInflater.from(getActivity()).inflate(
                R.layout.gc_fragment_quote, null);
        context = getActivity();

        // A single dialog is reused by every request. Callbacks hide it rather than dismiss it,
        // and onDestroy dismisses it.
        progressDialog = new ProgressDialog(context, R.style.loading_dialog);
        progressDialog.setCancelable(false);
        RelativeLayout customTitlebar = (RelativeLayout) mainView.findViewById(R.id.topLayout);
        customTitlebar.setBackgroundColor(context.getResources().getColor(R.color.orange));
        ImageView customSearchBtn = (ImageView) mainView.findViewById(R.id.btn_search);
        customSearchBtn.setImageResource(R.drawable.icon_search_organge);
        EditText customSearchInputEditText = (EditText) mainView.findViewById(R.id.searchEdit);
        customSearchInputEditText.setHint("请输入订单名称、苗木名称");

        initView();
        // 注册广播
        context.registerReceiver(receiver, new IntentFilter(
                "QuoteControlFragment update"));
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(receiver);
        progressDialog.dismiss();
        // Clears the shared static views only if they still belong to this fragment. If a newer
        // instance has already stored its own button, its state is left untouched.
        if (rightBtn == mainView.findViewById(R.id.btn_right)) {
            ifSearchState = false;
            rightBtn = null;
            searchLayout = null;
            searchEdit = null;
        }
        // Resets the shared keyword so the next instance does not start with an old filter. Page
        // is not reset here; the next refresh or search sets it to 1.
        keyword = "";
    }

    private void initView() {
        homeText = (TextView) mainView.findViewById(R.id.leftText);
        homeText.setOnClickListener(this);

        titleText = (TextView) mainView.findViewById(R.id.titleText);
        titleText.setText(R.string.tabgcQuote);

        rightBtn = (ImageView) mainView.findViewById(R.id.btn_right);

        searchLayout = (LinearLayout) mainView.findViewById(R.id.searchLayout);

        searchEdit = (EditText) mainView.findViewById(R.id.searchEdit);
        searchBtn = (ImageView) mainView.findViewById(R.id.btn_search);

        searchBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        // Each text change starts a first-page request through MySearchEditListener.
        searchEdit.addTextChangedListener(new MySearchEditListener());

        quoteListView = (XListView) mainView.findViewById(R.id.quoteListView);
        adapter = new QuotationAdapter(context, list);
        quoteListView.setAdapter(adapter);

        quoteListView.setPullLoadEnable(true);
        quoteListView.setPullRefreshEnable(true);
        quoteListView.setXListViewListener(this);
        quoteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent();
                i = new Intent(context, QuotationDetailsActivity.class);
                // Subtracts one from the row position to index list. A tap at position 1 reads
                // list.get(0).
                i.putExtra("Uid", list.get(position - 1).getUid());
                startActivity(i);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                ifSearchState = true;
                searchLayout.setVisibility(View.VISIBLE);
                rightBtn.setVisibility(View.GONE);
                break;
            // Closes the search bar. Its setText("") fires the text watcher, which sets keyword to
            // "" and reloads page 1, so the unfiltered list comes back.
            case R.id.btn_search:
                ifSearchState = false;
                searchLayout.setVisibility(View.GONE);
                rightBtn.setVisibility(View.VISIBLE);
                page = 1;
                searchEdit.setText("");
                break;
            case R.id.leftText:
                ((Activity)context).finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
        quoteListView.setRefreshTime(ActivityHelper.getDateTime());
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request. A failed or empty response steps the count back
        // in the request callbacks.
        page++;
        getData();
        // Runs before the response arrives. The callback notifies the adapter again once the new
        // rows are in list.
        adapter.notifyDataSetChanged();
    }

    private void getData() {
        BaseRequestParams params = new BaseRequestParams(context);
        // The page is sent as a string. For example, after two load-mores from a fresh refresh
        // this sends "3".
        params.addBodyParameter("pageNumber", page + "");
        params.addBodyParameter("pageSize", "15");
        params.addBodyParameter("keyword", keyword);
        // Offline, no request is sent. The else branch shows a toast, stops both list indicators
        // and undoes a load-more's page increment.
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST,
                    "http://203.0.113.10:8084/qlmm/api/company/quote/list", params,
                    new BaseRequestCallBack<String>(context) {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Shows the dialog and then swaps its content for a freshly inflated
                            // GIF layout on every request start.
                            progressDialog.show();
                            View view = LayoutInflater
                                    .from(context)
                                    .inflate(
                                            com.mivevel.nurserystock.R.layout.progress_dialog,
                                            null);
                            com.mivevel.nurserystock.view.GifView gifView = (GifView) view
                                    .findViewById(com.mivevel.nurserystock.R.id.gifView);
                            gifView.setMovieResource(com.mivevel.nurserystock.R.drawable.loading);
                            progressDialog.setContentView(view );
                        }

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            // Hidden before parsing, so the dialog also goes away when parsing
                            // throws.
                            progressDialog.hide();
                            try {
                                Gson gson = new Gson();
                                QuoteResult bean = gson.fromJson(
                                        responseInfo.result,
                                        QuoteResult.class);
                                if (bean.isSuccess()) {
                                    // Page 1 comes from a refresh, a search or the receiver, so
                                    // its result replaces the list instead of extending it.
                                    if (page == 1) {
                                        // Empties the old list object, which the adapter still
                                        // holds, before the new reference is assigned.
                                        list.clear();
                                        list = bean.getResult().getItemList();
                                        if (list.size() == 0) {
                                            Toast.makeText(context,
                                                    "暂无数据", Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                        // Turns load-more back on, since an empty later page turns
                                        // it off.
                                        quoteListView.setPullLoadEnable(true);
                                    } else {
                                        if (bean.getResult().getItemList()
                                                .size() == 0) {
                                            quoteListView
                                                    .setPullLoadEnable(false);
                                            Toast.makeText(context,
                                                    "已无更多数据",
                                                    Toast.LENGTH_SHORT).show();
                                            // Undoes the load-more increment. For example, if page
                                            // 3 comes back empty, page returns to 2 and load-more
                                            // stays off until a page-1 load turns it back on.
                                            page--;
                                        } else {
                                            list.addAll(bean.getResult()
                                                    .getItemList());
                                        }
                                    }
                                    // Needed on both branches: on page 1 the list reference
                                    // changed, and on later pages the same list grew.
                                    adapter.setList(list);
                                    adapter.notifyDataSetChanged();
                                    quoteListView.stopRefresh();
                                    quoteListView.stopLoadMore();
                                } else {
                                    // Shows the server's message when it reports failure, and
                                    // rolls back any load-more increment.
                                    Toast.makeText(context, bean.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                    quoteListView.stopRefresh();
                                    quoteListView.stopLoadMore();
                                    if (page > 1) {
                                        page--;
                                    }
                                }
                            } catch (Exception e) {
                                quoteListView.stopRefresh();
                                quoteListView.stopLoadMore();
                                if (page > 1) {
                                    page--;
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String arg1) {
                            // Network or server error: stops both indicators, rolls back a
                            // load-more increment, hides the dialog and shows a generic failure
                            // toast.
                            quoteListView.stopRefresh();
                            quoteListView.stopLoadMore();
                            if (page > 1) {
                                page--;
                            }
                            progressDialog.hide();
                            Toast.makeText(context, R.string.ToastOnFailure,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(context, R.string.ToastConfirmNetWork,
                    Toast.LENGTH_SHORT).show();
            quoteListView.stopRefresh();
            quoteListView.stopLoadMore();
            if (page > 1) {
                page--;
            }
        }
    }

    /**
     * When the search bar is open, Back closes it, clears the text (which reloads page 1 through
     * the watcher) and returns false. In every other case it returns true, and the caller decides
     * what each value means.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && ifSearchState) {
            ifSearchState = false;
            searchLayout.setVisibility(View.GONE);
            rightBtn.setVisibility(View.VISIBLE);
            page = 1;
            searchEdit.setText("");
            return false;
        }

        return true;
    }

    /**
     * Only onTextChanged does anything; the other two callbacks are empty.
     */
    class MySearchEditListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            // Reads from the static searchEdit rather than the passed sequence. Each changed
            // character resets the query to page 1 and sends one request.
            keyword = searchEdit.getText().toString().trim();
            page = 1;
            getData();
        }

    }
}
