/*
 * Edits one of eight profile or company text fields on a single screen, chosen by the integer
 * "flag" extra. intinview reads flag and the prefill "content"; for company fields it also reads
 * the "uid" extra into Gcuid. It then sets the title, hint and text, and adds an input watcher for
 * phone fields. The submit button routes by the same flag: 0 to UpdateName, 1 to 3 to Update, and
 * 4 to 7 to UpdateGC with flag minus three. Each update trims and checks the input and posts one
 * field. A successful reply sets result code -2 and finishes; otherwise a toast appears and the
 * screen stays open.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.PropertysBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.MySpecificationTextWatcher;
import com.mivevel.nurserystock.view.MyEditText;

/**
 * 个人信息设置
 * 
 */
public class NameSettingActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.topLayout)
    private RelativeLayout customTitlebar;
    @ViewInject(R.id.edt_person_name)
    private MyEditText edt_person_name;
    private Context context;
    @ViewInject(R.id.btn_person_name)
    private Button btn_person_name;
    /**
     * Selects the mode. It stays 0 when there is no intent or the intent has no "flag" extra, and
     * mode 0 edits the locally stored name.
     */
    int flag = 0;
    /**
     * Prefill for modes 1 to 7. It is replaced by the intent's "content" extra whenever an intent
     * exists, and that extra is null when absent.
     */
    String content = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_name_setting);
        ViewUtils.inject(this);
        context = this;
        intinview();
    }

    /**
     * Configures the editor for the current flag. A flag outside 0 to 7 sets no title or text, and
     * the button then does nothing.
     */
    private void intinview() {
        Intent intent = getIntent();
        if (intent != null) {
            flag = intent.getIntExtra("flag", 0);
            content = intent.getStringExtra("content");
        }
        // Mode 0 prefills from the stored name rather than from the intent, and only when a
        // non-empty name is stored.
        if (flag == 0) {
            setTitle("姓名设置");
            if (!TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context, "name"))) {
                edt_person_name.setText(SharedDataUtil.getSharedStringData(context, "name"));
            }

        } else if (flag == 1) {
            setTitle("姓名设置");
            edt_person_name.setHint("请输姓名");
            edt_person_name.setText(content);

        } else if (flag == 2) {
            setTitle("电话修改");
            edt_person_name.setText(content);
            edt_person_name.setHint("请输入电话");
            // Phone modes attach a MySpecificationTextWatcher configured by a PropertysBean.
            // Submission still checks the number separately with isMobileNO.
            edt_person_name.addTextChangedListener(new MySpecificationTextWatcher(context, new PropertysBean("int", true, "", 11), edt_person_name));
        } else if (flag == 3) {
            setTitle("自我介绍");
            edt_person_name.setText(content);
            edt_person_name.setHint("请输入自我介绍");
        } else if (flag == 4) {
            // Company modes 4 to 7 recolor the title bar and keep the "uid" extra, which UpdateGC
            // sends with every request.
            customTitlebar.setBackgroundColor(context.getResources().getColor(R.color.orange));
            setTitle("联系人设置");
            edt_person_name.setHint("请输入联系人");
            edt_person_name.setText(content);
            // intent cannot be null here, because flag can only be non-zero when it was read from
            // the intent.
            Gcuid = intent.getStringExtra("uid");
        } else if (flag == 5) {
            customTitlebar.setBackgroundColor(context.getResources().getColor(R.color.orange));
            setTitle("电话修改");
            edt_person_name.setHint("请输入电话");
            edt_person_name.setText(content);
            // Same watcher setup as mode 2, so personal and company phone inputs behave alike
            // while typing.
            edt_person_name.addTextChangedListener(new MySpecificationTextWatcher(context, new PropertysBean("int", true, "", 11), edt_person_name));
            Gcuid = intent.getStringExtra("uid");
        } else if (flag == 6) {
            customTitlebar.setBackgroundColor(context.getResources().getColor(R.color.orange));
            setTitle("公司简介");
            edt_person_name.setHint("请输入公司简介");
            edt_person_name.setText(content);
            Gcuid = intent.getStringExtra("uid");
        } else if (flag == 7) {
            customTitlebar.setBackgroundColor(context.getResources().getColor(R.color.orange));
            setTitle("公司名称");
            edt_person_name.setHint("请输入公司名称");
            edt_person_name.setText(content);
            Gcuid = intent.getStringExtra("uid");
        }
        btn_person_name.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled. This flag mapping must stay in line with intinview:
        // for example, flag 6 sets up the company-brief editor and calls UpdateGC(3), which sends
        // "brief".
        switch (v.getId()) {
        case R.id.btn_person_name:
            if (flag == 0) {
                UpdateName();
            } else if (flag == 1) {
                Update(1);
            } else if (flag == 2) {
                Update(2);
            } else if (flag == 3) {
                Update(3);
            } else if (flag == 4) {
                UpdateGC(1);
            } else if (flag == 5) {
                UpdateGC(2);
            } else if (flag == 6) {
                UpdateGC(3);
            } else if (flag == 7) {
                UpdateGC(4);
            }
            break;

        default:
            break;
        }

    }

    /**
     * 修改用户名
     */
    public void UpdateName() {
        // Trimming first means whitespace-only input counts as empty and is rejected before any
        // request is made.
        String name = edt_person_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("用户名不能为空");
        } else {
            BaseRequestParams params = new BaseRequestParams(context);
            params.addBodyParameter("name", name);
            if (ActivityHelper.isNetWorkConnected(context)) {
                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/updatename", params, new BaseRequestCallBack<String>(context) {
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
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        hideLoading();
                        Gson gson = new Gson();
                        BaseBean bean = gson.fromJson(responseInfo.result, BaseBean.class);
                        if (bean.isSuccess()) {
                            showToast("修改成功");
                            // The stored name changes only after the server reports success, so
                            // the next mode-0 screen prefills the new value.
                            SharedDataUtil.setSharedStringData(NameSettingActivity.this, "name", edt_person_name.getText().toString().trim());
                            // Every successful update in this class reports result code -2 to the
                            // caller before closing.
                            setResult(-2);
                            finish();
                        } else {
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network or HTTP failure keeps the screen and its input, so the user
                        // can submit again.
                        hideLoading();
                        showToast(R.string.ToastOnFailure);
                    }
                });
            } else {
                // When offline, nothing is sent and only a toast is shown.
                showToast(R.string.ToastConfirmNetWork);
            }
        }
    }

    /**
     * 修改姓名、电话或自我介绍
     */
    public void Update(final int intin) {
        String name = edt_person_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            if (intin == 1) {
                showToast("姓名不能为空");
            } else if (intin == 2) {
                showToast("电话不能为空");
            } else if (intin == 3) {
                showToast("介绍不能为空");
            }
        } else {
            // Phone numbers must pass isMobileNO. A rejected number returns before any request is
            // made or any loading indicator is shown.
            if (intin == 2) {
                if (!ActivityHelper.isMobileNO(name)) {
                    Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Only the field being edited is added here, so a call never changes the other master
            // fields.
            BaseRequestParams params = new BaseRequestParams(context);
            if (intin == 1) {
                params.addBodyParameter("chargelPerson", name);
            } else if (intin == 2) {
                params.addBodyParameter("phone", name);
            } else if (intin == 3) {
                params.addBodyParameter("brief", name);
            }
            if (ActivityHelper.isNetWorkConnected(context)) {
                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/workstation/master/update", params, new BaseRequestCallBack<String>(context) {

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
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        hideLoading();
                        Gson gson = new Gson();
                        BaseBean bean = gson.fromJson(responseInfo.result, BaseBean.class);
                        if (bean.isSuccess()) {
                            showToast("修改成功");
                            // Same success handling as UpdateName, except that nothing is stored
                            // locally.
                            setResult(-2);
                            finish();

                        } else {
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideLoading();
                        showToast(R.string.ToastOnFailure);
                    }
                });
            } else {
                showToast(R.string.ToastConfirmNetWork);
            }
        }
    }

    /**
     * Company id read in intinview for modes 4 to 7; it stays null in every other mode.
     */
    String Gcuid;

    /**
     * 修改公司联系人、电话、简介或名称
     */
    public void UpdateGC(final int flat) {
        String name = edt_person_name.getText().toString().trim();
        // Each of the four field types has its own empty-input toast, and no request is sent.
        if (TextUtils.isEmpty(name)) {
            if (flat == 1) {
                showToast("联系人不能为空");
            } else if (flat == 2) {
                showToast("电话不能为空");
            } else if (flat == 3) {
                showToast("介绍不能为空");
            } else if (flat == 4) {
                showToast("公司名称不能为空");
            }
        } else {
            // Company phone numbers get the same isMobileNO check and early return as the personal
            // phone in Update.
            if (flat == 2) {
                if (!ActivityHelper.isMobileNO(name)) {
                    Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

            }
            BaseRequestParams params = new BaseRequestParams(context);
            // uid accompanies every company update, whichever field is being edited.
            params.addBodyParameter("uid", Gcuid);
            if (flat == 1) {
                params.addBodyParameter("legalPerson", name);
            } else if (flat == 2) {
                params.addBodyParameter("phone", name);
            } else if (flat == 3) {
                params.addBodyParameter("brief", name);
            } else if (flat == 4) {
                params.addBodyParameter("companyName", name);
            }
            if (ActivityHelper.isNetWorkConnected(context)) {
                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/company/update", params, new BaseRequestCallBack<String>(context) {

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
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        hideLoading();
                        Gson gson = new Gson();
                        BaseBean bean = gson.fromJson(responseInfo.result, BaseBean.class);
                        // On success the caller sees result code -2 and this screen closes; on a
                        // server-side failure the server's message is shown and the input stays.
                        if (bean.isSuccess()) {
                            showToast("修改成功");
                            setResult(-2);
                            finish();
                        } else {
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideLoading();
                        showToast(R.string.ToastOnFailure);
                    }
                });
            } else {
                // When offline, nothing is sent and the edited text stays in place for another
                // attempt.
                showToast(R.string.ToastConfirmNetWork);
            }
        }
    }

}
