/*
 * Shows a paged list of orders fetched by POST from a search service, with a header holding an
 * auto-advancing image banner and a strip of sort and filter tabs. getData builds the request from
 * the shared page number, sort flag and filter strings. onRefresh, onLoadMore, the sort tabs and
 * the filter result each set page and then call getData, and its callback either replaces or
 * extends list before handing it to the adapter. While the list is scrolled past its leading rows,
 * the tab strip moves into a fixed container above the list, and it moves back when the header
 * returns. A scheduled task started in onStart and stopped in onStop posts a message every four
 * seconds that advances the banner.
 */
package com.mivevel.nurserystock.zhanzhang.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.ImgDetailActivity;
import com.mivevel.nurserystock.adapter.ViewPagerAdapter;
import com.mivevel.nurserystock.base.BaseFragment;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.GifView;
import com.mivevel.nurserystock.view.XListView;
import com.mivevel.nurserystock.zhanzhang.activity.OrderDetailActivity;
import com.mivevel.nurserystock.zhanzhang.activity.OrderScreenSelectActivity;
import com.mivevel.nurserystock.zhanzhang.adapter.ProjectOrderAdapter;
import com.mivevel.nurserystock.zhanzhang.bean.OrderScreenBean;
import com.mivevel.nurserystock.zhanzhang.bean.ProjectOrderBean;
import com.mivevel.nurserystock.zhanzhang.bean.ProjectOrderResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 订单管理
 * 
 */
public class OrderFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener
{

    /**
     * Set from getActivity() in onCreateView before initView runs; every view, dialog and request
     * built later uses it.
     */
    private Context context;

    //主页面
    private View mainView;

    //ListView及其头部
    private XListView orderListView;

    //订单列表ListView的头部
    private View listViewTopView;

    //ListView适配器
    private ProjectOrderAdapter adapter;

    //订单列表数据集
    private List<ProjectOrderBean> list = new ArrayList<ProjectOrderBean>();

    //标题标签切换文本,还有返回按钮
    private TextView tabsendText, tabendText, tabsxText, homeText;

    //标题标签切换父布局
    private LinearLayout tabsendLayout, tabendLayout, tabsxLayout;

    //标题标签与子ListView集合
    private LinearLayout listTopTabLayout;

    //标示排序类型
    private int paixuFlag = 0;

    //列表显示数据请求的页码
    private int page = 1;

    /**
     * Divider under the tab strip, shown only while the strip is pinned above the list.
     */
    private View topTabLine;

    /**
     * True while listTopTabLayout sits in the pinned topTabView rather than in the header; it
     * keeps the scroll listener from moving the strip again on every scroll callback.
     */
    boolean ifAddTab = false;

    /**
     * Set true by onLoadMore and false by onRefresh.
     */
    private boolean ifLoadMore = false;

    //筛选条件
    private OrderScreenBean screenBean;

    //地区选择字符串
    private String areaJsonCode;

    /**
     * Each of these is sent with the search only when non-empty, and all are passed back to the
     * filter screen so it opens with the current choices.
     */
    private String stateSelectStr, typeSelectStr;//状态,类型选择字符串

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initView must run before getData, because getData and its callbacks use orderListView,
        // progressDialog and the header views that initView sets up.
        mainView = LayoutInflater.from(getActivity()).inflate(R.layout.zz_fragment_order, null);
        context = getActivity();
        initView();
        getData();
        return mainView;
    }

    private ViewPager mViewpager;

    /**
     * Holds listTopTabLayout while the header is in view; the scroll listener in getData moves the
     * strip between this and topTabView.
     */
    private RelativeLayout topTab;//标题切换标签在原先位置

    private void initView()
    {
        //初始化进度条Dialog
        progressDialog = new ProgressDialog(context, R.style.loading_dialog);
        // Not cancelable, so the loading dialog stays until a request callback hides it.
        progressDialog.setCancelable(false);

        //首页按钮
        homeText = (TextView)mainView.findViewById(R.id.left_text);
        homeText.setOnClickListener(this);

        //初始化头部View
        listViewTopView = LayoutInflater.from(context).inflate(R.layout.zz_fragment_order_top, null);

        //初始化标题标签文本
        tabsendLayout = (LinearLayout)listViewTopView.findViewById(R.id.tabsendLayout);
        tabendLayout = (LinearLayout)listViewTopView.findViewById(R.id.tabendLayout);
        tabsxLayout = (LinearLayout)listViewTopView.findViewById(R.id.tabsxLayout);
        listTopTabLayout = (LinearLayout)listViewTopView.findViewById(R.id.listTopTabLayout);
        topTabLine = listViewTopView.findViewById(R.id.topTabLine);

        tabsendLayout.setOnClickListener(this);
        tabendLayout.setOnClickListener(this);
        tabsxLayout.setOnClickListener(this);

        //标题标签文本
        tabsendText = (TextView)listViewTopView.findViewById(R.id.tabsendText);
        tabendText = (TextView)listViewTopView.findViewById(R.id.tabendText);
        tabsxText = (TextView)listViewTopView.findViewById(R.id.tabsxText);

        //头部View广告条viewPager
        mViewpager = (ViewPager)listViewTopView.findViewById(R.id.viewpager_top);

        topTab = (RelativeLayout)listViewTopView.findViewById(R.id.topTab);

        //ListView初始化,适配器初始化
        orderListView = (XListView)mainView.findViewById(R.id.orderListView);
        orderListView.setPullLoadEnable(true);
        orderListView.setPullRefreshEnable(true);
        // The click handler and the scroll listener treat two rows as coming before the first
        // order, and this header is one of them.
        orderListView.addHeaderView(listViewTopView);
        // The adapter starts with this list object; because getData may replace list with a new
        // object, it calls adapter.setList before notifying.
        adapter = new ProjectOrderAdapter(context, list);
        orderListView.setAdapter(adapter);
        orderListView.setXListViewListener(this);
        //ListView条目点击事件
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                // Positions count the two leading rows, so position 2 maps to list index 0.
                intent.putExtra("orderUid", list.get(position - 2).getUid());
                startActivity(intent);
            }
        });
        //初始化ViewPager  
        initViewPager();
        orderListView.setRefreshTime(ActivityHelper.getDateTime());//初始化刷新控件刷新时间
    }

    /**
     * Created in initView, shown in each request's onStart, hidden on success or failure and
     * dismissed in onDestroy.
     */
    ProgressDialog progressDialog;

    private void getData()
    {
        //网络请求参数
        BaseRequestParams params = new BaseRequestParams(context);
        // page counts from 1: onRefresh and every sort or filter change reset it to 1, and
        // onLoadMore raises it by one.
        params.addBodyParameter("pageNumber", page + "");
        params.addBodyParameter("pageSize", "15");

        // paixuFlag picks the sort: 0 (the initial value) and 1 send order_date desc, 2 sends
        // order_date asc, 3 sends end_date desc and 4 sends end_date asc; any other value sends no
        // sort fields.
        if (paixuFlag == 0)
        {
            params.addBodyParameter("orderBy", "order_date");
            params.addBodyParameter("orderSort", "desc");
        }
        else if (paixuFlag == 1)
        {
            params.addBodyParameter("orderBy", "order_date");
            params.addBodyParameter("orderSort", "desc");
        }
        else if (paixuFlag == 2)
        {
            params.addBodyParameter("orderBy", "order_date");
            params.addBodyParameter("orderSort", "asc");
        }
        else if (paixuFlag == 3)
        {
            params.addBodyParameter("orderBy", "end_date");
            params.addBodyParameter("orderSort", "desc");
        }
        else if (paixuFlag == 4)
        {
            params.addBodyParameter("orderBy", "end_date");
            params.addBodyParameter("orderSort", "asc");
        }
        // Empty or null filter strings are left out of the request entirely.
        if (!TextUtils.isEmpty(areaJsonCode))
        {
            params.addBodyParameter("area", areaJsonCode);
        }
        if (!TextUtils.isEmpty(stateSelectStr))
        {
            params.addBodyParameter("status", stateSelectStr);
        }
        if (!TextUtils.isEmpty(typeSelectStr))
        {
            params.addBodyParameter("orderTypeUid", typeSelectStr);
        }
        // When offline no request is sent, and a page raised by onLoadMore is rolled back so the
        // next attempt asks for the same page.
        if (ActivityHelper.isNetWorkConnected(context))
        {
            HttpUtils http = new HttpUtils();

            http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/workstation/order/search", params, new BaseRequestCallBack<String>(context)
            {
                @Override
                public void onStart()
                {
                    super.onStart();
                    progressDialog.show();
                    // The dialog's content is replaced with a fresh animated view on each request
                    // start.
                    View progressDialogView = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
                    GifView gifView = (GifView)progressDialogView.findViewById(R.id.gifView);
                    gifView.setMovieResource(R.drawable.loading);
                    progressDialog.setContentView(progressDialogView);
                }

                @Override
                public void onCancelled()
                {
                    super.onCancelled();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    super.onSuccess(responseInfo);
                    // hide keeps the dialog object so the next request can show it again.
                    progressDialog.hide();
                    try
                    {
                        // Any parse error or null field in the response falls to the catch below,
                        // which stops the list indicators and shows the generic failure toast.
                        ProjectOrderResult bean = new Gson().fromJson(responseInfo.result, ProjectOrderResult.class);
                        if (bean.isSuccess())
                        {
                            if (page == 1)
                            {
                                //刷新处理
                                list.clear();
                                // list now points at the server's list, so the adapter must be
                                // given the new reference below; pull-to-load is switched back on
                                // because a fresh first page may have more behind it.
                                list = bean.getResult().getOrderList();
                                orderListView.setPullLoadEnable(true);
                            }
                            else
                            {
                                //加载更多处理
                                if (bean.getResult().getOrderList().size() == 0)
                                {
                                    // An empty later page ends loading: pull-to-load is switched
                                    // off and page steps back to the last page that had data, so a
                                    // load of page 4 that returns nothing leaves page at 3.
                                    orderListView.setPullLoadEnable(false);
                                    Toast.makeText(context, "已无更多数据", Toast.LENGTH_SHORT).show();
                                    page--;
                                }
                                else
                                    list.addAll(bean.getResult().getOrderList());
                            }
                            // setList is needed after a refresh because list may no longer be the
                            // object the adapter was built with.
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                            // Both indicators are stopped, whichever one started the request.
                            orderListView.stopRefresh();
                            orderListView.stopLoadMore();
                        }
                        else
                        {
                            orderListView.stopRefresh();
                            orderListView.stopLoadMore();
                            Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        orderListView.stopRefresh();
                        orderListView.stopLoadMore();
                        Toast.makeText(context, R.string.ToastOnFailure, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg)
                {
                    progressDialog.hide();
                    // Only a load-more failure moves page back; a failed refresh stays at page 1.
                    if (page > 1)
                        page--;
                    orderListView.stopRefresh();
                    orderListView.stopLoadMore();
                    Toast.makeText(context, R.string.ToastOnFailure, Toast.LENGTH_SHORT).show();
                }
            });
        }
        else
        {
            if (page > 1)
                page--;
            Toast.makeText(context, R.string.ToastConfirmNetWork, Toast.LENGTH_SHORT).show();
        }

        // topTabView sits in mainView outside the list, so a strip moved into it stays fixed while
        // the list scrolls.
        final LinearLayout topTabView = (LinearLayout)mainView.findViewById(R.id.topTabView);
        // Every getData call installs a new listener in place of the previous one; ifAddTab is a
        // field, so its value carries over between them.
        orderListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Once the first visible row is past the two leading rows, the header strip has
                // scrolled away and is pinned; removeView must come before addView because a view
                // can have only one parent.
                if (firstVisibleItem > 1 && !ifAddTab)
                {
                    topTab.removeView(listTopTabLayout);
                    topTabView.addView(listTopTabLayout);

                    topTabView.setVisibility(View.VISIBLE);
                    topTabLine.setVisibility(View.VISIBLE);
                    topTabView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_alpha_in));
                    ifAddTab = true;
                }
                // Back at row 0 or 1 the header is in view again, so the strip returns to topTab
                // and the pinned container is hidden.
                if (firstVisibleItem < 2 && ifAddTab)
                {
                    ifAddTab = false;

                    topTabView.removeView(listTopTabLayout);
                    topTab.addView(listTopTabLayout);

                    topTabLine.setVisibility(View.GONE);
                            
                    topTabView.setVisibility(View.GONE);
                
                }
            }
        });
    }

    @Override
    public void onRefresh()
    {
        // A refresh always restarts from page 1, so the success callback replaces the list instead
        // of appending to it.
        page = 1;
        orderListView.setRefreshTime(ActivityHelper.getDateTime());
        ifLoadMore = false;
        getData();
    }

    @Override
    public void onLoadMore()
    {
        // page is raised before the request; the failure, offline and empty-result paths in
        // getData step it back.
        page++;
        ifLoadMore = true;
        getData();
    }

    //以下代码是viewPager相关
    ArrayList<String> picList;

    /**
     * Builds one ImageView per banner path in picList, alongside a list of detail images in plist;
     * tapping banner i opens ImgDetailActivity at index i of plist.
     */
    public void initViewPager()
    {

        picList = new ArrayList<String>();
        picList.add("assets/gg1.jpg");
        picList.add("assets/gg2.jpg");
        picList.add("assets/gg3.jpg");
        picList.add("assets/gg4.png");

        final List<String> plist = new ArrayList<String>();
        plist.add("assets/gd1.jpg");
        plist.add("assets/gd2.jpg");
        plist.add("assets/gd3.jpg");
        plist.add("assets/gd4.jpg");
        // topImageCount starts as the banner count, which initPoint reads; after that,
        // onPageSelected and the handler reuse it as the current page index.
        topImageCount = picList.size();
        List<View> mVpViews = new ArrayList<View>();
        ViewPagerAdapter mVpAdapter = new ViewPagerAdapter(mVpViews);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView iv;
        for (int i = 0; i < topImageCount; i++)
        {
            if (context == null)
            {
                return;
            }
            iv = new ImageView(context);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // Only indices 0 to 3 get a click handler; each passes its own index as currentPos.
            if (i == 0)
                iv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent();
                        intent.setClass(context, ImgDetailActivity.class);
                        intent.putStringArrayListExtra("PicList", (ArrayList<String>)plist);
                        intent.putExtra("currentPos", 0);
                        startActivity(intent);
                    }
                });
            else if (i == 1)
                iv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent();
                        intent.setClass(context, ImgDetailActivity.class);
                        intent.putStringArrayListExtra("PicList", (ArrayList<String>)plist);
                        intent.putExtra("currentPos", 1);
                        startActivity(intent);
                    }
                });
            else if (i == 2)
                iv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent();
                        intent.setClass(context, ImgDetailActivity.class);
                        intent.putStringArrayListExtra("PicList", (ArrayList<String>)plist);
                        intent.putExtra("currentPos", 2);
                        startActivity(intent);
                    }
                });
            else if (i == 3)
                iv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent();
                        intent.setClass(context, ImgDetailActivity.class);
                        intent.putStringArrayListExtra("PicList", (ArrayList<String>)plist);
                        intent.putExtra("currentPos", 3);
                        startActivity(intent);
                    }
                });

            // A new BitmapUtils is made for each image; the clearCache calls drop those paths from
            // its cache before display, and the banner drawable shows while an image loads and if
            // loading fails.
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.clearCache("assets/gd2.jpg");
            bitmapUtils.clearCache("assets/gg2.jpg");

            bitmapUtils.clearCache("assets/gd1.jpg");
            bitmapUtils.clearCache("assets/gd4.jpg");
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.banner);
            bitmapUtils.configDefaultLoadingImage(R.drawable.banner);
            bitmapUtils.display(iv, picList.get(i));
            mVpViews.add(iv);
        }
        // A placeholder page is added only when picList is empty.
        if (picList == null || picList.size() == 0)
        {
            iv = new ImageView(context);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);

            iv.setImageResource(R.drawable.zanshi_home);

            mVpViews.add(iv);

        }
        //初始化点
        initPoint();
        // initPoint runs before the adapter is set, so points has one dot per page before any page
        // selection reaches onPageSelected.
        mViewpager.setAdapter(mVpAdapter);
        mViewpager.setOnPageChangeListener(new pagerListener());
        // Passing true makes the pager draw pages in reverse order, so the page on the left is
        // drawn over the one being revealed on the right.
        mViewpager.setPageTransformer(true, new DepthPageTransformer());

    }

    /**
     * Holds the banner count during setup and the current banner index afterwards; initViewPager,
     * initPoint, onPageSelected and the handler all share it.
     */
    private int topImageCount;

    /**
     * Builds one indicator dot per banner in ll_point, each 12 by 12 pixels with 5-pixel side
     * margins, with the first dot selected; removeAllViews runs first so repeated calls don't add
     * duplicate dots.
     */
    private void initPoint()
    {
        LinearLayout ll_point = (LinearLayout)listViewTopView.findViewById(R.id.ll_point);
        ll_point.removeAllViews();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(12, 12);
        mParams.setMargins(5, 0, 5, 0);
        points = new ImageView[topImageCount];
        for (int i = 0; i < topImageCount; i++)
        {
            points[i] = new ImageView(context);
            points[i].setLayoutParams(mParams);
            if (i == 0)
                points[i].setBackgroundResource(R.drawable.point_selected);
            else
                points[i].setBackgroundResource(R.drawable.point_unselected);
            ll_point.addView(points[i]);
        }
    }

    @Override
    public void onStart()
    {
        // A fresh executor is made on each start because one that onStop has shut down accepts no
        // more tasks; the first tick comes after 1 second, then one every 4 seconds.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop()
    {
        // shutdown stops further ticks; a message already posted to the handler can still run.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // dismiss, unlike the hide used after requests, removes the dialog's window as the
        // fragment goes away.
        progressDialog.dismiss();
    }

    private class pagerListener implements ViewPager.OnPageChangeListener
    {
        /**
         * Index of the dot currently marked selected; it starts at 0 to match initPoint.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            // Records the selected page so the next timed tick continues from there, even after a
            // manual swipe; position indexes points, which has one entry per banner.
            topImageCount = position;
            points[position].setBackgroundResource(R.drawable.point_selected);
            points[oldPosition].setBackgroundResource(R.drawable.point_unselected);
            oldPosition = position;
        }
    }

    private class ScrollTask implements Runnable
    {
        public void run()
        {
            // Holds the pager's lock only while posting; the page change itself happens in
            // handleMessage.
            synchronized (mViewpager)
            {
                // This runs on the executor thread, so the page change goes through the handler to
                // the thread the handler belongs to.
                handler.obtainMessage().sendToTarget();

            }
        }
    }

    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Created as a field with no looper argument, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // Runs on the handler's thread, as does onPageSelected, so the index has one writer
            // thread. Steps to the next banner and wraps around: with four images, index 3 becomes 0.
            topImageCount = (topImageCount + 1) % picList.size();
            // When the page changes, setCurrentItem triggers onPageSelected, which writes the same
            // index back and moves the selected dot. Before any selection the field still holds
            // the count, so with four images the first tick computes (4 + 1) % 4 = 1.
            mViewpager.setCurrentItem(topImageCount);
        }

    };

    private ImageView[] points;

    /**
     * Page animation for the banner: a page at or left of center is drawn normally, while the page
     * to its right is held in place and fades and shrinks toward MIN_SCALE as it moves away.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer
    {
        private static final float MIN_SCALE = 0.75f;

        public void transformPage(View view, float position)
        {
            // position is the page's offset from the centered page, in page widths: 0 is centered
            // and 1 is one page to the right.
            int pageWidth = view.getWidth();
            // Pages more than one width away are made invisible.
            if (position < -1)
            { // [-Infinity,-1)
                view.setAlpha(0);
            }
            else if (position <= 0)
            { // [-1,0]
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            }
            else if (position <= 1)
            { // (0,1]
                view.setAlpha(1 - position);
                // Shifting by -position page widths cancels the normal slide, so the right page
                // stays under the left one; at position 0.5 it has alpha 0.5 and scale 0.75 + 0.25
                // * 0.5 = 0.875.
                view.setTranslationX(pageWidth * -position);
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }
            else
            { // (1,+Infinity]
                view.setAlpha(0);
            }
        }
    }

    //注册点击事件
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Closes the hosting activity; context is that activity, set in onCreateView.
            case R.id.left_text:
                ((Activity)context).finish();
                break;
            case R.id.tabsendLayout://发送时间
                // The send-time tab toggles between 1 (descending, down arrow) and 2 (ascending,
                // up arrow), and coming from 0, 3 or 4 it starts at 1. From the initial 0, the
                // first tap gives 1, the second 2 and the third 1.
                if (paixuFlag == 1)
                {
                    paixuFlag = 2;
                    tabsendText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zz_tarrow_u, 0);
                }
                else if (paixuFlag == 2)
                {
                    paixuFlag = 1;
                    tabsendText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zz_tarrow_d, 0);
                }
                else
                {
                    paixuFlag = 1;
                    tabsendText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zz_tarrow_d, 0);
                }

                // The other tab's arrow goes back to neutral and its text loses the highlight, so
                // only the active sort tab is marked.
                tabendText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zz_tarrow_n, 0);
                tabendText.setTextColor(context.getResources().getColor(R.color.text_normal));
                tabsendText.setTextColor(context.getResources().getColor(R.color.text_green));

                // Reloads the first page with the new sort.
                page = 1;
                getData();

                break;
            case R.id.tabendLayout://结束时间

                // The end-time tab toggles between 3 (descending) and 4 (ascending) the same way,
                // and from any other value it starts at 3.
                if (paixuFlag == 3)
                {
                    paixuFlag = 4;
                    tabendText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zz_tarrow_u, 0);
                }
                else if (paixuFlag == 4)
                {
                    paixuFlag = 3;
                    tabendText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zz_tarrow_d, 0);
                }
                else
                {
                    paixuFlag = 3;
                    tabendText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zz_tarrow_d, 0);
                }

                tabsendText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zz_tarrow_n, 0);
                tabsendText.setTextColor(context.getResources().getColor(R.color.text_normal));
                tabendText.setTextColor(context.getResources().getColor(R.color.text_green));

                // Restarts at page 1 so the success path replaces the list in the new order.
                page = 1;
                getData();

                break;
            case R.id.tabsxLayout://筛选

                // The current filter state is sent so the screen opens with it; the result comes
                // back to onActivityResult under request code 1237.
                Intent intent = new Intent(context, OrderScreenSelectActivity.class);
                intent.putExtra("orderScreenBean", screenBean);
                intent.putExtra("areaJsonCode", areaJsonCode);
                intent.putExtra("stateSelectStr", stateSelectStr);
                intent.putExtra("typeSelectStr", typeSelectStr);
                startActivityForResult(intent, 1237);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 1237; any other result, such as a
        // cancel, leaves the filters unchanged.
        if (requestCode == 1237 && resultCode == 1237)
        {
            // screenBean is dereferenced just below, so the result must carry this extra.
            screenBean = (OrderScreenBean)data.getSerializableExtra("areaListBean");
            areaJsonCode = data.getStringExtra("areaJsonCode");
            stateSelectStr = data.getStringExtra("stateSelectStr");
            typeSelectStr = data.getStringExtra("typeSelectStr");
            // The filter icon shows as active when the state list has entries but not exactly 3,
            // the type list has entries but not exactly 2, or any area is chosen. For example, 2
            // states with no types or areas counts as active, while 3 states alone does not.
            if ((screenBean.getStateList() != null && screenBean.getStateList().size() > 0 && screenBean.getStateList().size()!=3) || (screenBean.getTypeList() != null && screenBean.getTypeList().size() > 0  && screenBean.getTypeList().size()!=2) || (screenBean.getAreaListBean() != null && screenBean.getAreaListBean().getList().size() > 0))
            {
                tabsxText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zz_order_sx_s, 0);
            }
            else
                tabsxText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zz_order_sx_n, 0);

            //刷新数据
            page = 1;
            // Reloads from page 1 using the new filter strings.
            getData();
            Toast.makeText(context, "开始筛选", Toast.LENGTH_SHORT).show();
        }
    }

}
