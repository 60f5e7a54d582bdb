/*
 * Shows supply listings in three swipeable tabs and loads them with POST requests through xUtils
 * HttpUtils, parsing the JSON with Gson. Each tab is an XListView with its own data list and page
 * counter. onCreateView reads search filters from the fragment arguments, builds the pager and
 * then selects tab 0, which starts the first load. Tab taps, page swipes, pull-to-refresh and
 * load-more all reach getData with a load flag. One SupplyAdapter is shared by the three lists and
 * shows whichever tab's list was set last. The host activity must be a SearchActivity, because the
 * request callbacks cast the context to it.
 */
package com.mivevel.nurserystock.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.SupplyDetailActivity;
import com.mivevel.nurserystock.activity.search.SearchActivity;
import com.mivevel.nurserystock.adapter.SupplyAdapter;
import com.mivevel.nurserystock.adapter.ViewPagerAdapter;
import com.mivevel.nurserystock.base.BaseFragment;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.ProductBean;
import com.mivevel.nurserystock.bean.PropertysBean;
import com.mivevel.nurserystock.bean.ScreeSpecificationValueListBean;
import com.mivevel.nurserystock.bean.SeedlingStandardResult;
import com.mivevel.nurserystock.bean.SupplyBean;
import com.mivevel.nurserystock.bean.SupplyListResult;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应信息主界面
 *
 */
public class SupplyFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, XListView.IXListViewListener {
    private View view;
    /**
     * The hosting activity. It is used to build adapters, intents and request params, and it is
     * cast to SearchActivity for the loading and toast calls.
     */
    private Context context;
    private TextView tabNewText, tabHotText, tabDistanceText;
    private ImageView imagercursor;
    private ViewPager mViewpager;
    private View tabView1, tabView2, tabView3;
    private int imagercursorX = 0;// 图片移动的偏移位置
    private int tabN = 3;// 标签数量
    private int bmpweight;// 游标宽度
    private SupplyAdapter adapter;
    private XListView newListView, hotListView, disListView;
    /**
     * Index of the selected tab, from 0 to 2. tabUpdate, onRefresh and onLoadMore read it to pick
     * the cursor offset and the list to work on.
     */
    private int pagePos = 0;
    /**
     * Data for the three tabs, in tab order. Responses replace or extend these lists, and the item
     * click handlers read them. A non-empty list also serves as a cache when the user switches
     * back to its tab.
     */
    private List<SupplyBean> newSupplyList = new ArrayList<>(), hotSupplyList = new ArrayList<>(), disSupplyList = new ArrayList<>();
    /**
     * Page number last requested for each tab. Refresh resets it to 1, load-more increments it
     * before sending, and an empty load-more result steps it back.
     */
    private int pageNew = 1, pageHot = 1, pageDis = 1;
    /**
     * Sent as pageSize with every request.
     */
    private int pageSize = 15;

    private Bundle searchBundle;
    /**
     * When non-null, getData uses the search endpoints and adds the product, region, supplier and
     * specification filters; when null, none of those filters are sent.
     */
    private ProductBean selectBean;
    /**
     * Region filters from the arguments. Only their codes are sent, as province, city and county.
     */
    private AreaDB proviceBean, cityBean, districtBean;
    //0 或 1 时作为 goldsupplier 参数发送, 默认 2 不发送
    private int gongyingFlag = 2;
    /**
     * Specification filter values, expanded into spec_* body parameters by specificationSendValue.
     */
    private ScreeSpecificationValueListBean spValueBean;
    boolean gongchengFlag = false;  //是否是工程查询

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the root view takes no layout params from the container.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_buy, null);
        context = getActivity();

        tabNewText = (TextView) view.findViewById(R.id.tab_new);
        tabHotText = (TextView) view.findViewById(R.id.tab_hot);
        tabDistanceText = (TextView) view.findViewById(R.id.tab_distance);
        tabNewText.setOnClickListener(this);
        tabHotText.setOnClickListener(this);
        tabDistanceText.setOnClickListener(this);

        mViewpager = (ViewPager) view.findViewById(R.id.viewpager);
        DisplayMetrics dMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        // Cursor width is WEIGHTPIC split evenly over tabN tabs, using integer division.
        bmpweight = Constants.WEIGHTPIC / tabN;// 得到游标的宽度
        imagercursor = (ImageView) view.findViewById(R.id.imagecursor);
        imagercursorX = 0;// 设置从左边开始移动
        // The arguments must be read before tabClick(0) below, because that call starts the first
        // request and getData reads the filter fields at once.
        initBundleData();

        initTab(inflater, container);
        // Sizes the cursor and puts it under tab 0, since pagePos is still 0 here.
        tabUpdate();
        // Colours the first tab and loads its data. The load flag 2 fetches only because
        // newSupplyList is still empty.
        tabClick(0);
        return view;
    }

    private void initBundleData() {
        if (getArguments() != null) {
            searchBundle = getArguments();
            if (searchBundle != null) {
                selectBean = (ProductBean) searchBundle.getSerializable("selectProductBean");
                proviceBean = (AreaDB) searchBundle.getSerializable("proviceBean");
                cityBean = (AreaDB) searchBundle.getSerializable("cityBean");
                districtBean = (AreaDB) searchBundle.getSerializable("districtBean");
                gongyingFlag = searchBundle.getInt("gongyingFlag", 2);
                spValueBean = (ScreeSpecificationValueListBean) searchBundle.getSerializable("spValueBean");
                gongchengFlag = searchBundle.getBoolean("gongchengFlag", false);
            }
        }
    }

    /**
     * The three pages use the same layout, so each one holds its own XListView found by the same
     * id. Each list reports refresh and load-more to this fragment, and onRefresh and onLoadMore
     * tell the lists apart only by pagePos.
     */
    private void initTab(LayoutInflater inflater, ViewGroup container) {
        ArrayList<View> mVpViews = new ArrayList<View>();
        tabView1 = inflater.inflate(R.layout.fragment_buy_supply_listview, container, false);
        tabView2 = inflater.inflate(R.layout.fragment_buy_supply_listview, container, false);
        tabView3 = inflater.inflate(R.layout.fragment_buy_supply_listview, container, false);
        newListView = (XListView) tabView1.findViewById(R.id.listView);
        hotListView = (XListView) tabView2.findViewById(R.id.listView);
        disListView = (XListView) tabView3.findViewById(R.id.listView);
        adapter = new SupplyAdapter(context, newSupplyList);
        // The adapter is shared. getData later swaps its data with setList, so the visible rows
        // always come from the last list handed over.
        newListView.setAdapter(adapter);
        hotListView.setAdapter(adapter);
        disListView.setAdapter(adapter);
        newListView.setXListViewListener(this);
        hotListView.setXListViewListener(this);
        disListView.setXListViewListener(this);
        newListView.setPullLoadEnable(true);
        newListView.setPullRefreshEnable(true);
        hotListView.setPullLoadEnable(true);
        hotListView.setPullRefreshEnable(true);
        disListView.setPullLoadEnable(true);
        disListView.setPullRefreshEnable(true);

        mVpViews.add(tabView1);
        mVpViews.add(tabView2);
        mVpViews.add(tabView3);
        ViewPagerAdapter mVpAdapter = new ViewPagerAdapter(mVpViews);
        mViewpager.setAdapter(mVpAdapter);
        mViewpager.setCurrentItem(0);
        // Swipes arrive in onPageSelected, which runs the same tabClick path as tapping a tab
        // label.
        mViewpager.setOnPageChangeListener(this);

        adapter = new SupplyAdapter(context, newSupplyList);
        newListView.setAdapter(adapter);
        hotListView.setAdapter(adapter);
        disListView.setAdapter(adapter);
        newListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent1 = new Intent();
                intent1 = new Intent(context, SupplyDetailActivity.class);
                // The click position is one row ahead of the data, so position 1 maps to index 0
                // of this tab's list. The Uid of that item is passed to SupplyDetailActivity.
                intent1.putExtra("Uid", newSupplyList.get(position - 1).getUid());
                startActivity(intent1);
            }
        });
        hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent1 = new Intent();
                intent1 = new Intent(context, SupplyDetailActivity.class);
                intent1.putExtra("Uid", hotSupplyList.get(position - 1).getUid());
                startActivity(intent1);
            }
        });
        disListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent1 = new Intent();
                intent1 = new Intent(context, SupplyDetailActivity.class);
                intent1.putExtra("Uid", disSupplyList.get(position - 1).getUid());
                startActivity(intent1);
            }
        });
    }

    private void tabUpdate() {
        // TranslateAnimation位移动画
        TranslateAnimation animation = new TranslateAnimation(imagercursorX, Constants.WEIGHTPIC / tabN * pagePos, 0, 0);
        // Records where the cursor now sits, so the next animation starts from there and not from
        // 0.
        imagercursorX = Constants.WEIGHTPIC / tabN * pagePos;// 当前cursor所在的位置
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        // Keeps the cursor one tab wide and 5 pixels high each time it moves.
        imagercursor.setLayoutParams(new LinearLayout.LayoutParams(Constants.WEIGHTPIC / tabN, 5));
        imagercursor.startAnimation(animation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start and end offsets are equal here, so the cursor is drawn again at the current
        // tab without visibly moving.
        tabUpdate();
    }

    /**
     * Any index outside 0 to 2 is ignored.
     */
    private void tabClick(int index) {
        if (index == 0) {
            tab1();
        } else if (index == 1) {
            tab2();
        } else if (index == 2) {
            tab3();
        }
    }

    private void tab1() {
        // pagePos is set before tabUpdate, which reads it to place the cursor. Refresh and
        // load-more also use it to pick this tab.
        pagePos = 0;
        tabNewText.setTextColor(getResources().getColor(R.color.text_green));
        tabHotText.setTextColor(getResources().getColor(R.color.tabTextGray));
        tabDistanceText.setTextColor(getResources().getColor(R.color.tabTextGray));
        // Load flag 2: this shows the cached list if it has items, and fetches page pageNew
        // otherwise.
        updateUI(pagePos);
        tabUpdate();
    }

    private void tab2() {
        pagePos = 1;
        tabNewText.setTextColor(getResources().getColor(R.color.tabTextGray));
        tabHotText.setTextColor(getResources().getColor(R.color.text_green));
        tabDistanceText.setTextColor(getResources().getColor(R.color.tabTextGray));
        updateUI(pagePos);
        tabUpdate();
    }

    private void tab3() {
        pagePos = 2;
        tabNewText.setTextColor(getResources().getColor(R.color.tabTextGray));
        tabHotText.setTextColor(getResources().getColor(R.color.tabTextGray));
        tabDistanceText.setTextColor(getResources().getColor(R.color.text_green));
        updateUI(pagePos);
        tabUpdate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_new:
                // The label is coloured and loaded first. Changing the pager page then also fires
                // onPageSelected, which goes through tabClick again.
                tabClick(0);
                mViewpager.setCurrentItem(0);
                break;
            case R.id.tab_hot:
                tabClick(1);
                mViewpager.setCurrentItem(1);
                break;
            case R.id.tab_distance:
                tabClick(2);
                mViewpager.setCurrentItem(3);
                break;
        }
    }

    /****
     * 按照pos 更新UI
     *
     * @param position
     */
    private void updateUI(int position) {
        // Each tab passes its own page counter with load flag 2, so a tab that already has data is
        // shown without a new request.
        if (position == 0) {
            getData(0, 2, pageNew);
        } else if (position == 1) {
            getData(1, 2, pageHot);
        } else if (position == 2) {
            getData(2, 2, pageDis);
        }
    }

    /**
     * Holds the search time of the last loaded item on the current tab. It is sent only with
     * load-more requests (loadFlag 1), and onLoadMore sets it from the current tab's list.
     */
    private String searchTime;

    /**
     * @param uiFlag   ： 要铺到那个列表的标记
     * @param loadFlag :0 刷新, 1 加载更多, 2 切换标签
     * @param page
     */
    private void getData(final int uiFlag, final int loadFlag, int page) {
        if (uiFlag == 0) {
            // Switching to a tab that already has rows just points the shared adapter at them, and
            // no network request is made.
            if (newSupplyList.size() > 0 && loadFlag == 2) {
                adapter.setList(newSupplyList);
                return;
            }
        } else if (uiFlag == 1) {
            if (hotSupplyList.size() > 0 && loadFlag == 2) {
                adapter.setList(hotSupplyList);
                return;
            }
        } else if (uiFlag == 2) {
            if (disSupplyList.size() > 0 && loadFlag == 2) {
                adapter.setList(disSupplyList);
                return;
            }
        }
        RequestParams params = null;
        // When gongchengFlag is set, the params are built by BaseRequestParams from the context;
        // otherwise plain RequestParams start with no body.
        if (gongchengFlag) {
            params = new BaseRequestParams(context);
        } else {
            params = new RequestParams();
        }
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pageSize", pageSize + "");
        // searchTime is added only for load-more. It holds the search time of the last item that
        // onLoadMore read from the current list.
        if (loadFlag == 1) {
            params.addBodyParameter("searchTime", searchTime);
        }
        String url = "";
        // Four endpoints are possible. selectBean chooses between the list and search endpoints,
        // and gongchengFlag chooses between the company/project and plain paths.
        if (selectBean == null) {
            if (gongchengFlag) {
                url = "http://203.0.113.10:8084/qlmm/api/company/supplylist";
            } else {
                url = "http://203.0.113.10:8084/qlmm/apisupply";
            }

        } else {
            if (gongchengFlag) {
                url = "http://203.0.113.10:8084/qlmm/api/project/supply/search";
            } else {
                url = "http://203.0.113.10:8084/qlmm/apisupply/search";
            }

            // gongyingFlag values 0 and 1 are sent as goldsupplier, and the default 2 sends
            // nothing.
            if (gongyingFlag == 0 || gongyingFlag == 1) {
                params.addBodyParameter("goldsupplier", gongyingFlag + "");
            }
            if (selectBean != null) {
                // Empty product uid or name strings are left out instead of being sent blank.
                if (!TextUtils.isEmpty(selectBean.getProductUid())) {
                    params.addBodyParameter("productUid", selectBean.getProductUid());
                }
                if (!TextUtils.isEmpty(selectBean.getProductName())) {
                    params.addBodyParameter("productName", selectBean.getProductName());
                }
            }
            if (proviceBean != null) {
                params.addBodyParameter("province", proviceBean.getCode());
            }
            if (cityBean != null) {
                params.addBodyParameter("city", cityBean.getCode());
            }
            if (districtBean != null) {
                params.addBodyParameter("county", districtBean.getCode());
            }
            // The boolean returned by specificationSendValue is not read here; only the parameters
            // it adds count.
            if (spValueBean != null) {
                specificationSendValue(params, spValueBean);
            }
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new BaseRequestCallBack<String>(context) {

            @Override
            public void onStart() {
                // Shows the loading UI of the host SearchActivity while the request runs.
                super.onStart();
                ((SearchActivity) context).showLoading();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                ((SearchActivity) context).hideLoading();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                ((SearchActivity) context).hideLoading();
                try {
                    Gson gson = new Gson();
                    // A null result or a missing nested result makes a call below throw. The catch
                    // then shows a parse-error toast.
                    SupplyListResult resultBean = gson.fromJson(responseInfo.result, SupplyListResult.class);
                    if (resultBean.isSuccess()) {
                        // The server's page of items. It may be null or empty, and both are
                        // treated as no data.
                        List<SupplyBean> mlist = resultBean.getResult().getList();
                        if (uiFlag == 0) {
                            // Refresh (0) and first load on a tab switch (2) clear the old rows
                            // before adding the new page. An empty reply leaves the tab empty and
                            // shows a no-data toast.
                            if (loadFlag == 0 || loadFlag == 2) {
                                newSupplyList.clear();
                                if (mlist == null || mlist.size() == 0) {
                                    ((SearchActivity) context).showToast("暂无相应数据");
                                } else {
                                    newSupplyList.addAll(mlist);
                                    newListView.setPullLoadEnable(true);
                                    // Load-more stays enabled after a non-empty first page, and
                                    // the header time is updated.
                                    newListView.setRefreshTime(ActivityHelper.getDateTime());
                                }
                            } else {
                                // Load-more: an empty page turns off further load-more and steps
                                // the page counter back. Example: the counter goes from 3 to 2, so
                                // a refresh or later request does not skip a page.
                                if (mlist == null || mlist.size() == 0) {
                                    ((SearchActivity) context).showToast("无更多数据");
                                    newListView.setPullLoadEnable(false);
                                    pageNew--;
                                } else {
                                    newSupplyList.addAll(mlist);
                                }
                            }
                            // Passes this tab's list to the shared adapter, even when it was just
                            // cleared, so the rows shown match the list.
                            adapter.setList(newSupplyList);
                        } else if (uiFlag == 1) {
                            if (loadFlag == 0 || loadFlag == 2) {
                                hotSupplyList.clear();
                                if (mlist == null || mlist.size() == 0) {
                                    ((SearchActivity) context).showToast("暂无相应数据");
                                } else {
                                    hotSupplyList.addAll(mlist);
                                    hotListView.setPullLoadEnable(true);
                                    hotListView.setRefreshTime(ActivityHelper.getDateTime());
                                }
                            } else {
                                if (mlist == null || mlist.size() == 0) {
                                    ((SearchActivity) context).showToast("无更多数据");
                                    hotListView.setPullLoadEnable(false);
                                    pageHot--;
                                } else {
                                    hotSupplyList.addAll(mlist);
                                }
                            }
                            // Same handling as tab 0, using hotSupplyList, hotListView and
                            // pageHot.
                            adapter.setList(hotSupplyList);
                        } else if (uiFlag == 2) {
                            if (loadFlag == 0 || loadFlag == 2) {
                                disSupplyList.clear();
                                if (mlist == null || mlist.size() == 0) {
                                    ((SearchActivity) context).showToast("暂无相应数据");
                                } else {
                                    disSupplyList.addAll(mlist);
                                    disListView.setPullLoadEnable(true);
                                    disListView.setRefreshTime(ActivityHelper.getDateTime());
                                }
                            } else {
                                if (mlist == null || mlist.size() == 0) {
                                    ((SearchActivity) context).showToast("无更多数据");
                                    disListView.setPullLoadEnable(false);
                                    pageDis--;
                                } else {
                                    disSupplyList.addAll(mlist);
                                }
                            }
                            // Same handling as tab 0, using disSupplyList, disListView and
                            // pageDis.
                            adapter.setList(disSupplyList);
                        }
                    } else {
                        ((SearchActivity) context).showToast(resultBean.getMsg());
                    }
                } catch (Exception e) {
                    ((SearchActivity) context).showToast("解析错误");
                }
                // Runs after both success and parse failure, so the pull indicators of the tab
                // that sent the request always close.
                if (uiFlag == 0) {
                    newListView.stopRefresh();
                    newListView.stopLoadMore();
                } else if (uiFlag == 1) {
                    hotListView.stopRefresh();
                    hotListView.stopLoadMore();
                } else if (uiFlag == 2) {
                    disListView.stopRefresh();
                    disListView.stopLoadMore();
                }
            }

            // Hides the loading UI and closes the pull indicators of the requesting tab. The lists
            // and the adapter are left as they were.
            @Override
            public void onFailure(HttpException error, String msg) {
                ((SearchActivity) context).hideLoading();
                if (uiFlag == 0) {
                    newListView.stopRefresh();
                    newListView.stopLoadMore();
                } else if (uiFlag == 1) {
                    hotListView.stopRefresh();
                    hotListView.stopLoadMore();
                } else if (uiFlag == 2) {
                    disListView.stopRefresh();
                    disListView.stopLoadMore();
                }
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // A swipe to a page selects the matching tab index and loads it like a tap on the label.
        tabClick(position);
    }

    /**
     * A pull-to-refresh on the current tab resets its page to 1 and requests with load flag 0.
     * That flag replaces the list even when it already has rows, so the tab-switch cache is
     * bypassed.
     */
    @Override
    public void onRefresh() {
        if (pagePos == 0) {
            pageNew = 1;
            newListView.setRefreshTime(ActivityHelper.getDateTime());
            getData(pagePos, 0, pageNew);
        } else if (pagePos == 1) {
            pageHot = 1;
            hotListView.setRefreshTime(ActivityHelper.getDateTime());
            getData(pagePos, 0, pageHot);
        } else if (pagePos == 2) {
            pageDis = 1;
            disListView.setRefreshTime(ActivityHelper.getDateTime());
            getData(pagePos, 0, pageDis);
        }
    }

    @Override
    public void onLoadMore() {
        if (pagePos == 0) {
            pageNew++;
            if (newSupplyList != null && newSupplyList.size() != 0) {
                // For tab 0, searchTime is taken from the last loaded item only when the list has
                // items.
                searchTime = newSupplyList.get(newSupplyList.size() - 1).getSearchTime();
            }
            getData(pagePos, 1, pageNew);
        } else if (pagePos == 1) {
            pageHot++;
            // For this tab, an empty list sends searchTime as null.
            searchTime = hotSupplyList.size() != 0 ? hotSupplyList.get(hotSupplyList.size() - 1).getSearchTime() : null;
            getData(pagePos, 1, pageHot);
        } else if (pagePos == 2) {
            pageDis++;
            searchTime = disSupplyList.size() != 0 ? disSupplyList.get(disSupplyList.size() - 1).getSearchTime() : null;
            getData(pagePos, 1, pageDis);
        }
    }

    /**
     * Adds one spec_* body parameter set per specification entry. procuctTypeList gives the
     * definition at index i, and valueList holds the chosen values at the same index i, so the two
     * lists must line up by position.
     */
    private boolean specificationSendValue(RequestParams params, ScreeSpecificationValueListBean spValueBean) {
        boolean hasSomeNoSet = false;        //有些属性未设置
        List<Object> vlList = spValueBean.getValueList();
        List<SeedlingStandardResult.SeedlingStandardListBean> procuctTypeList = spValueBean.getProcuctTypeList();

        for (int i = 0; i < procuctTypeList.size(); i++) {
            SeedlingStandardResult.SeedlingStandardListBean spBean = procuctTypeList.get(i);
            // Only top-level entries (level 0) and entries marked by isThinkThisValue are sent.
            // Other entries are skipped.
            if (spBean.getLevel() == 0 || spBean.isThinkThisValue()) {
                //level为0或已手动选择有效的才处理
            } else {
                //属性: 因为属性是有层级的,这里要过滤手动选择要有效的才有效
                continue;
            }
            // For a multi-choice entry, the value slot is a list of strings, and each one is sent
            // under the same spec_like_<uid> key. An empty or null slot sends nothing.
            if (spBean.getType().equals("复选")) {
                List<String> checkedList = (List<String>) vlList.get(i);
                if (checkedList == null || checkedList.size() == 0) {

                } else {
                    for (String str : checkedList) {
                        params.addBodyParameter("spec_like_" + spBean.getUid(), str);
                    }
                }
            } else if (spBean.getType().equals("单选结合")) {
                // In this slot, element 0 is the chosen PropertysBean, and any later elements are
                // the strings typed for it.
                List<Object> valueStrList = (List<Object>) vlList.get(i);
                if (valueStrList != null && valueStrList.size() > 0) {
                    PropertysBean optionBean = (PropertysBean) valueStrList.get(0);
                    // An empty value, or the prompt text built from "请选择" plus the entry name,
                    // means nothing was chosen, so the entry is skipped.
                    if (TextUtils.isEmpty(optionBean.getValue()) || optionBean.getValue().equals("请选择" + spBean.getName())) {//未选择的要去除
                    } else {
                        // The chosen value goes as spec_select_<uid>. Extra fields follow only
                        // when the option is an operation with an empty relation.
                        params.addBodyParameter("spec_select_" + spBean.getUid(), optionBean.getValue());
                        if (optionBean.isOperation() && TextUtils.isEmpty(optionBean.getRelation())) {
                            if (optionBean.isNumber()) {
                                // Example: with uid u1, option value v and slot [bean, "10",
                                // "20"], this sends spec_min_v_u1=10 and spec_max_v_u1=20. A
                                // non-range number sends only element 1, as spec_number_v_u1.
                                if (optionBean.isRange()) {
                                    String lValue = (String) valueStrList.get(1);
                                    String hValue = (String) valueStrList.get(2);
                                    params.addBodyParameter("spec_min_" + optionBean.getValue() + "_" + spBean.getUid(), lValue);
                                    params.addBodyParameter("spec_max_" + optionBean.getValue() + "_" + spBean.getUid(), hValue);
                                } else {
                                    String lValue = (String) valueStrList.get(1);
                                    params.addBodyParameter("spec_number_" + optionBean.getValue() + "_" + spBean.getUid(), lValue);
                                }
                            } else {
                                String lValue = (String) valueStrList.get(1);
                                // A non-numeric operation sends element 1 as
                                // spec_like_<value>_<uid>.
                                params.addBodyParameter("spec_like_" + optionBean.getValue() + "_" + spBean.getUid(), lValue);
                            }
                        }
                    }
                }
            } else if (spBean.getType().equals("文本")) {
                List<String> valueStrList = (List<String>) vlList.get(i);
                // The option is read from the entry's first property before the value check, so
                // every text entry needs at least one property.
                PropertysBean optionBean = (PropertysBean) spBean.getPropertyLists().get(0);
                if (valueStrList != null && valueStrList.size() > 0) {
                    // A range text entry sends elements 0 and 1 as spec_min_<uid> and
                    // spec_max_<uid>. Otherwise element 0 goes as spec_number_<uid> or
                    // spec_like_<uid>, depending on isNumber.
                    if (optionBean.isRange()) {
                        String lValue = valueStrList.get(0);
                        String hValue = valueStrList.get(1);
                        params.addBodyParameter("spec_min_" + spBean.getUid(), lValue);
                        params.addBodyParameter("spec_max_" + spBean.getUid(), hValue);
                    } else {
                        String lValue = valueStrList.get(0);
                        if (optionBean.isNumber()) {
                            params.addBodyParameter("spec_number_" + spBean.getUid(), lValue);
                        } else {
                            params.addBodyParameter("spec_like_" + spBean.getUid(), lValue);
                        }
                    }
                }
            } else {
                // An entry of any other type only writes a message to standard output and adds no
                // parameter.
                System.out.println(spBean.getName() + " 这个属性的格式不正确");
            }

        }

        return hasSomeNoSet;
    }
}
