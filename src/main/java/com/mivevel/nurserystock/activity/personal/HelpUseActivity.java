/*
 * Shows a list of help topics fetched once from the server and opens HelpUseDetailActivity with
 * the tapped topic's link and title. onCreate injects the views, binds an adapter to an initially
 * empty list and then calls getData, which posts a request and on success hands the parsed topics
 * to both the activity's list field and the adapter. A server-reported failure shows its message
 * and closes the screen, while a network failure only shows a toast. Pull-to-refresh and load-more
 * are both disabled, so the two listener callbacks do nothing.
 */
package com.mivevel.nurserystock.activity.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用帮助
 */
public class HelpUseActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Holds the activity itself; it is used for the intent, the adapter's inflation, the network
     * check and the request callback.
     */
    private Context context;
    @ViewInject(R.id.helpListView)
    private XListView helpListView;
    /**
     * The click handler reads topics from this field, so it must hold the same list the adapter
     * shows; onSuccess keeps them in step by passing the new list to setList.
     */
    private List<UseHelpListResult.UseHelpBean> list = new ArrayList<>();
    private UserHelpAdpter adapter;

    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_help);
        context = this;
        ViewUtils.inject(this);

        setTitle("使用帮助");

        // With both pulls off, onRefresh and onLoadMore are never needed and the data is loaded
        // only once, in onCreate.
        helpListView.setPullLoadEnable(false);
        helpListView.setPullRefreshEnable(false);
        helpListView.setXListViewListener(this);
        helpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // position is offset by the list header
                Intent intent = new Intent(context, HelpUseDetailActivity.class);
                // For example, tapping the first topic gives position 1, which maps to list index
                // 0; its link is sent under the extra key "ImgUrl".
                intent.putExtra("ImgUrl", list.get(arg2 - 1).getLink());
                intent.putExtra("Title", list.get(arg2 - 1).getTitle());
                startActivity(intent);
            }
        });
        // The adapter starts with the same empty list instance as the activity field.
        adapter = new UserHelpAdpter(context, list);
        helpListView.setAdapter(adapter);

        // Called after the adapter exists, because onSuccess calls adapter.setList.
        getData();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    public void getData() {
        // When offline, only a toast is shown and no request is sent, so the list stays empty.
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/memhelp/lists",
                    new BaseRequestCallBack<java.lang.String>(context) {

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
                        public void onSuccess(ResponseInfo<java.lang.String> responseInfo) {
                            super.onSuccess(responseInfo);
                            hideLoading();
                            // Gson maps the JSON body onto UseHelpListResult; isSuccess and getMsg
                            // come from BaseBean.
                            UseHelpListResult result = new Gson().fromJson(responseInfo.result, UseHelpListResult.class);
                            if (result.isSuccess()) {
                                list = result.getResult();
                                adapter.setList(list);
                            } else {
                                showToast(result.getMsg());
                                // On a server-reported failure, the message is shown and the
                                // screen is closed.
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, java.lang.String arg1) {
                            // On a network error, the screen stays open and the current list is
                            // kept.
                            showToast(R.string.ToastOnFailure);
                            hideLoading();
                        }
                    });
        } else {
            showToast(R.string.ToastConfirmNetWork);
        }
    }

    /**
     * Url帮助列表
     */
    class UseHelpListResult extends BaseBean {
        /**
         * Gson fills this from the JSON field named "result"; each entry carries uid, link and
         * title, and this screen reads only link and title.
         */
        private List<UseHelpBean> result;

        public java.util.List<UseHelpBean> getResult() {
            return result;
        }

        public void setResult(java.util.List<UseHelpBean> result) {
            this.result = result;
        }

        class UseHelpBean {
            private java.lang.String uid;
            private java.lang.String link;
            private java.lang.String title;

            public java.lang.String getUid() {
                return uid;
            }

            public void setUid(java.lang.String uid) {
                this.uid = uid;
            }

            public java.lang.String getLink() {
                return link;
            }

            public void setLink(java.lang.String link) {
                this.link = link;
            }

            public java.lang.String getTitle() {
                return title;
            }

            public void setTitle(java.lang.String title) {
                this.title = title;
            }
        }
    }

    /**
     * Shows one row per topic, with only the title set on the row's nameText.
     */
    public class UserHelpAdpter extends BaseAdapter {
        private Context context;
        private List<UseHelpListResult.UseHelpBean> list;
        private ViewHandler viewHandler;

        public UserHelpAdpter(Context context, List<UseHelpListResult.UseHelpBean> list) {
            this.context = context;
            // A null list is turned into an empty one, so getCount returns 0 instead of throwing.
            this.list = list == null ? new ArrayList<UseHelpListResult.UseHelpBean>() : list;
        }

        public void setList(List<UseHelpListResult.UseHelpBean> list) {
            this.list = list == null ? new ArrayList<UseHelpListResult.UseHelpBean>() : list;
            // Redraws the rows from the new list; the activity relies on this instead of calling
            // notify itself.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The row id is simply its position.
            return arg0;
        }

        @Override
        public View getView(int arg0, View layout, ViewGroup arg2) {
            // A new row is inflated and its TextView cached in a tag holder only when no recycled
            // view is given; reused rows get the holder back through getTag.
            if (layout == null) {
                layout = LayoutInflater.from(context).inflate(R.layout.activity_my_order_foot_item, null);
                viewHandler = new ViewHandler();
                viewHandler.nameText = (TextView) layout.findViewById(R.id.nameText);
                layout.setTag(viewHandler);
            } else {
                viewHandler = (ViewHandler) layout.getTag();
            }
            UseHelpListResult.UseHelpBean bean = list.get(arg0);

            viewHandler.nameText.setText(bean.getTitle());

            return layout;
        }

        class ViewHandler {
            private TextView nameText;
        }
    }
}
