/*
 * Shows a company's qualification records in a paged pull-to-refresh grid and lets the user add,
 * edit, view or delete them. QualificationList posts the company id and page number, and its
 * callback merges each reply into the shared list field before pushing it into
 * QualificationAdapter. A long press turns on isMulChoice and rebuilds the adapter so every cell
 * shows its edit/delete row. The back key or left button turns it off the same way, or finishes
 * when it is already off. Add and edit open AddQualificationActivity for a result, delete goes
 * through a bottom confirmation popup to Delate, and both a successful delete and a matching
 * result reload from page 1.
 */
package com.mivevel.nurserystock.gongcheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.gongcheng.bean.QualificationBean;
import com.mivevel.nurserystock.gongcheng.bean.QualificationResult;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.BottowPopupWindow;
import com.mivevel.nurserystock.zhanzhang.activity.HonorImgDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 资质
 *
 */
public class MyQualificationActivity extends BaseActivity implements OnClickListener {
    @ViewInject(R.id.pull_refresh_grid)
    private PullToRefreshGridView gc_center_list;
    private Context context;
    @ViewInject(R.id.topLayout)
    private RelativeLayout customTitlebar;
    @ViewInject(R.id.pu_top_btn_left)
    private ImageView pu_top_btn_left;
    @ViewInject(R.id.pu_top_txt_title)
    private TextView pu_top_txt_title;
    @ViewInject(R.id.pu_top_btn_right)
    private ImageView rightImg;
    @ViewInject(R.id.pu_top_right_text)
    private TextView rightText;
    private QualificationAdapter qualificationAdapter;
    /**
     * Read by the adapter constructor and by setList to give every row's action bar VISIBLE or
     * GONE, so it must be set before the adapter is rebuilt or setList is called.
     */
    boolean isMulChoice = false;
    @ViewInject(R.id.mainLayout)
    private View mainLayout;
    BottowPopupWindow menuWindow;
    /**
     * Company id from the launch extra "companyId", sent as "uid" with every list request and
     * passed to the add/edit screen.
     */
    private java.lang.String Uid;
    /**
     * One-based number of the last requested page; failure paths step it back so a failed pull-up
     * asks for the same page again.
     */
    private int page = 1;
    /**
     * The same instance is handed to every adapter and back through setList, so the activity and
     * adapter always share one list.
     */
    private List<QualificationBean> list = new ArrayList<QualificationBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zz_activity_my_honnor);
        // Must run before initView, which dereferences the injected views.
        ViewUtils.inject(this);
        context = this;
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pu_top_btn_left:
                // In multi-choice mode the left button only leaves that mode: a fresh adapter
                // built with isMulChoice false hides every action row.
                if (isMulChoice) {
                    isMulChoice = false;
                    qualificationAdapter = new QualificationAdapter(context, list);
                    gc_center_list.setAdapter(qualificationAdapter);
                } else {
                    finish();
                }

                break;
            case R.id.pu_top_right_text:
                Intent intent = new Intent();
                intent = new Intent(context, AddQualificationActivity.class);
                // Sends type 0 with only the company id, whereas the edit button sends type 1 with
                // the record's fields.
                intent.putExtra("type", 0);
                intent.putExtra("uid", Uid);
                // The reply comes back to onActivityResult, which checks this same request code.
                startActivityForResult(intent, 1479);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in both branches without calling super, and the method then returns
        // false.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMulChoice) {
                isMulChoice = false;
                qualificationAdapter = new QualificationAdapter(context, list);
                gc_center_list.setAdapter(qualificationAdapter);
            } else {
                finish();
            }
            return flag;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reads the company id first because QualificationList sends it; the request is asynchronous,
     * so the adapter set just after it is already in place when the reply calls setList.
     */
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            Uid = intent.getStringExtra("companyId");
        }

        customTitlebar.setBackgroundColor(context.getResources().getColor(R.color.orange));
        pu_top_txt_title.setText("公司资质");
        rightImg.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("添加");
        pu_top_btn_left.setOnClickListener(this);
        rightText.setOnClickListener(this);
        initIndicator();
        QualificationList();
        qualificationAdapter = new QualificationAdapter(context, list);
        gc_center_list.setAdapter(qualificationAdapter);
        gc_center_list.setOnRefreshListener(new OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                Log.e("TAG", "onPullDownToRefresh");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间：" + ActivityHelper.getDateTime());
                // Resetting to 1 makes the success callback clear and replace the list instead of
                // appending.
                page = 1;
                QualificationList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                Log.e("TAG", "onPullUpToRefresh");
                // Incremented before the request; the failure and no-network paths decrement it
                // again.
                page = page + 1;
                QualificationList();
            }

        });

    }

    /**
     * 资质列表
     */
    private void QualificationList() {
        // Posts uid, pageNumber and a page size of 2, so page 3 asks for the third pair of
        // records; without a network connection it only shows a toast, rolls page back and stops
        // the refresh animation.
        BaseRequestParams params = new BaseRequestParams(context);
        params.addBodyParameter("uid", Uid);
        params.addBodyParameter("pageNumber", java.lang.String.valueOf(page));
        params.addBodyParameter("pageSize", "2");

        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils http = new HttpUtils();
            http.send(HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/qualification/list", params,
                    new BaseRequestCallBack<java.lang.String>(context) {
                @Override
                public void onStart() {
                    super.onStart();
                    showLoading();
                }

                @Override
                public void onCancelled() {
                    super.onCancelled();
                    gc_center_list.onRefreshComplete();
                }

                @Override
                public void onSuccess(ResponseInfo<java.lang.String> responseInfo) {
                    super.onSuccess(responseInfo);
                    hideLoading();
                    try {
                        QualificationResult bean = new Gson().fromJson(responseInfo.result, QualificationResult.class);
                        // Page 1 replaces the list's contents, while later pages append; an empty
                        // later page only shows a toast and keeps page at its new value, so the
                        // next pull-up asks for the page after it.
                        if (bean.isSuccess()) {
                            if (page == 1) {
                                list.clear();
                                if (bean.getResult().getList() != null) {
                                    list.addAll(bean.getResult().getList());
                                }
                                if (list == null || list.size() == 0) {
                                    showToast("暂无数据");
                                }
                            } else {
                                if (bean.getResult().getList() == null || bean.getResult().getList().size() == 0) {
                                    showToast("已无更多数据");
                                } else {
                                    list.addAll(bean.getResult().getList());
                                }
                            }
                            // setList also gives every current index a visiblecheck entry, which
                            // getView unboxes; a row without an entry would throw a
                            // NullPointerException there.
                            qualificationAdapter.setList(list);
                            qualificationAdapter.notifyDataSetChanged();
                            gc_center_list.onRefreshComplete();
                        } else {
                            showToast(bean.getMsg());
                            gc_center_list.onRefreshComplete();
                        }
                    } catch (Exception e) {
                        gc_center_list.onRefreshComplete();
                    }

                }

                @Override
                public void onFailure(HttpException error, java.lang.String msg) {
                    hideLoading();
                    showToast(R.string.ToastOnFailure);
                    // Steps back only above 1, so a failed first page keeps page at 1.
                    if (page > 1) {
                        page = page - 1;
                    }
                    gc_center_list.onRefreshComplete();

                }
            });
        } else {
            showToast(R.string.ToastConfirmNetWork);
            if (page > 1) {
                page = page - 1;
            }
            gc_center_list.onRefreshComplete();
        }
    }

    /**
     * Posts one record's uid to the delete endpoint; on success it reloads from page 1, so rows
     * from later pages drop off until the user pulls up again.
     */
    private void Delate(java.lang.String uid) {
        BaseRequestParams params = new BaseRequestParams(context);
        params.addBodyParameter("uid", uid);
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils http = new HttpUtils();
            http.send(HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/qualification/delete", params,
                    new BaseRequestCallBack<java.lang.String>(context) {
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
                public void onSuccess(ResponseInfo<java.lang.String> responseInfo) {
                    super.onSuccess(responseInfo);
                    hideLoading();
                    try {
                        BaseBean bean = new Gson().fromJson(responseInfo.result, BaseBean.class);
                        if (bean.isSuccess()) {
                            showToast("删除成功");
                            page = 1;
                            QualificationList();
                        } else {
                            // Shows the server's own message directly through Toast instead of the
                            // showToast helper.
                            Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // An unreadable reply still reloads from page 1, so the grid shows
                        // whatever the server now holds.
                        showToast(R.string.ToastOnFailure);
                        page = 1;
                        QualificationList();
                    }

                }

                @Override
                public void onFailure(HttpException error, java.lang.String msg) {
                    hideLoading();
                    showToast(R.string.ToastOnFailure);

                }
            });
        } else {
            showToast(R.string.ToastConfirmNetWork);
        }
    }

    /**
     * 资质列表
     */
    public class QualificationAdapter extends BaseAdapter {
        /**
         * After construction or setList this is the activity's list object, not a copy.
         */
        List<QualificationBean> list = new ArrayList<QualificationBean>();
        /**
         * Maps row position to the visibility used for that row's edit/delete bar; entries are
         * written for indexes 0 to size-1 and never removed, so keys left over from a longer list
         * stay.
         */
        public HashMap<Integer, Integer> visiblecheck = new HashMap<Integer, Integer>();
        private ViewHandler viewHandler;
        private BitmapUtils bitmapUtils;
        private Context context;

        /**
         * A null list is replaced by an empty one, so getCount never sees null.
         */
        public QualificationAdapter(Context context, List<QualificationBean> list) {

            this.context = context;
            if (list == null)
                list = new ArrayList<QualificationBean>();
            this.list = list;
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.not_img_nor);
            bitmapUtils.configDefaultLoadingImage(R.drawable.load_img_nor);
            // isMulChoice is read from the enclosing activity at construction time, which is why
            // the activity rebuilds the adapter after changing it.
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

        public void setList(List<QualificationBean> list2) {
            if (list2 == null)
                list2 = new ArrayList<QualificationBean>();
            this.list = list2;
            if (isMulChoice) {
                for (int i = 0; i < list2.size(); i++) {
                    visiblecheck.put(i, View.VISIBLE);
                }
            } else {
                for (int i = 0; i < list2.size(); i++) {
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
            // The id is just the position, so it changes whenever rows are inserted or removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            final QualificationBean bean;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.zz_my_hinor_list_item, null);
                viewHandler = new ViewHandler();
                viewHandler = new ViewHandler();
                viewHandler.zz_txt_honorname = (TextView) convertView.findViewById(R.id.zz_txt_honorname);
                viewHandler.zz_txt_datatime = (TextView) convertView.findViewById(R.id.zz_txt_datatime);
                viewHandler.zz_txt_rongyu_bianji = (TextView) convertView.findViewById(R.id.zz_txt_rongyu_bianji);
                viewHandler.zz_txt_rongyu_shanchu = (TextView) convertView.findViewById(R.id.zz_txt_rongyu_shanchu);
                viewHandler.gc_txt_jibie = (TextView) convertView.findViewById(R.id.gc_txt_jibie);
                viewHandler.zz_img_honor = (ImageView) convertView.findViewById(R.id.zz_img_honor);
                viewHandler.zz_lay_rongyu_order = (LinearLayout) convertView.findViewById(R.id.zz_lay_rongyu_order);
                convertView.setTag(R.id.tag_first, viewHandler);
            } else {
                viewHandler = (ViewHandler) convertView.getTag(R.id.tag_first);
            }
            // Set on every bind because a recycled view may have shown another position before.
            convertView.setTag(R.id.tag_second, position);
            bean = list.get(position);
            viewHandler.zz_lay_rongyu_order.setVisibility(visiblecheck.get(position));
            viewHandler.zz_txt_honorname.setText(bean.getCompanyQualification());
            viewHandler.zz_txt_datatime.setText(bean.getAcqueTime());
            // The grid thumbnail uses getAttachment, while the detail screen opened on click
            // receives getImage.
            bitmapUtils.display(viewHandler.zz_img_honor, bean.getAttachment());

            viewHandler.gc_txt_jibie.setVisibility(View.VISIBLE);
            viewHandler.gc_txt_jibie.setText(bean.getLevel());

            // The buttons carry their row position as a tag, which the click handlers read back
            // from the clicked view.
            viewHandler.zz_txt_rongyu_shanchu.setTag(position);
            viewHandler.zz_txt_rongyu_bianji.setTag(position);

            // Listeners are recreated on each bind so they capture this row's bean rather than one
            // from a previous use of the view.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, HonorImgDetailActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("url", bean.getImage());
                    intent.putExtra("name", bean.getCompanyQualification());
                    intent.putExtra("time", bean.getAcqueTime());
                    intent.putExtra("issuingAuthority", bean.getIssuingAuthority());
                    startActivity(intent);
                }
            });

            // The new adapter built here fills its own visiblecheck with VISIBLE for every row
            // from isMulChoice, replacing the map filled just before.
            convertView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {
                    isMulChoice = true;
                    for (int i = 0; i < list.size(); i++) {
                        qualificationAdapter.visiblecheck.put(i, View.VISIBLE);
                    }
                    qualificationAdapter = new QualificationAdapter(context, list);
                    gc_center_list.setAdapter(qualificationAdapter);
                    // Returning true consumes the long press, so the row's click listener does not
                    // also open the detail screen.
                    return true;
                }

            });
            viewHandler.zz_txt_rongyu_bianji.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Leaves multi-choice mode in place: setList rewrites every entry to GONE and
                    // refreshes without replacing the adapter.
                    isMulChoice = false;
                    int p = (Integer) v.getTag();
                    setList(list);

                    Intent intent = new Intent(context, AddQualificationActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("uid", Uid);
                    // "qualificationId" carries the record's own uid, while "uid" above carries
                    // the company id.
                    intent.putExtra("qualificationId", bean.getUid());
                    intent.putExtra("url", bean.getAttachment());
                    intent.putExtra("name", bean.getCompanyQualification());
                    intent.putExtra("time", bean.getAcqueTime());
                    intent.putExtra("issuingAuthority", bean.getIssuingAuthority());
                    intent.putExtra("level", bean.getLevel());
                    startActivityForResult(intent, 1479);
                }
            });
            viewHandler.zz_txt_rongyu_shanchu.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hides the action rows before the confirmation popup so the grid is back in
                    // normal mode whether or not the user confirms.
                    isMulChoice = false;
                    setList(list);

                    int pionse = (Integer) v.getTag();
                    // The record is looked up by the tagged position in the current list, then its
                    // uid is passed to the delete dialog.
                    showDialog(list.get(pionse).getUid());

                }
            });

            return convertView;
        }

        class ViewHandler {
            private ImageView zz_img_honor;
            private TextView zz_txt_honorname;
            private TextView zz_txt_datatime;
            private LinearLayout zz_lay_rongyu_order;
            private TextView zz_txt_rongyu_bianji;
            private TextView zz_txt_rongyu_shanchu;
            private TextView gc_txt_jibie;
        }
    }

    /**
     * Reloads from page 1 only when the add/edit screen finishes with result code 9637 for request
     * 1479; any other result leaves the grid as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1479 && resultCode == 9637) {
            page = 1;
            QualificationList();
        }
    }

    private void initIndicator() {

        // The (true, false) proxy sets the pull-down header labels, and the (false, true) proxy
        // sets the pull-up footer labels.
        ILoadingLayout startLabels = gc_center_list.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在加载...");
        startLabels.setReleaseLabel("松开刷新数据");

        ILoadingLayout endLabels = gc_center_list.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("松开加载更多数据");

    }

    /**
     * 删除确认弹出框
     */
    private void showDialog(final java.lang.String uid) {
        // The popup's click listener dismisses it first, then calls Delate with the uid captured
        // from the chosen row.
        menuWindow = new BottowPopupWindow(MyQualificationActivity.this, new OnClickListener() {

            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                Delate(uid);

            }
        }, "", "", "确认删除", "", true);

        // Anchored to mainLayout at the bottom centre with no offset.
        menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
