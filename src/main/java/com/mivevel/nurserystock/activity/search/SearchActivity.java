package com.mivevel.nurserystock.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.adapter.SearchHistoryAdapter;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseFragment;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.bean.ProcuctResult;
import com.mivevel.nurserystock.bean.ProductBean;
import com.mivevel.nurserystock.bean.SearchHistoryBean;
import com.mivevel.nurserystock.fragment.BuyFragment;
import com.mivevel.nurserystock.fragment.SupplyFragment;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.view.SingleSelectCheckBoxs;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 * <p/>
 */
public class SearchActivity extends BaseActivity {
    /*UI*/
    /**
     * 搜索关键字框
     */
    @ViewInject(R.id.searchEdit)
    private EditText searchEdit;
    /**
     * 清除搜索历史文本
     */
    @ViewInject(R.id.clearHistoryText)
    private TextView clearHistoryText;
    /**
     * 左边按钮
     */
    @ViewInject(R.id.btn_left)
    private ImageView leftImg;
    /**
     * 筛选按钮
     */
    @ViewInject(R.id.btn_right)
    private TextView rightImg;
    /**
     * 搜索按钮
     */
    @ViewInject(R.id.btn_search)
    private ImageView searchImg;
    /**
     * 历史搜索记录LitView
     */
    @ViewInject(R.id.searchHistoryListView)
    private ListView searchHistoryListView;
    /**
     * 热门输入文字
     */
    @ViewInject(R.id.sptionCheckBox)
    private SingleSelectCheckBoxs hotCheckBox;

    /**
     * 主布局
     */
    @ViewInject(R.id.mainLayout)
    private LinearLayout mainLayout;

    /*******************选择类型布局*******************/
    /**
     * 选择类型布局
     */
    @ViewInject(R.id.search_type_dialog)
    private FrameLayout searchTypeLayout;
    /**
     * 选择类型-供应-按钮
     */
    @ViewInject(R.id.type_supply)
    private TextView supplyText;
    /**
     * 选择类型-求购-按钮
     */
    @ViewInject(R.id.type_buy)
    private TextView buyText;

    /**
     * 容器布局
     */
    @ViewInject(R.id.fragment_contiainer)
    private FrameLayout contiainerFrame;

    /**
     * 采购类型文本-TextView
     */
    @ViewInject(R.id.typeText)
    private TextView typeText;

    /**
     * Set to this activity in onCreate and used as the Context for the database, the HTTP
     * callback, toasts and intents.
     */
    private Context context;
    /**
     * 用的DB
     */
    private DbUtils dbUtils;
    /***
     * 搜索历史-adapter
     */
    private SearchHistoryAdapter historyAdapter;

    /**
     * 历史搜索记录
     */
    private List<SearchHistoryBean> historyList = new ArrayList<SearchHistoryBean>();
    /**
     * 历史搜索记录-字符列表
     */
    private List<String> historyStrList = new ArrayList<String>();
    /**
     * 热门搜索产品列表
     */
    private List<ProductBean> hotList = new ArrayList<ProductBean>();
    /**
     * 当前UI状态 ： 默认|求购|供应 =1|2|3
     */
    private int UIFlag = 1;
    /**
     * 当前请求搜索状态 ： 供应|求购 = 1|2
     */
    private int searchFlag = 1;

    /**
     * 搜索请求KEY
     */
    private String searchKeyStr;

    /**
     * 是否为工程采购
     */
    boolean gongchengFlag = false;
    /**
     * 搜索内容实体
     */
    private ProductBean selectBean;
    /**
     * 搜索编辑框内容列表
     */
    private List<String> SearchEditList = new ArrayList<String>();

    /**
     * Order matters here: views must be injected before initUI touches them, and dbUtils must
     * exist before initUI reaches initUIDefault, which reads history from the database.
     */
    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_search);
        ViewUtils.inject(this);
        context = this;
        dbUtils = DbUtils.create(context, "nursery_stocksp_db.db");
        initUI();
    }

    /**
     * 获取历史记录
     */
    private void getHistoryData() {
        try {
            // Reads at most five history rows with the highest ids first, since the true flag asks
            // orderBy for descending order, and replaces historyList with them. Because
            // updateSearchHistroy re-inserts a repeated term under a new id, the most recently
            // searched terms come first.
            historyList = dbUtils.findAll(Selector.from(SearchHistoryBean.class).orderBy("id", true).limit(5));
            if (historyList != null && historyList.size() > 0) {
                for (SearchHistoryBean bean : historyList) {
                    historyStrList.add(bean.getName());
                }
            }
        } catch (DbException e) {
            // On a database error historyList keeps its previous contents, and those are still
            // handed to the adapter below.
            e.printStackTrace();
        }

        // Needs historyAdapter, which only initUIDefault creates. The text watcher calls this
        // method only in UIFlag 1, the one mode in which initUIDefault has run.
        historyAdapter.setList(historyList);
    }


    /**
     * Builds SearchEditList from every stored history name, followed by the stored product names.
     */
    private void getSearchEditList() {
        try {
            List<SearchHistoryBean> searchHList = dbUtils.findAll(Selector.from(SearchHistoryBean.class));
            if (searchHList != null && searchHList.size() > 0) {
                for (SearchHistoryBean bean : searchHList) {
                    SearchEditList.add(bean.getName());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        List<ProductBean> productBeanList = null;
        try {
            productBeanList = dbUtils.findAll(Selector.from(ProductBean.class));
            if (productBeanList != null && productBeanList.size() > 0) {
                for (ProductBean bean : productBeanList) {
                    if (SearchEditList != null) {
                        // The contains check stops a product name from being added twice, or added
                        // when it is already present from history or from an earlier product.
                        // History names themselves are added without this check.
                        if (!SearchEditList.contains(bean.getProductName())) {
                            SearchEditList.add(bean.getProductName());
                        }
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server for ten hot keywords. When the reply parses and reports success, hotList is
     * replaced with the returned products and handed to hotCheckBox. The loading indicator is
     * shown in onStart and hidden on both success and failure.
     */
    private void getHotData() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("keywordCount", "10");
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/apihotkeyword", params, new BaseRequestCallBack<String>(context) {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                super.onSuccess(arg0);
                hideLoading();
                Gson gson = new Gson();
                try {
                    ProcuctResult result = gson.fromJson(arg0.result, ProcuctResult.class);
                    if (result.isSuccess()) {
                        // hotList is reassigned rather than filled in place. The selection
                        // listener reads the field when a tap happens, so the positions it
                        // receives index into this new list.
                        hotList = result.getResult().getProductList();
                        hotCheckBox.setDataProduct(hotList);
                    } else {
                        showToast(result.getMsg());
                    }
                } catch (Exception e) {
                    // Any exception while parsing or reading the reply, such as a missing nested
                    // result, gives the same generic server error toast as a network failure.
                    showToast("服务器错误");
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                hideLoading();
                showToast("服务器错误");
            }
        });
    }

    private void initUI() {
        Intent intent = getIntent();
        //输入编辑框监听事件
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Only an emptied box in default mode resets the screen: the fragment container is
                // hidden and history is reloaded, so clearing the keyword returns from results to
                // history. In modes 2 and 3, clearing the text leaves the results showing.
                if (TextUtils.isEmpty(arg0.toString())) {
                    if (UIFlag == 1) {
                        mainLayout.setVisibility(View.VISIBLE);
                        contiainerFrame.setVisibility(View.GONE);
                        getHistoryData();
                    }
                }

            }
        });
        if (intent != null) {

            // Defaults are UIFlag 1, no keyword and not gongcheng. The watcher is attached before
            // the setText below, but a non-empty preset never reaches its reset branch.
            UIFlag = intent.getIntExtra("UIFlag", 1);
            searchKeyStr = intent.getStringExtra("searchKeyStr");
            gongchengFlag = intent.getBooleanExtra("gongchengFlag", false);
            if (!TextUtils.isEmpty(searchKeyStr)) {
                searchEdit.setText(searchKeyStr);
            }
            // UIFlag and searchFlag use different codes for the same type: UIFlag 2 (buy) sets
            // searchFlag 2, and UIFlag 3 (supply) sets searchFlag 1. Mode 1 keeps the initial
            // searchFlag of 1, which is supply.
            if (UIFlag == 1) {
                initUIDefault();
            } else if (UIFlag == 2) {
                typeText.setText("求购");
                searchFlag = 2;
            } else if (UIFlag == 3) {
                typeText.setText("供应");
                searchFlag = 1;
            }

            // Turns the top bar and search icon orange and hides typeText, so in this mode the
            // type dialog cannot be opened from the title.
            if (gongchengFlag) {
                RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_relativeLayout);
                topLayout.setBackgroundColor(getResources().getColor(R.color.orange));
                typeText.setVisibility(View.GONE);
                searchImg.setImageResource(R.drawable.icon_search_organge);
            }
            if (!TextUtils.isEmpty(searchKeyStr) || UIFlag != 1) {
                todoSearch();
            }
        }
    }

    private void initUIDefault() {
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (searchTypeLayout.getVisibility() == View.VISIBLE) {
                    //如果选择类型框显示，隐藏
                    changeSelectDialogVisibility();
                }
                // Returning false leaves the touch unconsumed, so the layout's normal touch
                // handling still runs after the dialog is closed.
                return false;
            }
        });

        // Gives the checkbox group the screen width less 30dp to lay out its items. It starts with
        // the empty hotList until getHotData returns.
        hotCheckBox.setMSrcW(Constants.WIDTH - ActivityHelper.dip2px(30));
        hotCheckBox.setDataProduct(hotList);
        hotCheckBox.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
            @Override
            public void onSelect(View view, int position) {
                // Negative positions are ignored. The chosen product's uid is copied into a new
                // selectBean, and a fresh Bundle replaces searchBundle, which drops any extras
                // from an earlier filter result.
                if (position > -1) {
                    searchEdit.setText(hotList.get(position).getProductName());
                    selectBean = new ProductBean(hotList.get(position).getProductName());
                    selectBean.setProductUid(hotList.get(position).getProductUid());
                    //存入bundle
                    searchBundle = new Bundle();
                    searchBundle.putSerializable("selectProductBean", selectBean);
                    todoSearch();
                }

            }
        });
        historyAdapter = new SearchHistoryAdapter(context, historyList);
        searchHistoryListView.setAdapter(historyAdapter);
        searchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // History rows carry only a name, so this bean has no product uid. Like the hot
                // keyword tap, this starts a new searchBundle.
                searchEdit.setText(historyList.get(arg2).getName());
                selectBean = new ProductBean(historyList.get(arg2).getName());
                //bundle
                searchBundle = new Bundle();
                searchBundle.putSerializable("selectProductBean", selectBean);
                todoSearch();
            }
        });
        // Hot keywords load asynchronously, while history and the edit list are read from the
        // database before this method returns.
        getHotData();
        getHistoryData();
        getSearchEditList();
    }

    /**
     * 显示供应商页面
     */
    private void initUISupply() {

        //设置搜索值
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            if (searchBundle == null) {
                searchBundle = new Bundle();
            }
            // selectBean is kept only while its name still equals the box text, which preserves a
            // uid set by a hot keyword tap or a filter result. Example: after tapping hot item X,
            // searching X again keeps its uid, but typing Y replaces it with a name-only bean for
            // Y.
            if (selectBean == null || !searchEdit.getText().toString().equals(selectBean.getProductName())) {
                selectBean = new ProductBean(searchEdit.getText().toString());
            }
            //存入bundle
            searchBundle.putSerializable("selectProductBean", selectBean);
        }
        if (searchBundle == null) {
            searchBundle = new Bundle();
        }
        // The bundle is created and gongchengFlag added even when the box is empty, so
        // SupplyFragment always receives arguments.
        searchBundle.putBoolean("gongchengFlag", gongchengFlag);
        // Replaces any fragment already in the container, so each search builds a new
        // SupplyFragment from the current bundle.
        setContentFragment(SupplyFragment.class, R.id.fragment_contiainer, searchBundle);
    }

    /**
     * 求购UI页面显示
     */
    private void initUIBuy() {
        //设置搜索值
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            if (searchBundle == null) {
                searchBundle = new Bundle();
            }
            if (selectBean == null || !searchEdit.getText().toString().equals(selectBean.getProductName())) {
                selectBean = new ProductBean(searchEdit.getText().toString());
            }
            //存入bundle
            searchBundle.putSerializable("selectProductBean", selectBean);
        }

        // Unlike the supply path, no gongchengFlag is added and no bundle is forced into
        // existence. With empty text and no earlier bundle, BuyFragment is created with null
        // arguments.
        setContentFragment(BuyFragment.class, R.id.fragment_contiainer, searchBundle);
    }

    /**
     * Handles every control listed in the annotation. xUtils binds it through the ViewUtils.inject
     * call in onCreate.
     */
    @OnClick({R.id.btn_left, R.id.typeText, R.id.btn_search, R.id.type_supply, R.id.type_buy, R.id.clearHistoryText,
            R.id.btn_right})
    private void onBtnClickListener(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                //返回
                if (searchTypeLayout.getVisibility() == View.VISIBLE) {
                    searchTypeLayout.setVisibility(View.GONE);
                    typeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_gd, 0);
                } else {
                    finish();
                    overridePendingTransition(R.anim.push_alpha_in, R.anim.push_alpha_out);
                }
                break;
            case R.id.typeText:
                //选择采购类型
                changeSelectDialogVisibility();
                break;
            case R.id.btn_search:
                //搜索按钮
                String searchStr = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(searchStr)) {
                    // Reuses the existing searchBundle, so extras from a filter result survive a
                    // new keyword. Only selectProductBean is overwritten, with a name-only bean.
                    selectBean = new ProductBean(searchEdit.getText().toString());
                    //存入bundle
                    if (searchBundle == null) {
                        searchBundle = new Bundle();
                    }
                    searchBundle.putSerializable("selectProductBean", selectBean);
                    todoSearch();
                } else {
                    Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.type_supply:
                //供应
                changeSelectDialogVisibility();
                typeText.setText("供应");
                searchFlag = 1;
                todoSearch();
                break;
            case R.id.type_buy:
                //求购
                changeSelectDialogVisibility();
                typeText.setText("求购");
                searchFlag = 2;
                todoSearch();
                break;
            case R.id.clearHistoryText:
                //清除历史记录
                try {
                    // Deletes every history row, then empties the shown list in place and
                    // refreshes the adapter. A database error is only logged, and the list is
                    // cleared anyway.
                    dbUtils.deleteAll(SearchHistoryBean.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                if (historyList != null) {
                    historyList.clear();
                    historyAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_right:
                //筛选
                Intent intent = new Intent(context, ScreenSelectActivity.class);

                // An existing bundle is passed on unchanged. Otherwise a new one is built, and its
                // selectProductBean is null when there is neither a bean nor text.
                if (searchBundle != null) {
                    intent.putExtras(searchBundle);
                } else {
                    if (searchBundle == null) {
                        searchBundle = new Bundle();
                    }
                    if (selectBean == null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                        selectBean = new ProductBean(searchEdit.getText().toString());
                    }
                    //存入bundle
                    searchBundle.putSerializable("selectProductBean", selectBean);
                    intent.putExtras(searchBundle);
                }
                // Tells the filter screen which type is current: 1 for supply, 2 for buy.
                intent.putExtra("searchFlag", searchFlag);
                // Skips the launch if ScreenSelectActivity is already on top, so a double tap does
                // not stack a second copy. 7321 is the request code that onActivityResult checks
                // for.
                if (!ActivityHelper.isActivityTopRunning(context,
                        "com.mivevel.nurserystock.activity.search.ScreenSelectActivity")) {
                    startActivityForResult(intent, 7321);
                }
                break;
            default:
                break;

        }
    }


    /**
     * 改变筛选点击框的显示状态
     */
    private void changeSelectDialogVisibility() {
        // A dialog in the GONE state is shown with the up arrow. Any other state is hidden with
        // the down arrow, the same reset done by the back button and the back key.
        if (searchTypeLayout.getVisibility() == View.GONE) {
            searchTypeLayout.setVisibility(View.VISIBLE);
            typeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_gu, 0);
        } else {
            searchTypeLayout.setVisibility(View.GONE);
            typeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_gd, 0);
        }
    }

    /**
     * 执行搜索
     */
    private void doSearch(String searchStr) {
        Toast.makeText(context, "查询数据", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back with the type dialog open closes it and returns false without calling super, so the
        // activity stays open. In every other case the default key handling decides.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (searchTypeLayout.getVisibility() == View.VISIBLE) {
                searchTypeLayout.setVisibility(View.GONE);
                typeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_gd, 0);
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Applies the same fade transition used by the back button as the activity is torn down.
        overridePendingTransition(R.anim.push_alpha_in, R.anim.push_alpha_out);
    }

    /**
     * 查询传入的文字在数据库里存不存在，存在则返回id
     *
     * @param searchStr
     * @return
     */
    private int hasSearchThis(String searchStr) {
        // 0 means not found. It is also returned when the query fails, so a failed read makes
        // updateSearchHistroy skip its duplicate delete. Rows are scanned newest first, and the
        // first exact, case-sensitive name match wins.
        int hasID = 0;
        List<SearchHistoryBean> newHistoryList = new ArrayList<SearchHistoryBean>();
        try {
            newHistoryList = dbUtils.findAll(Selector.from(SearchHistoryBean.class).orderBy("id", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if ((newHistoryList != null) && newHistoryList.size() > 0) {
            for (SearchHistoryBean bean : newHistoryList) {
                if (bean.getName().equals(searchStr)) {
                    hasID = bean.getId();
                    break;
                }
            }
        }
        return hasID;

    }

    /**
     * 修改历史记录
     *
     * @param searchStr
     */
    private void updateSearchHistroy(String searchStr) {
        // Empty text is not recorded, so mode 2 or 3 searches started without a keyword leave
        // history unchanged.
        if (!TextUtils.isEmpty(searchStr)) {
            SearchHistoryBean bean = new SearchHistoryBean();
            bean.setName(searchStr);
            //查询是否插入过
            int hasID = hasSearchThis(searchStr);
            try {
                dbUtils.saveOrUpdate(bean);
            } catch (DbException e) {
                e.printStackTrace();
            }
            //删除重复的
            if (hasID != 0) {
                try {
                    // Example: with rows 3 "rose" and 4 "pine", searching rose finds id 3, saves
                    // rose as a new row 5, then deletes 3. Newest-first history then reads rose,
                    // pine.
                    dbUtils.deleteById(SearchHistoryBean.class, hasID);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 跳转执行搜索
     */
    private void todoSearch() {
        //关键字
        String searchStr = searchEdit.getText().toString().trim();
        // The trimmed keyword is used both for this check and for the history entry. Outside mode
        // 1, an empty keyword still goes on to search.
        if (!TextUtils.isEmpty(searchStr) || UIFlag != 1) {
            updateSearchHistroy(searchStr);
            // searchFlag 1 shows SupplyFragment and any other value shows BuyFragment. In both
            // cases the main layout is hidden in favour of the fragment container.
            if (searchFlag == 1) {
                //供应
                //设置搜索值
                mainLayout.setVisibility(View.GONE);
                contiainerFrame.setVisibility(View.VISIBLE);
                initUISupply();
            } else {
                mainLayout.setVisibility(View.GONE);
                contiainerFrame.setVisibility(View.VISIBLE);
                //求购
                initUIBuy();
            }
        } else {
            Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 为Fragment携带参数
     */
    private Bundle searchBundle;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the filter screen's answer (request 7321, result 1237) is handled. Its extras
        // replace searchBundle entirely, even when they hold no bean. With a bean, its name goes
        // into the box and a search runs.
        if (requestCode == 7321 && resultCode == 1237) {
            searchBundle = data.getExtras();
            selectBean = (ProductBean) searchBundle.getSerializable("selectProductBean");
            if (selectBean != null) {
                searchEdit.setText(selectBean.getProductName());
                todoSearch();
            }
        }
    }

    /**
     * Uses the activity's launch extras as fragment arguments. Because onNewIntent does not call
     * setIntent, these are always the extras from the original launch.
     */
    protected void setContentFragment(Class<? extends BaseFragment> fragmentClass, int container) {
        Bundle arguments = null;
        if (getIntent() != null) {
            arguments = getIntent().getExtras();
        }
        setContentFragment(fragmentClass, container, arguments);
    }

    /**
     * Creates a new fragment instance on each call and replaces whatever the container holds.
     * commit schedules the transaction rather than running it immediately.
     */
    protected void setContentFragment(Class<? extends BaseFragment> fragmentClass, int container, Bundle arguments) {
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), arguments);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction t = fragmentManager.beginTransaction();
        t.replace(container, fragment);
        t.commit();
    }

    /**
     * Only delegates to super and does not call setIntent, so getIntent keeps returning the launch
     * intent and extras from a new intent are not read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
