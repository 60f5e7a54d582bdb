/*
 * Shows the user's total score and a paged list of score records, fetched by POST and rendered
 * through an inner adapter. pageNumber is shared state: onRefresh and the broadcast receiver reset
 * it to 1, and onLoadMore increments it. getScore both sends pageNumber and uses it to decide
 * whether a reply replaces or extends the list, and every failure path steps it back. Gson maps
 * each reply onto the nested ScoreResult types, whose records feed the list field the adapter
 * shows. The title's right button opens the exchange screen for a result, and a matching result
 * triggers a refresh.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mivevel.nurserystock.activity.personal.MyScoreActivity.ScoreResult.ScoreItem.ScoreBean;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分
 *
 */
public class MyScoreActivity extends BaseActivity implements XListView.IXListViewListener {
    @ViewInject(R.id.scoreListView)
    private XListView scoreListView;
    private Context context;
    private MyScoreAdpter adpter;
    @ViewInject(R.id.textScore)
    private TextView textScore;
    /**
     * Page that getScore requests next. Page 1 is the only value that makes a reply replace the
     * list instead of appending to it.
     */
    int pageNumber = 1;
    /**
     * Records asked for per page. A first page holding exactly this many records is taken to mean
     * more may follow, so pull-to-load stays enabled.
     */
    private int pageSize = 15;
    /**
     * Lets other components force a reload from the first page by sending a broadcast with the
     * action registered in onCreate.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            pageNumber = 1;
            getScore();

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score);
        ViewUtils.inject(this);
        context = this;
        // The right-hand title text opens the exchange screen through oclickListener.
        setTitleWithRightText("我的积分", "兑换", new oclickListener());
        scoreListView.setXListViewListener(this);
        scoreListView.setPullLoadEnable(true);
        scoreListView.setPullRefreshEnable(true);
        // The list field is initialized at its declaration, before onCreate runs, so the adapter
        // starts on an empty but non-null list.
        adpter = new MyScoreAdpter(context, list);
        scoreListView.setAdapter(adpter);
        getScore();
        // Unregistered in onDestroy, so the receiver is active only while this activity exists.
        registerReceiver(receiver, new IntentFilter("com.mivevel.nurserystock.activity.personal.MyScoreActivity.receiver"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh happens only for the request code used by oclickListener together with this
        // result code; any other result from the exchange screen leaves the list untouched.
        if (requestCode == 13589 && resultCode == 98531) {
            onRefresh();
        }
    }

    /**
     * Posts pageNumber and pageSize and applies the reply. Callers set pageNumber first. The
     * callbacks stop the list's refresh and load-more indicators on success, failure and the
     * offline path, but not on cancellation.
     */
    public void getScore() {
        BaseRequestParams params = new BaseRequestParams(context);
        // Both paging values are sent as decimal strings, e.g. page 2 and size 15 go out as "2"
        // and "15".
        params.addBodyParameter("pageNumber", new StringBuilder(pageNumber+"").toString());
        params.addBodyParameter("pageSize", new StringBuilder(pageSize+"").toString());
        // Without a network connection no request is made, and the else branch below rolls the
        // page back as a failure would.
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/integral/record", params, new BaseRequestCallBack<String>(context) {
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
                public void onSuccess(ResponseInfo<String> response) {
                    super.onSuccess(response);
                    hideLoading();
                    Gson gson = new Gson();
                    ScoreResult bean = gson.fromJson(response.result, ScoreResult.class);
                    if (bean.isSuccess()) {
                        // Page 1 replaces the list; any later page appends to it.
                        if(pageNumber==1){
                            // A missing result, a missing record list and an empty record list are
                            // treated alike: the rows are emptied and loading more is disabled.
                            if (bean.getResult() == null || bean.getResult().getRecord()==null||bean.getResult().getRecord().size()==0) {
                               list.clear();
                               showToast("暂无数据");
                               scoreListView.setPullLoadEnable(false);
                            }else{
                                // The field now points at the deserialized list, which setList
                                // below hands to the adapter.
                                list = bean.getResult().getRecord();    
                                // Exactly pageSize records keeps pull-to-load on. For example, 15
                                // records with pageSize 15 allow another page, while 9 records
                                // turn it off.
                                if(list.size()==pageSize){
                                    scoreListView.setPullLoadEnable(true);
                                }else{
                                    scoreListView.setPullLoadEnable(false);
                                }
                            }
                        }else{
                            // An empty later page disables further loading and keeps the rows
                            // already shown.
                            if (bean.getResult() == null || bean.getResult().getRecord()==null||bean.getResult().getRecord().size()==0) {
                                scoreListView.setPullLoadEnable(false);
                                showToast("已无更多数据");
                            }else{
                                // A non-empty later page is appended without changing
                                // pull-to-load. A short last page therefore still allows one more
                                // request, and that request disables loading if it comes back
                                // empty.
                                list.addAll(bean.getResult().getRecord());  
                            }
                        }
                        // Rebinding is needed because page 1 may have replaced the list object the
                        // adapter held.
                        adpter.setList(list);
                        adpter.notifyDataSetChanged();
                        scoreListView.stopRefresh();
                        scoreListView.stopLoadMore();
                        scoreListView.setRefreshTime(ActivityHelper.getDateTime());
                        // The total score shows an empty string when the result or its sum is
                        // missing.
                        textScore.setText(bean.getResult() == null || TextUtils.isEmpty(bean.getResult().getSumscore()) ? "" : bean.getResult().getSumscore());
                    } else {
                        showToast(bean.getMsg());
                        scoreListView.stopRefresh();
                        scoreListView.stopLoadMore();
                        // Undoes the increment made by onLoadMore so the next load-more asks for
                        // the same page again; page 1 is never lowered.
                        if(pageNumber!=1){
                            pageNumber--;
                        }
                    }

                }

                @Override
                public void onFailure(HttpException exception, String arg1) {
                    hideLoading();
                    showToast(R.string.ToastOnFailure);
                    scoreListView.stopRefresh();
                    scoreListView.stopLoadMore();
                    if(pageNumber!=1){
                        pageNumber--;
                    }
                }
            });
        } else {
            showToast(R.string.ToastConfirmNetWork);
            scoreListView.stopRefresh();
            scoreListView.stopLoadMore();
            if(pageNumber!=1){
                pageNumber--;
            }
        }
    }

    /**
     * Gson target for a whole reply. BaseBean supplies the success flag and message, and result
     * carries the total score and this page's records.
     */
    class ScoreResult extends BaseBean {
        private ScoreItem result;

        public ScoreItem getResult() {
            return result;
        }

        public void setResult(ScoreItem result) {
            this.result = result;
        }

        class ScoreItem extends BaseBean{
            private String sumscore;
            private List<ScoreBean> record;
            public String getSumscore() {
                return sumscore;
            }
            public void setSumscore(String sumscore) {
                this.sumscore = sumscore;
            }
            public List<ScoreBean> getRecord() {
                return record;
            }
            public void setRecord(List<ScoreBean> record) {
                this.record = record;
            }
            /**
             * One score entry. In the adapter, level becomes the row label, score the amount, and
             * taskType selects the sign, icon and color.
             */
            class ScoreBean{
                private String createTime;
                private String level;
                private String score;
                private String taskType;
                public String getCreateTime() {
                    return createTime;
                }
                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }
                public String getLevel() {
                    return level;
                }
                public void setLevel(String level) {
                    this.level = level;
                }
                public String getScore() {
                    return score;
                }
                public void setScore(String score) {
                    this.score = score;
                }
                public String getTaskType() {
                    return taskType;
                }
                public void setTaskType(String taskType) {
                    this.taskType = taskType;
                }
            }
        }
    }

    /**
     * Renders ScoreBean rows. The list it holds is never null, because both the constructor and
     * setList swap null for an empty list.
     */
    class MyScoreAdpter extends BaseAdapter {
        Context context;
        List<ScoreBean> list;

        public MyScoreAdpter(Context context, List<ScoreBean> list) {
            this.context = context;
            this.list = list == null ? new ArrayList<ScoreResult.ScoreItem.ScoreBean>() : list;
        }

        public void setList(List<ScoreBean> list) {
            this.list = list == null ? new ArrayList<ScoreResult.ScoreItem.ScoreBean>() : list;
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
         * Holder for the row currently being bound; reassigned on every getView call.
         */
        private ViewHandler viewHandler;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows inflate the item layout and cache their three text views in a holder stored
            // as the view's tag; recycled rows reuse that holder.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.activity_my_score_item, null);
                viewHandler = new ViewHandler();
                viewHandler.flagText = (TextView) convertView.findViewById(R.id.flagText);
                viewHandler.timeText = (TextView) convertView.findViewById(R.id.timeText);
                viewHandler.priceText = (TextView) convertView.findViewById(R.id.priceText);
                convertView.setTag(viewHandler);
            } else {
                viewHandler = (ViewHandler) convertView.getTag();
            }
            ScoreBean bean = list.get(position);
            viewHandler.timeText.setText(bean.getCreateTime() );
            String price = bean.getScore();

            // An empty or null score hides the amount view instead of showing blank text.
            if (!TextUtils.isEmpty(price)) {
                viewHandler.priceText.setVisibility(View.VISIBLE);
                viewHandler.priceText.setText(price);
            } else {
                viewHandler.priceText.setVisibility(View.GONE);
            }
            viewHandler.flagText .setText( bean.getLevel());
            // taskType "1" prefixes the amount with a plus sign, e.g. score "20" shows "+20", in
            // orange with one icon. Any other value, including null, keeps the plain score in
            // green with the other icon.
            if("1".equals(bean.getTaskType())){
                viewHandler.priceText.setText("+"+price);
                viewHandler.flagText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.my_xiaofei, 0, 0, 0);
                viewHandler.priceText.setTextColor(getResources().getColor(R.color.orange));
            }else{
                viewHandler.flagText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.my_duihuan, 0, 0, 0);
                viewHandler.priceText.setTextColor(getResources().getColor(R.color.green));
                
            }

            return convertView;
        }

        class ViewHandler {
            private TextView flagText;
            private TextView timeText;
            private TextView priceText;

        }

    }

    /**
     * Rows shown by the adapter. getScore clears, replaces or appends to this list depending on
     * the page and the reply.
     */
    private List<ScoreBean> list = new ArrayList<ScoreBean>();

    /**
     * 兑换
     */
    class oclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyScoreActivity.this, ScoreExchangeActivity.class);
            // This request code is the one onActivityResult checks before refreshing.
            startActivityForResult(intent, 13589);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts paging from page 1, so the reply replaces the list.
        pageNumber=1;
        getScore();
        adpter.notifyDataSetChanged();
        scoreListView.setRefreshTime(ActivityHelper.getDateTime());
    }

    @Override
    public void onLoadMore() {
        // Advances to the next page before requesting it; getScore's failure paths step it back.
        pageNumber++;
        getScore();
        adpter.notifyDataSetChanged();
    }
}
