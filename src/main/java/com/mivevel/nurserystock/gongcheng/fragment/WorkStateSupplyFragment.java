/*
 * Shows a screen with a scrolling header and a paged supply list. The header holds an
 * auto-rotating banner with indicator dots and a short list of workstation status entries.
 * onCreateView inflates the views, wires the adapters and issues the first POST request. Each
 * response fills both lists on page 1 and only appends supply items on later pages.
 * Pull-to-refresh resets the page counter, and load-more advances it and passes the last item's
 * search time. A timer started in onStart and shut down in onStop drives the banner through a
 * Handler.
 */
package com.mivevel.nurserystock.gongcheng.fragment;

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
import com.mivevel.nurserystock.MainActivity;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.ImgDetailActivity;
import com.mivevel.nurserystock.activity.SupplyDetailActivity;
import com.mivevel.nurserystock.activity.search.SearchActivity;
import com.mivevel.nurserystock.adapter.SupplyAdapter;
import com.mivevel.nurserystock.adapter.ViewPagerAdapter;
import com.mivevel.nurserystock.adapter.ZzWorkListAdapter;
import com.mivevel.nurserystock.base.BaseFragment;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.base.BaseToast;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.bean.SupplyBean;
import com.mivevel.nurserystock.gongcheng.activity.GcWorkStateActivity;
import com.mivevel.nurserystock.gongcheng.activity.WebmasterDetailsActivity;
import com.mivevel.nurserystock.gongcheng.bean.GCHomeInfoResult;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.FullListview;
import com.mivevel.nurserystock.view.GifView;
import com.mivevel.nurserystock.view.XListView;
import com.mivevel.nurserystock.zhanzhang.bean.ZzWorkStationListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener for the title and "more" links, and as the pull-to-refresh and
 * load-more listener of the supply XListView.
 */
public class WorkStateSupplyFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    private View mainview;
    private TextView buyMoreText, supplyMoreText;
    private Context context;

    private XListView homeSupplyListView;
    private SupplyAdapter supplyAdapter; // 供应列表数据
    /**
     * Backing list of the supply adapter; replaced wholesale by a page-1 response and appended to
     * by later pages.
     */
    private List<SupplyBean> supplyList=new ArrayList<SupplyBean>();
    /**
     * Sent as supplyCount, so every request asks for ten supply items per page.
     */
    private int pageSizeSupply=10;
    /**
     * One-based page number of the supply list; moved back by one whenever a later-page request
     * fails or returns nothing, so the next load-more asks for the same page again.
     */
    int page = 1;
    /**
     * Search time of the last loaded supply item, set in onLoadMore and sent only for pages after
     * the first.
     */
    private String searchTime="";

    private View view;//homeSupplyListView的头部
    private FullListview homeStateListView ; // 站长状态列表
    private ZzWorkListAdapter stateSimpleAdater;
    private List<ZzWorkStationListBean> stateList=new ArrayList<ZzWorkStationListBean>();


    // 轮播控件
    private ViewPager mViewpager;
    private ImageView[] points;
    /**
     * Starts as the number of banner images, then is reused as the index of the current banner
     * page by onPageSelected and the Handler.
     */
    private int topImageCount;
    /**
     * Created anew in each onStart and shut down in each onStop.
     */
    private ScheduledExecutorService scheduledExecutorService;

    // 加载等待
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainview=LayoutInflater.from(getActivity()).inflate(R.layout.gc_fragment_supply, null);
        context = getActivity();
        // The dialog is built before getData runs, because the request's onStart callback shows it
        // at once.
        progressDialog = new ProgressDialog(context, R.style.loading_dialog);
        progressDialog.setCancelable(false);
        // The header view is inflated inside intinview, and initViewPager looks up the pager and
        // dots inside it, so the two calls must run in this order. The adapters must also exist
        // before getData's response arrives.
        intinview();
        initViewPager();
        initBuySupply();
        getData();
        return mainview;
    }

    // 当用户不登陆的时候右上角显示登陆
    @Override
    public void onResume() {
        super.onResume();
        // A missing or empty stored access_id counts as logged out; in that case the left title
        // text of the host activity is shown and its right image is hidden, while logged-in users
        // get both removed from layout.
        if(TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context, "access_id"))){
            MainActivity.left_text.setVisibility(View.VISIBLE);
            MainActivity.rightImg.setVisibility(View.INVISIBLE);
        }else {
            MainActivity.left_text.setVisibility(View.GONE);
            MainActivity.rightImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // The request callbacks only hide the dialog, so it is dismissed here so it does not
        // outlive the fragment.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Sets up the orange title bar and inflates the header layout that holds the status list and
     * the banner. It then adds that header to the supply list and installs the click handlers on
     * both lists.
     */
    private void intinview() {
        ImageView img = (ImageView)mainview.findViewById(R.id.btn_right);
        img.setVisibility(View.INVISIBLE);
        // 设置标题
        ((TextView)mainview.findViewById(R.id.titleText)).setText(R.string.tabgcWorkStation);
        //左边返回按钮
        TextView lefttext = ((TextView)mainview.findViewById(R.id.leftText));
        lefttext.setOnClickListener(this);
        // 显示标题的背景颜色
        RelativeLayout luyout = (RelativeLayout)mainview.findViewById(R.id.topLayout);
        luyout.setBackgroundColor(context.getResources().getColor(R.color.orange));
        view=LayoutInflater.from(context).inflate(R.layout.gc_fragment_supply_top,null);
        homeStateListView = (FullListview) view.findViewById(R.id.homeBuyListView);

        homeSupplyListView = (XListView) mainview.findViewById(R.id.homeSupplyListView);
        // The status list is a fixed-height list inside the header, so its own pull gestures are
        // switched off; only the outer supply list refreshes and pages.
        homeStateListView.setPullLoadEnable(false);
        homeStateListView.setPullRefreshEnable(false);

        // The header must be added before initBuySupply sets the adapter on this list.
        homeSupplyListView.addHeaderView(view);
        homeSupplyListView.setXListViewListener(this);
        homeSupplyListView.setPullLoadEnable(true);
        homeSupplyListView.setPullRefreshEnable(true);

        buyMoreText = (TextView) view.findViewById(R.id.textView3);
        supplyMoreText = (TextView) view.findViewById(R.id.textView4);

        buyMoreText.setOnClickListener(this);
        supplyMoreText.setOnClickListener(this);

        homeStateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent();
                intent = new Intent(context, WebmasterDetailsActivity.class);
                // The tapped position minus one indexes stateList; for example, position 1 opens
                // the details of stateList entry 0 and passes its Uid.
                intent.putExtra("Uid",stateList.get(position - 1).getUid());
                startActivity(intent);
            }
        });

        homeSupplyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The first two positions of this list are not supply rows, so they are ignored;
                // position 2 maps to supplyList index 0.
                if(position>1){
                    Intent intent = new Intent(context, SupplyDetailActivity.class);
                    intent.putExtra("Uid", supplyList.get(position - 2).getUid());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // 站长状态更多
            case R.id.textView3:
                intent.setClass(getActivity(), GcWorkStateActivity.class);
                startActivity(intent);
                break;
            // 供应更多
            case R.id.textView4:
                intent.setClass(getActivity(),SearchActivity.class);
                // Opens the search screen with flags that choose its engineering mode and UI
                // variant 3.
                intent.putExtra("gongchengFlag", true);
                intent.putExtra("UIFlag", 3);
                startActivity(intent);
                break;
            // 头部的返回
            case R.id.leftText:
                ((Activity)context).finish();
                break;
            default:
                break;
        }
    }

    // 初始化轮播
    public void initViewPager() {
        // Builds one ImageView per banner asset path and attaches click handlers. The pager then
        // gets its adapter, the page-change listener and the depth transformer.
        mViewpager = (ViewPager)view.findViewById(R.id.viewpager_top);
        picList = new ArrayList<String>();
        // home页面地址
        picList.add("assets/gg1.jpg");
        picList.add("assets/gg2.jpg");
        picList.add("assets/gg3.jpg");
        picList.add("assets/gg4.png");
        topImageCount = picList.size();
        // The adapter keeps this list, so views added later in the loop still appear as pages.
        final ArrayList<View> mVpViews = new ArrayList<View>();
        ViewPagerAdapter mVpAdapter = new ViewPagerAdapter(mVpViews);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        final ArrayList<String> plist = new ArrayList<String>();
        // 详情图片地址
        plist.add("assets/gd1.jpg");
        plist.add("assets/gd2.jpg");
        plist.add("assets/gd3.jpg");
        plist.add("assets/gd4.jpg");
        // The loop ends early if the fragment has no context, which leaves the pager without an
        // adapter.
        for (int i = 0; i < topImageCount; i++) {
            if(context == null)
                return;
            final ImageView iv = new ImageView(context);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // 详情
            if (i == 0) {
                // Each banner opens the image detail screen over the plist gallery at its own
                // index; tapping the third banner (i == 2) opens the gallery at gd3.jpg.
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, ImgDetailActivity.class);
                        intent.putStringArrayListExtra("PicList", plist);
                        intent.putExtra("currentPos", 0);
                        startActivity(intent);
                    }
                });
            } else if (i == 1) {
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, ImgDetailActivity.class);
                        intent.putStringArrayListExtra("PicList", plist);
                        intent.putExtra("currentPos", 1);
                        startActivity(intent);
                    }
                });
            } else if (i == 2) {
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, ImgDetailActivity.class);
                        intent.putStringArrayListExtra("PicList", plist);
                        intent.putExtra("currentPos", 2);
                        startActivity(intent);
                    }
                });
            } else if (i == 3) {
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, ImgDetailActivity.class);
                        intent.putStringArrayListExtra("PicList", plist);
                        intent.putExtra("currentPos", 3);
                        startActivity(intent);
                    }
                });
            }

            // Images load asynchronously from the asset paths; the banner drawable is shown while
            // loading and if loading fails.
            BitmapUtils b = new BitmapUtils(context);
            b.clearCache("assets/gd2.jpg");
            b.clearCache("assets/gg2.jpg");
            b.clearCache("assets/gd1.jpg");
            b.clearCache("assets/gd4.jpg");

            b.configDefaultLoadFailedImage(R.drawable.banner);
            b.configDefaultLoadingImage(R.drawable.banner);
            b.display(iv, (String)picList.get(i));
            mVpViews.add(iv);
        }

          if (picList == null || picList.size() == 0) {
          final ImageView iv = new ImageView(context);
          iv.setLayoutParams(mParams);
          iv.setScaleType(ImageView.ScaleType.FIT_XY);
          iv.setImageResource(R.drawable.zanshi_home);
          mVpViews.add(iv); }

        // Dots are built from topImageCount while it still holds the image count, which here is
        // four.
        initPoint();
        mViewpager.setAdapter(mVpAdapter);
        // The listener keeps the dots in step with the visible page.
        mViewpager.setOnPageChangeListener(new pagerListener());
        // 设置图片滚动的效果
        mViewpager.setPageTransformer(true, new DepthPageTransformer());
    }

    /**
     * Moves the selected dot from the previous page to the new one. It also stores the new
     * position in topImageCount, so the timer resumes from the page the user swiped to.
     */
    private class pagerListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        /** 页面状态改变是调用 **/
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        /** 正在滑动是调用 **/
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /** 页面跳转完后调用 **/
        @Override
        public void onPageSelected(int position) {
            // For a swipe from page 0 to page 2, dot 2 becomes selected, dot 0 unselected, and
            // oldPosition becomes 2.
            topImageCount = position;
            points[position].setBackgroundResource(R.drawable.point_selected);
            points[oldPosition].setBackgroundResource(R.drawable.point_unselected);
            oldPosition = position;
        }
    };

    /**
     * Receives ticks from ScrollTask and changes the page on the thread that owns this Handler's
     * looper, not on the timer thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Advances with wrap-around: at index 3 with four images, (3 + 1) % 4 gives 0, back to
            // the first banner.
            topImageCount = (topImageCount + 1) % picList.size();
            mViewpager.setCurrentItem(topImageCount);
        }
    };


    ArrayList<String> picList;

    /**
     * Runs on the scheduled executor and only posts an empty message, leaving all view changes to
     * the Handler.
     */
    private class ScrollTask implements Runnable {
        public void run() {
            synchronized (mViewpager) {
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    // 滚动的小圆点
    private void initPoint() {
        // Old dots are removed first, so calling this again does not stack a second set.
        LinearLayout ll_point = (LinearLayout)view.findViewById(R.id.ll_point);
        ll_point.removeAllViews();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(12, 12);
        mParams.setMargins(5, 0, 5, 0);
        // One dot per banner, each 12 by 12 with 5 on each side; the first starts selected to
        // match page 0.
        points = new ImageView[topImageCount];
        for (int i = 0; i < topImageCount; i++) {
            points[i] = new ImageView(context);
            points[i].setLayoutParams(mParams);
            if (i == 0) {
                points[i].setBackgroundResource(R.drawable.point_selected);
            } else {
                points[i].setBackgroundResource(R.drawable.point_unselected);
            }
            ll_point.addView(points[i]);
        }
    }

    // 初始化显示的信息
    private void initBuySupply() {
        // 站长状态
        stateSimpleAdater=new ZzWorkListAdapter(context,stateList);
        // Both adapters start on the empty field lists; responses later hand them the loaded lists
        // through setList.
        homeStateListView.setAdapter(stateSimpleAdater);
        // 供应
        supplyAdapter = new SupplyAdapter(context, supplyList);
        homeSupplyListView.setAdapter(supplyAdapter);
    }

    // 获取列表数据
    private void getData() {
        // Builds the home request for the current page; it always sends a fixed pageSize of 3
        // along with the supply count and page number.
        BaseRequestParams params = new BaseRequestParams(context);
        params.addBodyParameter("pageSize","3");
        params.addBodyParameter("supplyCount", pageSizeSupply + "");
        params.addBodyParameter("supplyNumber", page + "");
        // Later pages send the last item's search time so the server can continue after it.
        if (page != 1){
            params.addBodyParameter("searchTime", searchTime);
        }
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils httpUtils = new HttpUtils();
            // Sends the request only when a network connection is present; otherwise it shows a
            // toast and rolls the page back.
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:8084/qlmm/api/company/index", params, new BaseRequestCallBack<String>(context) {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    progressDialog.hide();
                    try {
                        Gson gson = new Gson();
                        GCHomeInfoResult result = gson.fromJson(responseInfo.result, GCHomeInfoResult.class);
                        if (result.isSuccess()) {
                            GCHomeInfoResult.GCHomeInfo reBean = result.getResult();
                            // Page 1 replaces both lists with the server's lists and re-enables
                            // load-more, which an earlier empty page may have turned off.
                            if (page == 1) {
                                stateList = reBean.getWorkStationList();
                                supplyList = reBean.getSupplyList();
                                stateSimpleAdater.setList(stateList);
                                homeSupplyListView.setPullLoadEnable(true);
                            } else {
                                // A later page with no supply items shows a no-more-data toast,
                                // turns off load-more and undoes the page increment from
                                // onLoadMore.
                                if (reBean.getSupplyList() != null
                                        && reBean.getSupplyList().size() != 0) {
                                    supplyList.addAll(reBean.getSupplyList());
                                } else {
                                    BaseToast.getInstance(context, "无更多数据").show();
                                    homeSupplyListView.setPullLoadEnable(false);
                                    page--;
                                }
                            }
                            // Every successful path ends here, setting the list on the adapter,
                            // stamping the refresh time and stopping both pull indicators.
                            supplyAdapter.setList(supplyList);
                            homeSupplyListView.setRefreshTime(ActivityHelper.getDateTime());
                            homeSupplyListView.stopRefresh();
                            homeSupplyListView.stopLoadMore();
                        } else {
                            Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                            homeSupplyListView.stopRefresh();
                            homeSupplyListView.stopLoadMore();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
                        homeSupplyListView.stopRefresh();
                        homeSupplyListView.stopLoadMore();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // The dialog is shown before its content is replaced with the animated loading
                    // layout, and that layout is inflated again on each request.
                    progressDialog.show();
                    View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
                    ((GifView)view.findViewById(R.id.gifView)).setMovieResource(R.drawable.loading);
                    progressDialog.setContentView(view);

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    // A failed later page undoes onLoadMore's increment; page 1 needs no rollback.
                    if (page != 1) {
                        page--;
                    }
                    homeSupplyListView.stopRefresh();
                    homeSupplyListView.stopLoadMore();
                    progressDialog.hide();
                }
            });
        } else {
            Toast.makeText(context, R.string.ToastConfirmNetWork,Toast.LENGTH_SHORT).show();
            if (page != 1) {
                page--;
            }
            homeSupplyListView.stopRefresh();
            homeSupplyListView.stopLoadMore();
        }
    }

    /**
     * Pages that move left slide normally. A page entering from the right stays in place while it
     * fades and shrinks, so it looks as if it sits behind the current one.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);

                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);

                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                // At position 0.5 the page has alpha 0.5, translation of minus half its width and
                // scale 0.75 + 0.25 × 0.5 = 0.875.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * The first banner advance comes one second after the fragment starts, then one every four
     * seconds.
     */
    @Override
    public void onStart() {
        // 显示出来后，每四秒钟切换一次图片显示

        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 通过定时器和Handler来实现界面的轮播
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4,TimeUnit.SECONDS);
        super.onStart();
    }

    /**
     * Shutting the executor down stops further ticks, so the banner stays still while the fragment
     * is not visible.
     */
    @Override
    public void onStop() {
        // 当不可见的时候停止切换
        scheduledExecutorService.shutdown();
        super.onStop();
    }
    /* 刷新数据 */
    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the next response replace both lists rather than append to
        // them.
        page = 1;
        getData();

    }
    /* 加载更多 */
    @Override
    public void onLoadMore() {
        // The page is advanced before the request and rolled back in getData's failure and
        // empty-result paths.
        page++;
        // With an empty list the previous searchTime is kept and sent unchanged.
        if (supplyList != null && supplyList.size() != 0){
            searchTime = supplyList.get(supplyList.size() - 1).getSearchTime();
        }
        getData();

    }
}
