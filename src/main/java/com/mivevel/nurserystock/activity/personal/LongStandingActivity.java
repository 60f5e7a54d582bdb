/*
 * Lists workstations page by page, 15 per page, filtered by an area code that the user picks in
 * ScreenSelectActivity. Three fields are shared by all entry points: page, areaCode and
 * LongStandingList. onRefresh resets the page to 1 and the area to nationwide, onLoadMore moves to
 * the next page, and onActivityResult resets the page and sets the code of the most specific area
 * chosen. Each of these then calls LongStandingList, which on success replaces the list for page 1
 * or appends to it for later pages, and rolls the page back when a request cannot complete. The
 * adapter shows each station's name, contact person, star rating, address and phone, and tapping
 * the phone row places a call.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.mivevel.nurserystock.activity.search.ScreenSelectActivity;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.bean.LongStandingBean;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 站长通-按地区列出工作站
 */
public class LongStandingActivity extends BaseActivity implements XListView.IXListViewListener {

    @ViewInject(R.id.pu_top_btn_right)
    private ImageView pu_top_btn_right;
    @ViewInject(R.id.lay_zhanzhang_adress)
    private LinearLayout lay_zhanzhang_adress;
    @ViewInject(R.id.list_long_standing)
    private XListView list_long_standing;
    private LongStandingAdpter longStandingAdpter;
    @ViewInject(R.id.txt_zhanzhang_adress)
    private TextView txt_zhanzhang_adress;

    private Context context;
    /**
     * A 1-based page number sent with each request. onLoadMore increases it before the request,
     * and the failure paths decrease it again so that a retry asks for the same page.
     */
    int page = 1;
    /**
     * For page 1 this is replaced by the server's list; later pages are appended to it. It is
     * handed to the adapter after every successful response.
     */
    private List<LongStandingBean.LongStandingResult> LongStandingList = new ArrayList<LongStandingBean.LongStandingResult>();
    AreaDB proviceBean;
    AreaDB cityBean;
    AreaDB districtBean;
    AreaDB streetBean;
    /**
     * An empty code means the whole country, shown as "全国" in the address bar; it is sent as the
     * areaCode body parameter.
     */
    java.lang.String areaCode = "";

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_long_standing);
        ViewUtils.inject(this);
        context = this;
        // The right title icon and the address bar both open the area picker through
        // RightClickListener.
        setTitleWithRightImg("站长通", R.drawable.icon_screen, new RightClickListener());
        list_long_standing.setXListViewListener(this);
        list_long_standing.setPullLoadEnable(true);

        txt_zhanzhang_adress.setText("全国");
        // The first load uses page 1 and an empty area code, so it lists stations nationwide.
        LongStandingList(areaCode);
        longStandingAdpter = new LongStandingAdpter(context, LongStandingList);
        list_long_standing.setAdapter(longStandingAdpter);
        lay_zhanzhang_adress.setOnClickListener(new RightClickListener());
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6321 is the request code used in RightClickListener, and 1236 is the result code this
        // screen accepts from the picker.
        if (requestCode == 6321 && resultCode == 1236) {
            proviceBean = (AreaDB) data.getSerializableExtra("proviceBean");
            cityBean = (AreaDB) data.getSerializableExtra("cityBean");
            districtBean = (AreaDB) data.getSerializableExtra("districtBean");
            streetBean = (AreaDB) data.getSerializableExtra("streetBean");
            java.lang.String addstr = data.getStringExtra("addStr");
            // If the picker returns its placeholder text, no area is treated as chosen: the label
            // shows "全国" and the code is cleared.
            if (addstr.equals("请选择地区")) {
                addstr = "全国";
                areaCode = "";
            }
            txt_zhanzhang_adress.setText(addstr);
            // The page is reset so that results for the new filter replace the list instead of
            // being appended.
            page = 1;

            // the most specific selected area wins
            if (districtBean != null) {
                areaCode = districtBean.getCode();
            } else {
                if (cityBean != null) {
                    areaCode = cityBean.getCode();
                } else {
                    if (proviceBean != null) {
                        areaCode = proviceBean.getCode();
                    }
                }
            }
            LongStandingList(areaCode);
        }
    }

    public void LongStandingList(java.lang.String areaCode) {
        BaseRequestParams params = new BaseRequestParams(context);
        // The page is sent as a decimal string; pageSize is fixed at 15.
        params.addBodyParameter("page", new StringBuilder(java.lang.String.valueOf(page)).toString());
        params.addBodyParameter("pageSize", "15");
        params.addBodyParameter("areaCode", areaCode);
        // The workstationUId stored in shared preferences is sent with every request.
        params.addBodyParameter("workstationUId", SharedDataUtil.getSharedStringData(context, "workstationUId"));

        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/wrokStationListoutme",
                    params, new BaseRequestCallBack<java.lang.String>(context) {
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
                            LongStandingBean bean = new Gson().fromJson(
                                    responseInfo.result, LongStandingBean.class);
                            if (bean.isSuccess()) {
                                // On page 1 the old rows are cleared first. An empty result leaves
                                // the list empty and shows a "no data" toast, and load-more is
                                // turned back on in case an earlier filter had reached the end.
                                if (page == 1) {
                                    LongStandingList.clear();
                                    if (bean.getResult().size() == 0) {
                                        showToast("暂无数据");
                                    } else {
                                        // The field now points to the server's list object, and
                                        // setList below points the adapter to it as well.
                                        LongStandingList = bean.getResult();
                                    }
                                    list_long_standing.setPullLoadEnable(true);
                                } else {
                                    // An empty later page turns off load-more and shows a "no more
                                    // data" toast; page keeps the number of that empty page until
                                    // a refresh or a new filter resets it to 1.
                                    if (bean.getResult().size() == 0) {
                                        list_long_standing.setPullLoadEnable(false);
                                        showToast("已无更多数据");
                                    } else {
                                        LongStandingList.addAll(bean.getResult());
                                    }
                                }
                                // setList already calls notifyDataSetChanged, so the next line
                                // redraws the rows a second time.
                                longStandingAdpter.setList(LongStandingList);
                                longStandingAdpter.notifyDataSetChanged();
                                // Both indicators are stopped because either a refresh or a
                                // load-more may have started this request.
                                list_long_standing.stopRefresh();
                                list_long_standing.stopLoadMore();
                            } else {
                                showToast(bean.getMsg());
                                list_long_standing.stopRefresh();
                                list_long_standing.stopLoadMore();
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, java.lang.String arg1) {
                            hideLoading();
                            showToast(R.string.ToastOnFailure);
                            // For example, if page 2 fails, page goes back to 1 and the next
                            // load-more asks for page 2 again; page never goes below 1.
                            if (page > 1) {
                                page--;
                            }
                            list_long_standing.stopRefresh();
                            list_long_standing.stopLoadMore();
                        }
                    });
        } else {
            // Offline follows the same rollback and stops the indicators without sending anything.
            showToast(R.string.ToastConfirmNetWork);
            if (page > 1) {
                page--;
            }
            list_long_standing.stopRefresh();
            list_long_standing.stopLoadMore();
        }

    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh also drops any area filter and goes back to the nationwide list.
        page = 1;
        areaCode = "";
        txt_zhanzhang_adress.setText("全国");
        LongStandingList(areaCode);
        // This only redraws the current rows; the new data arrives later in onSuccess.
        longStandingAdpter.notifyDataSetChanged();
        // The header shows the current time as the last refresh time.
        list_long_standing.setRefreshTime(ActivityHelper.getDateTime());
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; the failure and offline paths in LongStandingList undo
        // it.
        page++;
        LongStandingList(areaCode);
        longStandingAdpter.notifyDataSetChanged();
    }

    public class LongStandingAdpter extends BaseAdapter {

        private Context context;
        private List<LongStandingBean.LongStandingResult> list = new ArrayList<LongStandingBean.LongStandingResult>();
        private ViewHandler viewHandler;

        public LongStandingAdpter(Context context,
                                  List<LongStandingBean.LongStandingResult> list) {
            this.context = context;
            // A null list becomes an empty one, so getCount returns 0.
            this.list = list == null ? new ArrayList<LongStandingBean.LongStandingResult>() : list;
        }

        public void setList(List<LongStandingBean.LongStandingResult> list) {
            this.list = list == null ? new ArrayList<LongStandingBean.LongStandingResult>() : list;
            notifyDataSetChanged();
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        public View getView(int arg0, View layout, ViewGroup arg2) {
            // Row views and their child widgets are created only when no recycled view is passed
            // in; otherwise the cached holder is taken from the tag.
            if (layout == null) {
                layout = LayoutInflater.from(context).inflate(
                        R.layout.long_standing_list_item, null);
                viewHandler = new ViewHandler();
                viewHandler.txt_gongzuozhan = (TextView) layout
                        .findViewById(R.id.txt_gongzuozhan);
                viewHandler.txt_long_name = (TextView) layout
                        .findViewById(R.id.txt_long_name);
                viewHandler.txt_long_starLevel = (RatingBar) layout
                        .findViewById(R.id.txt_long_starLevel);
                viewHandler.txt_long_ardress = (TextView) layout
                        .findViewById(R.id.txt_long_ardress);
                viewHandler.txt_long_phone = (TextView) layout
                        .findViewById(R.id.txt_long_phone);
                viewHandler.rl_zhanz_phone = (RelativeLayout) layout
                        .findViewById(R.id.rl_zhanz_phone);
                layout.setTag(viewHandler);
            } else {
                viewHandler = (ViewHandler) layout.getTag();
            }

            viewHandler.txt_gongzuozhan.setText(list.get(arg0)
                    .getWorkstationName());
            viewHandler.txt_long_name.setText(list.get(arg0).getChargelPerson());
            // The rating bar is display-only, so users cannot change the star level.
            viewHandler.txt_long_starLevel.setIsIndicator(true);

            viewHandler.txt_long_starLevel.setRating(list.get(arg0).getStarLevelApi());
            viewHandler.txt_long_ardress.setText(list.get(arg0).getAreaall());
            viewHandler.txt_long_phone.setText(list.get(arg0).getPhone());
            // A new listener is set on each bind. It captures this row's position and reads the
            // phone number from the list when tapped, so a recycled row calls the number of the
            // station it currently shows.
            viewHandler.rl_zhanz_phone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    java.lang.String phone = list.get(arg0).getPhone();
                    ActivityHelper.call(context, phone);
                }
            });
            return layout;
        }

        class ViewHandler {
            private TextView txt_gongzuozhan;
            private TextView txt_long_name;
            private RatingBar txt_long_starLevel;
            private TextView txt_long_ardress;
            private TextView txt_long_phone;
            private RelativeLayout rl_zhanz_phone;
        }
    }

    /**
     * Shared by the title icon and the address bar; both open the area picker.
     */
    public class RightClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ScreenSelectActivity.class);
            // These extras ask the picker for an address only, without the street level.
            intent.putExtra("JustSelectAddres", true);
            intent.putExtra("CanSelectStreet", false);
            // The picker is started only when it is not already the top activity, so a quick
            // second tap does not stack a second copy.
            if (!ActivityHelper.isActivityTopRunning(context,
                    "com.mivevel.nurserystock.activity.search.ScreenSelectActivity")) {
                startActivityForResult(intent, 6321);
            }
        }
    }

}
