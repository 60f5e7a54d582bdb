/*
 * Checks the recharge amount the user typed, then asks the server for the least amount allowed on
 * a first recharge. If the amount meets that minimum, the typed text is passed to PayActivity.
 * onClick stores `amount` and `amountStr`, and the network callback reads them later. When
 * PayActivity answers request 5563 with result 5564, this screen returns 5562 to its own caller
 * and closes.
 */
package com.mivevel.nurserystock.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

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
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.PropertysBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.MySpecificationTextWatcher;
import com.mivevel.nurserystock.view.MyEditText;

/**
 * 充值界面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate and used for the request params, toasts, the text watcher
     * and the Intent.
     */
    private Context context;

    @ViewInject(R.id.edt_recharge_jine)
    private MyEditText edt_recharge_jine;
    @ViewInject(R.id.btn_recharge)
    private Button btn_recharge;

    /**
     * Parsed value that the callback compares against the server's minimum.
     */
    double amount;
    /**
     * Raw text as typed, which is what PayActivity receives. "10.50" is passed as-is, not as the
     * parsed 10.5.
     */
    String amountStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // activity_recharge is shared with ui.person.buy.activity.RechargeActivity: this screen shows its own views only
        findViewById(R.id.recharge_kotlin).setVisibility(View.GONE);
        ((ViewStub) findViewById(R.id.recharge_java)).inflate();
        // Runs after the stub is inflated, so any views the stub brings in are already in the
        // hierarchy when the annotated fields are resolved.
        ViewUtils.inject(this);
        context = this;
        // 设置标题
        setTitle("充值");
        // 设置每个组件的点击事件
        btn_recharge.setOnClickListener(this);

        // 给编辑框添加规格化、特殊化
        edt_recharge_jine.addTextChangedListener(new MySpecificationTextWatcher(context, new PropertysBean("float", true, "", 8), edt_recharge_jine));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recharge:
                // Checks run in order: blank, leading dot, parse, zero. "  " gives the empty
                // message. ".5" is refused even though Double parses it. "abc" throws and gives
                // the format error. "0.00" parses to 0 and gives the zero message.
                amountStr = edt_recharge_jine.getText().toString();
                if (TextUtils.isEmpty(amountStr.trim())) {
                    showToast("请输入充值金额");
                    return;
                } else if (amountStr.startsWith(".")) {
                    showToast("金额格式错误");
                    return;
                } else {
                    try {
                        amount = Double.valueOf(amountStr);
                        if (amount == 0) {
                            showToast("充值金额不能为零");
                            return;
                        }
                    } catch (Exception e) {
                        showToast("金额格式错误");
                        return;
                    }
                }
                // Reached only when every check passes. `amount` and `amountStr` now hold what the
                // callback will use.
                ifFirstCZ();
                break;
        }
    }

    /**
     * Skips the request entirely when there is no network. Otherwise it posts the base params and
     * shows a loader until the callback ends.
     */
    private void ifFirstCZ() {
        BaseRequestParams params = new BaseRequestParams(context);
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/member/consume/isfirstcz",
                    params, new BaseRequestCallBack<String>(context) {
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
                        public void onSuccess(final ResponseInfo<String> response) {
                            super.onSuccess(response);
                            hideLoading();

                            // If the server returns a minimum of 100, an amount of 50 shows the
                            // toast. An amount of exactly 100 proceeds, because the test is
                            // strictly less-than.
                            IsFiestBean bean = new Gson().fromJson(response.result,
                                    IsFiestBean.class);
                            if (bean.isSuccess()) {
                                if (amount < bean.getResult()) {
                                    showToast("第一次充值金额不能小于" + bean.getResult());
                                } else {
                                    Intent intent = new Intent(context, PayActivity.class);
                                    intent.putExtra("sum", amountStr);
                                    // Request code 5563 is the one onActivityResult matches.
                                    startActivityForResult(intent, 5563);
                                }
                            } else {
                                showToast(bean.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(final HttpException error, final String msg) {
                            hideLoading();
                            showToast(R.string.ToastOnFailure);
                        }
                    });
        } else {
            showToast(R.string.ToastConfirmNetWork);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact pair closes the screen. Any other result, such as backing out of
        // PayActivity, leaves the amount on screen for another try.
        if (requestCode == 5563 && resultCode == 5564) {
            setResult(5562);
            finish();
        }
    }

    /**
     * Response shape: the BaseBean success flag and message, plus a numeric `result` that holds
     * the minimum first-recharge amount.
     */
    class IsFiestBean extends BaseBean {
        private double result;

        public double getResult() {
            return result;
        }

        public void setResult(double result) {
            this.result = result;
        }
    }
}
