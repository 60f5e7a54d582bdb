/*
 * Shows one workstation's profile, with its contact details, a horizontal strip of honor images
 * and an expandable description, above a paged list of its supplies. initView reads the Uid extra,
 * inflates the profile layout as the list's header, binds both adapters and sets up image loading,
 * then calls GetDate. GetDate posts the uid and page number. On page 1 the callback fills the
 * profile, honors and description and replaces supplyList; on later pages it appends supplies.
 * onRefresh and onLoadMore drive the shared page counter, which failed loads roll back. The
 * description is measured after layout to decide whether the more button appears.
 */
package com.mivevel.nurserystock.gongcheng.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.SupplyDetailActivity;
import com.mivevel.nurserystock.activity.search.SearchActivity;
import com.mivevel.nurserystock.adapter.HorizontalListViewAdapter;
import com.mivevel.nurserystock.adapter.SupplyAdapter;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.SupplyBean;
import com.mivevel.nurserystock.gongcheng.bean.WebmasterDetailsResult;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.CircleImageView;
import com.mivevel.nurserystock.view.GifView;
import com.mivevel.nurserystock.view.HorizontalListView;
import com.mivevel.nurserystock.view.XListView;
import com.mivevel.nurserystock.zhanzhang.activity.HonorImgDetailActivity;
import com.mivevel.nurserystock.zhanzhang.activity.MyHonorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks and the XListView refresh and load-more callbacks, so the page counter
 * and lists below are shared by all of them.
 */
public class WebmasterDetailsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{
    @ViewInject(R.id.top_btn_left)private ImageView top_btn_left;
    @ViewInject(R.id.top_txt_title)private TextView top_txt_title;
    private CircleImageView img_zz_touxiang;
    private TextView txt_zzt_name,txt_zzt_phone,zz_txt_name,zz_txt_bianhao,zz_txt_dizhi,zz_txt_baozhengjin;
    private LinearLayout gc_lay_honor,gc_lay_my_gongying;
    private Context context;
    private TextView tv_desc_short;
    private TextView tv_desc_long;
    private FrameLayout fl_desc;
    private TextView bt_more;
    private ImageView img_zongzhan;
    /**
     * True while the clipped short description is shown; flipped by each bt_more click.
     */
    private boolean isShowShortText = true;
    /**
     * Tracks the arrow and label state of bt_more in toogleMoreimg. It starts true like
     * isShowShortText, and both flip on each click, so they stay in step.
     */
    private boolean isxiala = true;
    /**
     * Guards the description measurement so it runs once per text set by intextview.
     */
    private boolean isInit = false;
    private int pageSizeSupply = 10;
    /**
     * 1-based supply page; raised by onLoadMore and lowered again when a later page fails.
     */
    int page = 1;
    @ViewInject(R.id.homeSupplyListView) private XListView homeSupplyListView;
    private SupplyAdapter supplyAdapter;
    private View view;
    /**
     * Honor items shown in the horizontal strip; replaced by the page-1 response.
     */
    List<MyHonorActivity.MyHonorBean> list = new ArrayList<MyHonorActivity.MyHonorBean>();
    private HorizontalListView hListView;
    HorizontalListViewAdapter hListViewAdapter;
    View olderSelectView = null;
    private List<SupplyBean> supplyList = new ArrayList<SupplyBean>();
    BitmapUtils bmu;
    /**
     * Uid comes from the launching intent and is sent as the request's uid. workstationUid comes
     * from the response and is passed on to the honor screen.
     */
    String Uid;
    String workstationUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gc_activity_webmaster_details);
        ViewUtils.inject(this);
        context = this;
        initView();
    }

    protected void initView() {
        Intent intent=getIntent();
        if(intent!=null){
            Uid=intent.getStringExtra("Uid");
            Log.v("uid",Uid);
        }

        // The profile layout is inflated without a parent because it is attached to the list as a
        // header view.
        view = LayoutInflater.from(context).inflate(R.layout.gc_activity_webmaster_details_top, null);
        homeSupplyListView.addHeaderView(view);
        homeSupplyListView.setXListViewListener(this);
        homeSupplyListView.setPullLoadEnable(true);
        homeSupplyListView.setPullRefreshEnable(true);

        // These lookups go through the header view, since the profile widgets live in that
        // inflated layout and not in the activity's content view.
        img_zz_touxiang = (CircleImageView) view.findViewById(R.id.img_zz_touxiang);
        txt_zzt_name = (TextView) view.findViewById(R.id.txt_zzt_name);
        txt_zzt_phone = (TextView) view.findViewById(R.id.txt_zzt_phone);
        zz_txt_name = (TextView) view.findViewById(R.id.zz_txt_name);
        zz_txt_bianhao = (TextView) view.findViewById(R.id.zz_txt_bianhao);
        zz_txt_dizhi = (TextView) view.findViewById(R.id.zz_txt_dizhi);
        zz_txt_baozhengjin = (TextView) view.findViewById(R.id.zz_txt_baozhengjin);
        gc_lay_honor = (LinearLayout) view.findViewById(R.id.gc_lay_honor);
        gc_lay_my_gongying = (LinearLayout) view.findViewById(R.id.gc_lay_my_gongying);
        tv_desc_short = (TextView) view.findViewById(R.id.tv_desc_short);
        tv_desc_long = (TextView) view.findViewById(R.id.tv_desc_long);

        fl_desc = (FrameLayout) view.findViewById(R.id.fl_desc);
        bt_more = (TextView) view.findViewById(R.id.bt_more);
        hListView = (HorizontalListView) view.findViewById(R.id.horizon_listview);
        img_zongzhan = (ImageView) view.findViewById(R.id.img_zongzhan);

        gc_lay_honor.setOnClickListener(this);
        bt_more.setOnClickListener(this);
        top_btn_left.setOnClickListener(this);
        gc_lay_my_gongying.setOnClickListener(this);

        supplyAdapter = new SupplyAdapter(context, supplyList);
        homeSupplyListView.setAdapter(supplyAdapter);
        hListViewAdapter = new HorizontalListViewAdapter(context, list);
        hListView.setAdapter(hListViewAdapter);

        homeSupplyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Two rows come before the supplies, one of them the profile header, so only
                // positions above 1 are supplies; position 2 maps to index 0.
                if (position>1) {
                    Intent intent = new Intent(context, SupplyDetailActivity.class);
                    intent.putExtra("Uid", supplyList.get(position - 2).getUid());
                    startActivity(intent);
                }
            }
        });
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, HonorImgDetailActivity.class);
                // The honor strip has no header, so its position indexes list directly.
                intent.putExtra("url", list.get(position).getImage());
                intent.putExtra("name", list.get(position).getName());
                intent.putExtra("time", list.get(position).getAcquisitionTime());
                startActivity(intent);
            }
        });
        // The same placeholder image is used while a workstation picture loads and when loading
        // fails; disk caching is on.
        bmu = new BitmapUtils(context);
        // 设置图片加载中默认显示的图片
        bmu.configDefaultLoadingImage(R.drawable.img_person_touxiang);
        // 设置图片加载失败显示的图片
        bmu.configDefaultLoadFailedImage(R.drawable.img_person_touxiang);
        // 设置是否开启磁盘缓存
        bmu.configDiskCacheEnabled(true);

        GetDate();
    }

    private void GetDate() {
        BaseRequestParams params = new BaseRequestParams(context);
        // The request carries the workstation uid, the current page and a fixed size of 15.
        params.addBodyParameter("uid", Uid);
        params.addBodyParameter("pageNumber", page + "");
        params.addBodyParameter("pageSize", "15");
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/company/workstationList/detail",params ,
                    new BaseRequestCallBack<String>(context) {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            hideLoading();
                            // Parsing and field access are wrapped so that any exception, such as
                            // a missing result, ends in an error toast, a page rollback and
                            // stopped indicators.
                            try {
                                Gson gson = new Gson();
                                WebmasterDetailsResult bean = gson.fromJson(responseInfo.result,WebmasterDetailsResult.class);
                                if(bean.isSuccess()){
                                    // Only page 1 repaints the profile header, honors and
                                    // description; later pages only add supplies.
                                    if(page == 1){
                                        supplyList.clear();
                                        supplyList = bean.getResult().getSupplyList();
                                        WebmasterDetailsResult.WebmasterDetailInfo DetailInfo = bean.getResult().getMasterInfo();
                                        // Saved so that the honor section can open the honor list
                                        // for this workstation; it stays null until the first
                                        // successful load.
                                        workstationUid = DetailInfo.getUid();
                                        top_txt_title.setText(DetailInfo.getWorkstationName());
                                        bmu.display(img_zz_touxiang, DetailInfo.getWorkstationPic());
                                        txt_zzt_name.setText(DetailInfo.getChargelPerson());
                                        txt_zzt_phone.setText(DetailInfo.getPhone());
                                        zz_txt_name.setText(DetailInfo.getWorkstationName());
                                        zz_txt_bianhao.setText(DetailInfo.getViewNo());
                                        zz_txt_dizhi.setText(DetailInfo.getArea());
                                        zz_txt_baozhengjin.setText(DetailInfo.getCreditMargin()+"元");
                                        // The workstation type picks one of two badge images: one
                                        // for an exact match with the compared value, the other
                                        // for every other value.
                                        if (DetailInfo.getType().equals("总站")) {
                                            img_zongzhan.setImageResource(R.drawable.zz_img_zongzhan);
                                        }
                                        else {
                                            img_zongzhan.setImageResource(R.drawable.zz_img_fenzhan);
                                        }
                                        intextview(DetailInfo.getBrief());
                                        // The honor list is replaced and handed to the strip's
                                        // adapter; an empty list hides the strip instead of
                                        // leaving a blank row.
                                        list = bean.getResult().getHonorList();
                                        hListViewAdapter.setList(list);
                                        if(list.size() == 0){
                                            hListView.setVisibility(View.GONE);
                                        } else {
                                            hListView.setVisibility(View.VISIBLE);
                                        }
                                        // Re-enabled because a refresh can follow a load that had
                                        // reached the end of the supplies.
                                        homeSupplyListView.setPullLoadEnable(true);
                                    }else{
                                        // A non-empty later page is appended; a missing or empty
                                        // one shows an end-of-data toast and turns load-more off.
                                        if (bean.getResult().getSupplyList() != null && bean.getResult().getSupplyList().size() != 0) {
                                            supplyList.addAll(bean.getResult().getSupplyList());
                                        } else {
                                            showToast("已无更多数据");
                                            homeSupplyListView.setPullLoadEnable(false);
                                        }
                                    }
                                    supplyAdapter.setList(supplyList);
                                    homeSupplyListView.stopRefresh();
                                    homeSupplyListView.stopLoadMore();
                                }else{
                                    Toast.makeText(context,bean.getMsg(),Toast.LENGTH_SHORT).show();
                                    // A rejected request past page 1 undoes onLoadMore's
                                    // increment; for example, a failing page 3 leaves page at 2 so
                                    // the next pull asks for 3 again.
                                    if (page > 1) page--;
                                    homeSupplyListView.stopRefresh();
                                    homeSupplyListView.stopLoadMore();
                                }
                            }catch (Exception e){
                                Toast.makeText(context,"数据错误",Toast.LENGTH_SHORT).show();
                                if (page > 1) page--;
                                homeSupplyListView.stopRefresh();
                                homeSupplyListView.stopLoadMore();
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            showLoading();
                            LayoutInflater inflater=LayoutInflater.from(context);
                            View pview=inflater.inflate(R.layout.progress_dialog,null);
                            GifView gf1=(GifView)pview.findViewById(R.id.gifView);
                            gf1.setMovieResource(R.drawable.loading);

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            super.onFailure(e, s);
                            // Network failure rolls page back the same way, then stops both list
                            // indicators and hides the loading view.
                            if (page > 1) page--;
                            homeSupplyListView.stopRefresh();
                            homeSupplyListView.stopLoadMore();
                            hideLoading();
                        }
                    });
        } else {
            // With no network, only the toast and the page rollback happen.
            Toast.makeText(context, R.string.ToastConfirmNetWork, Toast.LENGTH_SHORT).show();
            if (page > 1) page--;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1, so the whole profile is reloaded along with the first
        // supplies.
        page = 1;
        GetDate();
        homeSupplyListView.setRefreshTime(ActivityHelper.getDateTime());
    }

    @Override
    public void onLoadMore() {
        // page is raised before GetDate reads it; the callbacks lower it again if the load fails.
        page++ ;
        GetDate();
    }

    /**
     * Puts the same text, indented by two full-width spaces, into both description views, then
     * resets isInit so the new text is measured again.
     */
    private void intextview(String content) {
        tv_desc_long.setText("　　"+content);
        tv_desc_short.setText("　　"+content);
        isInit = false;
        ViewTreeObserver vto = fl_desc.getViewTreeObserver();
        // View heights are only known once layout has run, so the comparison waits for the
        // pre-draw pass. isInit makes it run once per text, the listener removes itself, and
        // returning true lets the frame draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!isInit) {
                    if (mesureDescription(tv_desc_short, tv_desc_long)) {
                        bt_more.setVisibility(View.VISIBLE);
                    }
                    isInit = true;
                }
                fl_desc.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
    /**
     * Compares the rendered heights of the two description views. If the full text is taller, the
     * short view stays visible and true is returned so the more button shows. For example, heights
     * of 60 and 120 keep the short view and return true; equal heights show the long view and
     * return false.
     */
    private boolean mesureDescription(TextView shortView, TextView longView) {
        boolean hasOverflow = false;
        int shortHeight = shortView.getHeight();
        int longHeight = longView.getHeight();
        if (longHeight > shortHeight) {
            shortView.setVisibility(View.VISIBLE);
            longView.setVisibility(View.GONE);
            hasOverflow = true;
        } else {
            shortView.setVisibility(View.GONE);
            longView.setVisibility(View.VISIBLE);
        }
        return hasOverflow;
    }
    /**
     * Swaps the arrow icon and label of bt_more. setBounds is needed because setCompoundDrawables
     * uses the drawable's own bounds rather than sizing it.
     */
    private void toogleMoreimg(TextView btn) {
        if (isxiala) {
            Drawable drawable = getResources().getDrawable(R.drawable.img_spec_top);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            bt_more.setCompoundDrawables(drawable, null, null, null);
            bt_more.setText("隐藏更多");
            isxiala = false;
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.img_spec_but);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            bt_more.setCompoundDrawables(drawable, null, null, null);
            bt_more.setText("查看更多");
            isxiala = true;
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.gc_lay_honor:
                intent = new Intent(context, MyHonorActivity.class);
                intent.putExtra("workstationUid", workstationUid);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.top_btn_left:
                finish();
                break;
            case R.id.bt_more:
                // Switches between the short and long descriptions. It then updates the button and
                // flips isShowShortText, so each click reverses the previous one.
                if (isShowShortText) {
                    tv_desc_short.setVisibility(View.GONE);
                    tv_desc_long.setVisibility(View.VISIBLE);
                } else {
                    tv_desc_short.setVisibility(View.VISIBLE);
                    tv_desc_long.setVisibility(View.GONE);
                }
                toogleMoreimg(bt_more);
                isShowShortText = !isShowShortText;
                break;
            case R.id.gc_lay_my_gongying:
                intent.setClass(context, SearchActivity.class);
                // Opens the search screen with UIFlag 3.
                intent.putExtra("UIFlag", 3);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
