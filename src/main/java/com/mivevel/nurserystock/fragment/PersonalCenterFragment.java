/*
 * Builds the personal-center screen. It has a header showing the signed-in user's phone, name,
 * avatar, balance and unread counts, plus rows that open account-related screens. Sign-in state is
 * read from the shared-preference key access_id. islogin switches the header between the
 * signed-out and signed-in layouts, and when signed in it calls GetPersonal, which posts to the
 * account-info endpoint, copies the response into shared preferences and paints the counters from
 * those stored values. islogin runs again whenever a screen started with request code 8989
 * returns, when the "personalCenterFragment update" broadcast arrives, and after logOff succeeds.
 * The share row fetches a title, text, image and link from the server and hands them to
 * OnekeyShare, while every request callback shares one progress dialog and the Context captured in
 * onCreateView.
 */
package com.mivevel.nurserystock.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.login.LoginActivity;
import com.mivevel.nurserystock.activity.personal.CustomerServiceActivity;
import com.mivevel.nurserystock.activity.personal.MyBusinessActivity;
import com.mivevel.nurserystock.activity.personal.MyCollectionActivity;
import com.mivevel.nurserystock.activity.personal.MyNurseryActivity;
import com.mivevel.nurserystock.activity.personal.MyOrderInformationActivity;
import com.mivevel.nurserystock.activity.personal.MyPurchaseActivity;
import com.mivevel.nurserystock.activity.personal.MyScoreActivity;
import com.mivevel.nurserystock.activity.personal.MySupplyActivity;
import com.mivevel.nurserystock.activity.personal.NoticeActivity;
import com.mivevel.nurserystock.activity.personal.PersonalInformationActivity;
import com.mivevel.nurserystock.activity.personal.PurchaseHistoryActivity;
import com.mivevel.nurserystock.activity.personal.SetUpActivity;
import com.mivevel.nurserystock.activity.personal.StatusUpgradeActivity;
import com.mivevel.nurserystock.base.BaseFragment;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.LoginResult;
import com.mivevel.nurserystock.bean.PersonalCenterBean;
import com.mivevel.nurserystock.gongcheng.GongchengMainActivity;
import com.mivevel.nurserystock.pay.activity.MyBalanceActivity;
import com.mivevel.nurserystock.supplier.ShopActivity;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.CircleImageView;
import com.mivevel.nurserystock.view.GifView;
import com.mivevel.nurserystock.zhanzhang.StationMainActivity;
import com.mivevel.nurserystock.zhanzhang.activity.StationmasterPromptActivity;

/**
 * Acts as the click listener for every row wired in onCreateView and owns a broadcast receiver.
 * The views, the receiver registration, the dialog and the avatar loader are all created in
 * onCreateView, and the receiver and dialog are released in onDestroy.
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The hosting activity, assigned in onCreateView. Every request, preference read, toast and
     * intent below goes through it, so none of them may run before the view has been created.
     */
    private Context context;
    private RelativeLayout ray_person_gongying, ray_person_qiugou, ray_person_dingzhi,
            ray_person_qiye, ray_person_miaopu, ray_person_zhifu,
            ray_person_goumai, ray_person_kefu;
    private LinearLayout ray_person_notice;
    private ImageView pu_top_btn_right;
    private LinearLayout lay_person_shoucang, lay_person_jifen, lay_person_shenfenshengji;
    /**
     * Badge containers for the favourites and message counts. GetPersonal's callback shows or
     * hides them, and islogin hides them on sign-out.
     */
    private RelativeLayout rb_personal_shoucang_number, rb_personal_xiaoxi_number;
    private TextView txt_personal_shoucang_number, txt_personal_xiaoxi_number;
    private Button btn_geren_denglu;
    /**
     * btn_tuichu_login is the sign-out row and is visible only when signed in. userInfoLayout is
     * the header area that opens either the profile or the login screen.
     */
    private LinearLayout btn_tuichu_login, userInfoLayout;
    /**
     * Result part of the last successful account-info response, written only in GetPersonal's
     * success path. The views are filled from the shared-preference copies rather than from this
     * object.
     */
    private PersonalCenterBean.CenterBean centerBean;
    private TextView txt_preson_phone, txt_preson_shang, pu_top_txt_title, txt_yu_balance, txt_noReadCount;
    private CircleImageView img_preson_touxiang;
    private RelativeLayout myShopLayout;

    /**
     * One dialog shared by GetPersonal and logOff. Request callbacks only hide it so it can be
     * shown again, and onDestroy dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Loads the avatar URL kept under headUrl into img_preson_touxiang; it is configured in
     * onCreateView.
     */
    BitmapUtils bmu;
    private boolean ifOnCreate = true;
    private RelativeLayout ray_person_zhanzhangtong;
    private RelativeLayout ray_person_gongcheng;
    private View view_person_zhanzhangtong;
    private RelativeLayout ray_person_fenxiang;
    /**
     * Filled by getShareInfo immediately before showShare runs, and showShare reads every field
     * from it.
     */
    private ShareInfoResult.ShareInfoBean shareInfoBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView. Both use the activity context, so the
        // receiver stays registered with the activity until this fragment is destroyed.
        super.onDestroy();
        // 注销刷新广播。
        context.unregisterReceiver(receiver);
        // Unlike the hide calls in the request callbacks, dismiss removes the dialog window as the
        // fragment goes away.
        progressDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so no container's layout parameters are applied to the root.
        View view = inflater.inflate(R.layout.layout_menu, null);
        // Captured before anything else because the receiver registration just below and every
        // later method use this field.
        context = getActivity();
        // 注册刷新广播
        context.registerReceiver(receiver, new IntentFilter("personalCenterFragment update"));

        // Every id below must exist in layout_menu. Each view is cast and then gets a listener,
        // text or visibility set directly.
        lay_person_shoucang = (LinearLayout) view.findViewById(R.id.lay_person_shoucang);
        lay_person_jifen = (LinearLayout) view.findViewById(R.id.lay_person_jifen);
        lay_person_shenfenshengji = (LinearLayout) view.findViewById(R.id.lay_person_shenfenshengji);
        ray_person_gongying = (RelativeLayout) view.findViewById(R.id.ray_person_gongying);
        ray_person_qiugou = (RelativeLayout) view.findViewById(R.id.ray_person_qiugou);
        ray_person_dingzhi = (RelativeLayout) view.findViewById(R.id.ray_person_dingzhi);
        ray_person_qiye = (RelativeLayout) view.findViewById(R.id.ray_person_qiye);
        ray_person_miaopu = (RelativeLayout) view.findViewById(R.id.ray_person_miaopu);
        ray_person_zhifu = (RelativeLayout) view.findViewById(R.id.ray_person_zhifu);
        ray_person_zhanzhangtong = (RelativeLayout) view.findViewById(R.id.ray_person_zhanzhangtong);
        view_person_zhanzhangtong = view.findViewById(R.id.view_person_zhanzhangtong);
        ray_person_notice = (LinearLayout) view.findViewById(R.id.lay_person_notice);
        ray_person_gongcheng = (RelativeLayout) view.findViewById(R.id.ray_person_gongcheng);
        rb_personal_shoucang_number = (RelativeLayout) view.findViewById(R.id.rb_personal_shoucang_number);
        rb_personal_xiaoxi_number = (RelativeLayout) view.findViewById(R.id.rb_personal_xiaoxi_number);
        txt_personal_shoucang_number = (TextView) view.findViewById(R.id.txt_personal_shoucang_number);
        txt_personal_xiaoxi_number = (TextView) view.findViewById(R.id.txt_personal_xiaoxi_number);
        myShopLayout = (RelativeLayout) view.findViewById(R.id.ray_person_shop);
        pu_top_txt_title = (TextView) view.findViewById(R.id.pu_top_txt_title);
        txt_noReadCount = (TextView) view.findViewById(R.id.txt_noReadCount);
        pu_top_btn_right = (ImageView) view.findViewById(R.id.pu_top_btn_right);
        btn_geren_denglu = (Button) view.findViewById(R.id.btn_geren_denglu);
        btn_tuichu_login = (LinearLayout) view.findViewById(R.id.btn_tuichu_login);
        userInfoLayout = (LinearLayout) view.findViewById(R.id.userInfoLayout);
        ray_person_fenxiang = (RelativeLayout) view.findViewById(R.id.ray_person_fenxiang);
        ray_person_kefu = (RelativeLayout) view.findViewById(R.id.ray_person_kefu);
        ray_person_goumai = (RelativeLayout) view.findViewById(R.id.ray_person_goumai);

        // Each of these rows reports to onClick, which tells them apart by view id.
        ray_person_goumai.setOnClickListener(this);
        btn_geren_denglu.setOnClickListener(this);
        lay_person_shoucang.setOnClickListener(this);
        lay_person_jifen.setOnClickListener(this);
        lay_person_shenfenshengji.setOnClickListener(this);
        ray_person_gongying.setOnClickListener(this);
        ray_person_qiugou.setOnClickListener(this);
        ray_person_dingzhi.setOnClickListener(this);
        ray_person_qiye.setOnClickListener(this);
        ray_person_miaopu.setOnClickListener(this);
        ray_person_zhifu.setOnClickListener(this);
        pu_top_btn_right.setOnClickListener(this);
        btn_tuichu_login.setOnClickListener(this);
        ray_person_notice.setOnClickListener(this);
        ray_person_kefu.setOnClickListener(this);
        myShopLayout.setOnClickListener(this);
        ray_person_zhanzhangtong.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        ray_person_fenxiang.setOnClickListener(this);
        ray_person_gongcheng.setOnClickListener(this);

        txt_preson_phone = (TextView) view.findViewById(R.id.txt_preson_phone);
        txt_preson_shang = (TextView) view.findViewById(R.id.txt_preson_shang);
        img_preson_touxiang = (CircleImageView) view.findViewById(R.id.img_person_touxiang);
        txt_yu_balance = (TextView) view.findViewById(R.id.txt_yu_balance);
        // Uses the loading_dialog style. Its content view is replaced with a GIF layout only in
        // GetPersonal's onStart, and setCancelable(false) keeps the back key from closing it while
        // a request runs.
        progressDialog = new ProgressDialog(context,
                R.style.loading_dialog);
        progressDialog.setCancelable(false);
        // The same drawable serves as the loading and failure image, so an avatar URL that is
        // empty or fails to load still shows the default picture. Disk caching keeps loaded
        // avatars on disk.
        bmu = new BitmapUtils(context);
        //设置默认加载图片
        bmu.configDefaultLoadingImage(R.drawable.img_person_touxiang);
        //设置默认加载失败图片
        bmu.configDefaultLoadFailedImage(R.drawable.img_person_touxiang);
        //开启本地缓存
        bmu.configDiskCacheEnabled(true);
        ifOnCreate = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Redraws the header from stored data. An empty or missing access_id means signed out, and
     * TextUtils.isEmpty covers both cases. Signed out, only the login button and the default
     * avatar remain. Signed in, the user views are shown, phone, name and avatar are set from
     * stored values, and GetPersonal is started to refresh the rest.
     */
    private void islogin() {
        if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
                context, "access_id"))) {
            btn_geren_denglu.setVisibility(View.VISIBLE);
            txt_preson_phone.setVisibility(View.GONE);
            txt_preson_shang.setVisibility(View.GONE);
            btn_tuichu_login.setVisibility(View.GONE);
            pu_top_txt_title.setVisibility(View.GONE);
            txt_yu_balance.setVisibility(View.GONE);
            txt_noReadCount.setVisibility(View.GONE);
            // Counters and badges are hidden only here on sign-out. In the signed-in branch their
            // visibility is left to GetPersonal's callback.
            rb_personal_shoucang_number.setVisibility(View.GONE);
            rb_personal_xiaoxi_number.setVisibility(View.GONE);
            img_preson_touxiang.setImageResource(R.drawable.img_person_touxiang);
        } else {
            // The request is asynchronous, so the lines below first show the values stored by an
            // earlier response. The callback stores fresh phone, name and headUrl values but does
            // not redraw these three views, so new values appear on the next islogin call.
            GetPersonal();
            btn_geren_denglu.setVisibility(View.GONE);
            txt_preson_phone.setVisibility(View.VISIBLE);
            txt_preson_shang.setVisibility(View.VISIBLE);
            btn_tuichu_login.setVisibility(View.VISIBLE);
            pu_top_txt_title.setVisibility(View.VISIBLE);
            txt_yu_balance.setVisibility(View.VISIBLE);
            txt_preson_phone.setText(SharedDataUtil.getSharedStringData(context, "phone"));
            // An empty or missing name falls back to a fixed "no user name set" label.
            if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context, "name"))) {
                pu_top_txt_title.setText("未设置用户名");
            } else {
                pu_top_txt_title.setText(SharedDataUtil.getSharedStringData(context, "name"));
            }
            //图片加载
            bmu.display(img_preson_touxiang, SharedDataUtil.getSharedStringData(context, "headUrl"));
        }

    }

    /**
     * Fetches the account summary. With no network it only shows a toast. Otherwise it POSTs the
     * BaseRequestParams built from the context and shows the GIF progress dialog while waiting. On
     * success it stores each field in shared preferences and updates the balance, supplier label,
     * unread count and both badges. A response whose success flag is false shows the server's
     * message instead.
     */
    public void GetPersonal() {
        BaseRequestParams baseRequestParams = new BaseRequestParams(context);
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils httpUtils = new HttpUtils();
            // A new HttpUtils is built for each call. The anonymous callback below works on the
            // fragment's views, dialog and preferences directly.
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "http://203.0.113.10:8084/qlmm/api/account/info", baseRequestParams, new BaseRequestCallBack<String>(context) {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The dialog is shown first, and then its content is replaced with a
                            // freshly inflated GIF layout on every request.
                            progressDialog.show();
                            LayoutInflater inflater = LayoutInflater.from(context);
                            View contentView = inflater.inflate(
                                    R.layout.progress_dialog, null);
                            GifView gf = (GifView) contentView
                                    .findViewById(R.id.gifView);
                            // The loading animation is set on the GIF view before the layout
                            // becomes the dialog's content.
                            gf.setMovieResource(R.drawable.loading);
                            progressDialog.setContentView(contentView);
                        }

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            // hide rather than dismiss keeps the dialog and its GIF content for
                            // the next request.
                            progressDialog.hide();
                            Gson gson = new Gson();
                            // The raw body is parsed straight into PersonalCenterBean, whose
                            // isSuccess and getMsg decide the branch below.
                            PersonalCenterBean centerResult = gson.fromJson(
                                    responseInfo.result, PersonalCenterBean.class);
                            if (centerResult.isSuccess()) {
                                // 存储数据
                                SharedDataUtil.setSharedStringData(context, "PersonalCenterDataSaveTime", ActivityHelper.getDateTime());
                                // Kept in the field and also written key by key to preferences
                                // below, where islogin and the following lines read the values
                                // back.
                                centerBean = centerResult.getResult();
                                SharedDataUtil.setSharedStringData(
                                        context, "phone", centerBean.getPhone());
                                SharedDataUtil.setSharedStringData(
                                        context, "name", centerBean.getName());
                                SharedDataUtil.setSharedStringData(
                                        context, "headUrl", centerBean.getHeadUrl());
                                SharedDataUtil.setSharedStringData(
                                        context, "goldsupplierName", centerBean.getGoldsupplier());
                                // count, noReadCount, nrMessageCount and goldsupplier are stored
                                // as ints, and the rest as strings. onClick compares the stored
                                // goldsupplier int with fixed codes to choose the station and
                                // project screens.
                                SharedDataUtil.setSharedIntData(
                                        context, "count", centerBean.getCount());
                                SharedDataUtil.setSharedStringData(
                                        context, "myScore", centerBean.getSumscore());
                                SharedDataUtil.setSharedStringData(
                                        context, "balance", centerBean.getBalance());
                                SharedDataUtil.setSharedIntData(
                                        context, "noReadCount", centerBean.getNoReadCount());
                                SharedDataUtil.setSharedStringData(
                                        context, "isworkstation", centerBean.getIsworkstation());
                                SharedDataUtil.setSharedStringData(
                                        context, "workstationUId", centerBean.getWorkstationUId());
                                SharedDataUtil.setSharedIntData(
                                        context, "nrMessageCount", centerBean.getNrMessageCount());
                                SharedDataUtil.setSharedIntData(
                                        context, "goldsupplier", centerBean.getGoldsupplierStatus());
                                SharedDataUtil.setSharedStringData(
                                        context, "isworkstation", centerBean.getIsworkstation());
                                SharedDataUtil.setSharedStringData(
                                        context, "projectCompanyStatus", centerBean.getProjectCompanyStatus());
                                // The views are filled from the values just written rather than
                                // from centerBean, so what is shown matches what is stored.
                                txt_preson_shang.setText(SharedDataUtil.getSharedStringData(context, "goldsupplierName"));
                                // The balance is shown exactly as stored after a fixed label. For
                                // example, a stored "12.50" reads "账户余额 :￥12.50".
                                txt_yu_balance.setText("账户余额 :￥" + SharedDataUtil.getSharedStringData(context, "balance"));
                                // 未读数为0时不显示
                                if (SharedDataUtil.getSharedIntData(context, "noReadCount") == 0) {
                                    // A noReadCount of exactly 0 hides the label. Any other value,
                                    // negative included, is shown as "未读 : n".
                                    txt_noReadCount.setVisibility(View.GONE);
                                } else {
                                    txt_noReadCount.setVisibility(View.VISIBLE);
                                    txt_noReadCount.setText("未读 : " + SharedDataUtil.getSharedIntData(context, "noReadCount"));
                                }
                                //收藏数
                                int count = SharedDataUtil.getSharedIntData(context, "count");
                                // Badge rule: zero or negative hides the badge, 1 to 99 shows the
                                // number, and anything above 99 shows an ellipsis. For example,
                                // count 0 hides it, 42 shows "42" and 150 shows "···".
                                if (count <= 0) {
                                    rb_personal_shoucang_number.setVisibility(View.GONE);
                                } else if (count > 0 && count <= 99) {
                                    rb_personal_shoucang_number.setVisibility(View.VISIBLE);
                                    txt_personal_shoucang_number.setText(count + "");
                                } else if (count > 99) {
                                    rb_personal_shoucang_number.setVisibility(View.VISIBLE);
                                    txt_personal_shoucang_number.setText("···");
                                }
                                //消息数

                                int nrMessageCount = SharedDataUtil.getSharedIntData(context, "nrMessageCount");
                                // Applies the same three-way badge rule as the favourites count,
                                // using nrMessageCount for the message badge.
                                if (nrMessageCount <= 0) {
                                    rb_personal_xiaoxi_number.setVisibility(View.GONE);
                                } else if (nrMessageCount > 0 && nrMessageCount <= 99) {
                                    rb_personal_xiaoxi_number.setVisibility(View.VISIBLE);
                                    txt_personal_xiaoxi_number.setText(nrMessageCount + "");
                                } else if (nrMessageCount > 99) {
                                    rb_personal_xiaoxi_number.setVisibility(View.VISIBLE);
                                    txt_personal_xiaoxi_number.setText("···");
                                }
                            } else {
                                // Nothing is stored and the views keep their previous state; only
                                // the server's message is shown.
                                Toast.makeText(context, centerResult.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Only hides the dialog and shows a toast. Stored data and views are
                            // left as they were.
                            progressDialog.hide();
                            Toast.makeText(context, R.string.ToastOnFailure,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            // Without a connection no request is made and the dialog never appears.
            Toast.makeText(context, R.string.ToastConfirmNetWork,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Signs the user out on the server, then clears local state. It uses the same progress dialog
     * but does not replace its content view, so the dialog shows whatever content it last had.
     * Only a successful response clears preferences; a failure or a false success flag leaves the
     * user signed in locally.
     */
    public void logOff() {
        BaseRequestParams baseRequestParams = new BaseRequestParams(context);
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/member/account/logout",
                    baseRequestParams, new BaseRequestCallBack<String>(context) {
                        @Override
                        public void onStart() {
                            super.onStart();
                            progressDialog.show();
                        }

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            // Hidden before parsing, so the dialog goes away whatever the success
                            // flag says.
                            progressDialog.hide();
                            Gson gson = new Gson();
                            LoginResult centerResult = gson.fromJson(
                                    responseInfo.result, LoginResult.class);
                            // The body is parsed as a LoginResult, and local data is removed only
                            // when its success flag is true.
                            if (centerResult.isSuccess()) {
                                Toast.makeText(context, "退出登录成功",
                                        Toast.LENGTH_SHORT).show();
                                // 清空本地存储
                                SharedDataUtil.getSp().edit().clear().commit();
                                // clear() removed every stored key, access_id included, so
                                // firstInstall is written back as false afterwards. Removing
                                // access_id is what makes the following islogin show the
                                // signed-out layout.
                                SharedDataUtil.setSharedBooleanData(context,
                                        "firstInstall", false);
                                ActivityHelper.getPhoneDeviceId(context);
                                //刷新页面
                                islogin();
                            } else {
                                Toast.makeText(context, centerResult.getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            progressDialog.hide();
                            Toast.makeText(context, R.string.ToastOnFailure,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(context, R.string.ToastConfirmNetWork,
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Dispatches by view id. Most rows first check access_id. When it is empty, they toast a
     * sign-in prompt and open LoginActivity with request 8989, so returning from login re-runs
     * islogin. Settings, the login button, customer service and sign-out skip that check.
     */
    @Override
    public void onClick(View v) {
        // A shared Intent used only by the station and project branches, which set its target with
        // setClass. Every other branch builds its own intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Settings also uses request 8989, so the header is redrawn when that screen closes.
            case R.id.pu_top_btn_right:
                Intent intent11 = new Intent(context, SetUpActivity.class);
                startActivityForResult(intent11, 8989);
                break;
            case R.id.userInfoLayout:
                if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
                        context, "access_id"))) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent2 = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent2, 8989);
                } else {
                    Intent intent1 = new Intent(context, PersonalInformationActivity.class);
                    startActivityForResult(intent1, 8989);
                }
                break;
            // This button is only visible in the signed-out state, as set by islogin.
            case R.id.btn_geren_denglu:
                Intent intent2 = new Intent(context, LoginActivity.class);
                startActivityForResult(intent2, 8989);
                break;
            case R.id.lay_person_shoucang:
                if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
                        context, "access_id"))) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent3 = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent3, 8989);
                } else {
                    Intent intent3 = new Intent(context, MyCollectionActivity.class);
                    startActivityForResult(intent3, 8989);
                }
                break;
            case R.id.lay_person_jifen:
                if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
                        context, "access_id"))) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent4 = new Intent(context, LoginActivity.class);
                    // Only this sign-in path passes flag 2 to LoginActivity; the others pass no
                    // extra.
                    intent4.putExtra("flag", 2);
                    startActivityForResult(intent4, 8989);
                } else {
                    Intent intent4 = new Intent(context, MyScoreActivity.class);
                    startActivityForResult(intent4, 8989);
                }
                break;
            case R.id.lay_person_notice:
                if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
                        context, "access_id"))) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent6 = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent6, 8989);
                } else {
                    Intent intent6 = new Intent(context, NoticeActivity.class);
                    startActivityForResult(intent6, 8989);
                }
                break;
            case R.id.lay_person_shenfenshengji:
                if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
                        context, "access_id"))) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent5 = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent5, 8989);
                } else {
                    Intent intent5 = new Intent(context, StatusUpgradeActivity.class);
                    startActivityForResult(intent5, 8989);
                }
                break;
            case R.id.ray_person_gongying:
                if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
                        context, "access_id"))) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent7 = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent7, 8989);
                } else {
                    Intent intent7 = new Intent(context, MySupplyActivity.class);
                    // Started without requesting a result, so returning from this screen does not
                    // trigger islogin. The same holds for the purchase, purchase-history,
                    // business, nursery, station, project and customer-service screens.
                    startActivity(intent7);
                }
                break;
            case R.id.ray_person_qiugou:
                if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
                        context, "access_id"))) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent8 = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent8, 8989);
                } else {
                    Intent intent8 = new Intent(context, MyPurchaseActivity.class);
                    startActivity(intent8);
                }
                break;
            case R.id.ray_person_dingzhi:
                if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
                        context, "access_id"))) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent9 = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent9, 8989);
                } else {
                    Intent intent9 = new Intent(context, MyOrderInformationActivity.class);
                    startActivityForResult(intent9, 8989);
                }
                break;
            case R.id.ray_person_goumai:
                if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
                        context, "access_id"))) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent13 = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent13, 8989);
                } else {
                    Intent intent13 = new Intent(context, PurchaseHistoryActivity.class);
                    startActivity(intent13);
                }
                break;
            case R.id.ray_person_shop:
                if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context, "access_id"))) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent myShopDeclarationIntent = new Intent(context, LoginActivity.class);
                    startActivityForResult(myShopDeclarationIntent, 8989);
                } else {
                    Intent shopIntent = new Intent(context, ShopActivity.class);
                    // The stored access_id is passed as the shop id, together with flag 1.
                    shopIntent.putExtra("shopId", SharedDataUtil.getSharedStringData(context, "access_id"));
                    shopIntent.putExtra("flag", 1);
                    startActivityForResult(shopIntent, 8989);
                }
                break;
            case R.id.ray_person_qiye:
                if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
                        context, "access_id"))) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent businessIntent = new Intent(context, LoginActivity.class);
                    startActivityForResult(businessIntent, 8989);
                } else {
                    Intent businessIntent = new Intent(context, MyBusinessActivity.class);
                    startActivity(businessIntent);
                }
                break;
            case R.id.ray_person_miaopu:
                if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
                        context, "access_id"))) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent nurseryIntent = new Intent(context, LoginActivity.class);
                    startActivityForResult(nurseryIntent, 8989);
                } else {
                    Intent nurseryIntent = new Intent(context, MyNurseryActivity.class);
                    startActivity(nurseryIntent);
                }
                break;
            case R.id.ray_person_zhanzhangtong:
                if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
                        context, "access_id"))) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    intent = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent, 8989);
                } else {
                    // A stored goldsupplier of 5 or 6 opens the station main screen. Any other
                    // value opens the prompt screen with type 0. The value read here is whatever
                    // GetPersonal last stored.
                    if (SharedDataUtil.getSharedIntData(context, "goldsupplier") == 5 || SharedDataUtil.getSharedIntData(context, "goldsupplier") == 6) {
                        intent.setClass(getActivity(), StationMainActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(getActivity(), StationmasterPromptActivity.class);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ray_person_gongcheng:
                if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
                        context, "access_id"))) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    intent = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent, 8989);
                } else {
                    // Only goldsupplier 7 opens the project main screen. Otherwise the same prompt
                    // screen opens with type 1, which distinguishes it from the station case.
                    if (SharedDataUtil.getSharedIntData(context, "goldsupplier") == 7) {
                        intent.setClass(getActivity(), GongchengMainActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(getActivity(), StationmasterPromptActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ray_person_zhifu:
                if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
                        context, "access_id"))) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent10 = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent10, 8989);
                } else {
                    Intent intent10 = new Intent(context, MyBalanceActivity.class);
                    startActivityForResult(intent10, 8989);
                }
                break;
            case R.id.ray_person_fenxiang:
                if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
                        context, "access_id"))) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent10 = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent10, 8989);
                } else {
                    // When signed in, the share payload is requested first, and the share sheet
                    // opens only once it arrives.
                    getShareInfo();
                }
                break;
            // No sign-in check: customer service opens whether or not the user is signed in.
            case R.id.ray_person_kefu:
                Intent intent12 = new Intent(context, CustomerServiceActivity.class);
                startActivity(intent12);
                break;
            // islogin shows this row only when access_id is set, so it is reachable only while
            // signed in.
            case R.id.btn_tuichu_login:
                // 退出登录
                logOff();
                break;
            default:
                break;
        }
    }

    /**
     * Only the request code is checked, and resultCode and data are ignored. Every return from a
     * screen started with 8989, cancelled or not, redraws the header.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 8989 is the only request code this fragment passes to startActivityForResult.
            case 8989:
                islogin();
                break;
            default:
                break;
        }
    }

    // 广播接收器
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        // Any broadcast with the "personalCenterFragment update" action triggers a full header
        // refresh. When signed in, that includes a new GetPersonal request.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新界面
            islogin();
        }
    };

    /**
     * Requests the invitation share payload and opens the share sheet with it. The share row is
     * made unclickable in onStart and clickable again in onSuccess and onFailure, so repeated taps
     * cannot start parallel requests. Unlike GetPersonal, it has no network check and no progress
     * dialog.
     */
    private void getShareInfo() {
        BaseRequestParams requestParams = new BaseRequestParams(context);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/integral/invitation", requestParams, new BaseRequestCallBack<String>(context) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // The row is re-enabled before parsing, so a parse error or a false success flag
                // still leaves it usable.
                ray_person_fenxiang.setClickable(true);
                // Any exception from parsing or from showShare ends in the same failure toast.
                try {
                    Gson gson = new Gson();
                    ShareInfoResult shareInfoResult = gson.fromJson(responseInfo.result, ShareInfoResult.class);
                    if (shareInfoResult.isSuccess()) {
                        shareInfoBean = shareInfoResult.getResult();
                        showShare();
                    } else {
                        Toast.makeText(context, "获取分享信息失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "获取分享信息失败", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onStart() {
                super.onStart();
                // Blocks further taps on the share row until a success or failure callback runs.
                ray_person_fenxiang.setClickable(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // No toast of its own here; after the base handling it only re-enables the row.
                ray_person_fenxiang.setClickable(true);

            }
        });
    }

    /**
     * Gson target for the share response. The success flag and message come from BaseBean, and the
     * payload comes from the result field.
     */
    public class ShareInfoResult extends BaseBean {

        /**
         * The field must stay named result for Gson to map the response's result object onto it.
         */
        private ShareInfoBean result;

        public ShareInfoBean getResult() {
            return result;
        }

        public void setResult(ShareInfoBean result) {
            this.result = result;
        }

        /**
         * Share payload filled by Gson from JSON keys that match the field names: description,
         * title, pic and url.
         */
        public class ShareInfoBean {

            private String description;
            private String title;
            private String pic;
            private String url;


            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    /**
     * Opens the one-key share sheet from shareInfoBean, which must already be set; getShareInfo
     * calls this only after assigning that field. url feeds the title link, the content link and
     * the site link, description feeds both the text and the comment, and the site name is the app
     * name.
     */
    private void showShare() {
        // The SDK is initialised on every share, right before the sheet is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(shareInfoBean.getTitle());
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareInfoBean.getUrl());
        // text是分享文本
        oks.setText(shareInfoBean.getDescription());
        // pic is passed as an image URL, not as a local file path.
        oks.setImageUrl(shareInfoBean.getPic());
        oks.setUrl(shareInfoBean.getUrl());
        oks.setComment(shareInfoBean.getDescription());
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareInfoBean.getUrl());
        // 启动分享GUI
        oks.show(context);
    }

}
