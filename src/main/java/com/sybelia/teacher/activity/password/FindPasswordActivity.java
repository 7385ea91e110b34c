/*
 * Resets a forgotten password in three requests. Both buttons first check the phone field. The
 * code button posts /sms/send_code/. Submit checks the code and password, then logs in with the
 * code; post, on that login answer, saves the token and posts /account/edit_pwd/, and that second
 * answer shows success and closes the screen. Whether post has a password tells a code request
 * from the reset chain, and whether the answer contains "tbkt_token" tells the login answer from
 * the password change answer.
 */
package com.sybelia.teacher.activity.password;

import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.teacher.R;
import com.sybelia.teacher.bean.common.LoginBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Sets a new password: an SMS code proves the phone (code login), then the password is changed
 * for that account and the login screen is shown again.
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPhone, etCode, etPassword;

    @Override
    public int setLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    public void initView() {
        base_version_flag = false;
        setTitle("找回密码");
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_get_code).setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // The phone is checked before the button is identified, so an invalid number blocks both
        // sending a code and submitting.
        final String phone = etPhone.getText().toString().trim();
        // Only the length is checked, so any 11 characters pass. For example, "1380013800" with 10
        // digits is refused.
        if (phone.length() != 11) {
            showCenterToastCenter("手机号输入不正确");
            return;
        }
        Map<String, String> map = new HashMap<>();
        if (v.getId() == R.id.btn_get_code) {
            map.put("phone", phone);
            map.put("code_type", "2");
            // A null password marks this as the SMS request, so post only shows that the code was
            // sent.
            post("/sms/send_code/", map, null);
            return;
        }
        final String password = etPassword.getText().toString().trim();
        // The code needs at least 6 characters with no upper limit, and the password 6 to 16 after
        // trimming.
        if (etCode.getText().toString().trim().length() < 6) {
            showCenterToastCenter("验证码不正确");
        } else if (password.length() < 6 || password.length() > 16) {
            showCenterToastCenter("密码长度为6-16个字符");
        } else {
            map.put("user_type", "3");
            // The phone is sent Base64-encoded here but plain for the SMS request. Base64.DEFAULT
            // output ends with a newline, which is sent as is.
            map.put("phone", Base64.encodeToString(phone.getBytes(), Base64.DEFAULT));
            map.put("code", etCode.getText().toString().trim());
            map.put("code_type", "2");
            post("/account/code/login/", map, password);
        }
    }

    /**
     * With a password, a successful code login goes on to change the password of that account.
     */
    private void post(String path, Map<String, String> map, final String password) {
        // Every request made here, including the chained one, comes back through this callback.
        OkHttpManager.getInstance().postRequest(this, Base_url + path, new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String data) {
                ResultBean resultBean = new Gson().fromJson(data, ResultBean.class);
                // A response other than "ok" stops the chain at any step and shows the server's
                // message.
                if (!resultBean.getResponse().equals("ok")) {
                    showCenterToastCenter(resultBean.getMessage());
                } else if (password == null) {
                    showCenterToastCenter("验证码已发送");
                } else if (data.contains("tbkt_token")) {
                    // Only the first account in the login answer is used.
                    LoginBean.DataBean account = new Gson().fromJson(data, LoginBean.class).getData().get(0);
                    // The change is made as the account the code proved, with its token.
                    PreferencesManager.getInstance().putString("tbkt_token", account.getTbkt_token());
                    Map<String, String> params = new HashMap<>();
                    params.put("account_id", account.getAccount_id() + "");
                    // The new password is Base64-encoded the same way as the phone.
                    params.put("password", Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
                    // Passing the password again keeps it non-null, so this answer is judged by
                    // the token test and not treated as an SMS reply.
                    post("/account/edit_pwd/", params, password);
                } else {
                    showCenterToastCenter("密码修改成功");
                    finish();
                }
            }

            @Override
            protected void onError(Call call, int errorNo, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, map);
    }
}
