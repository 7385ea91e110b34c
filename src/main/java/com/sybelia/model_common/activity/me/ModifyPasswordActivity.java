/*
 * Lets the user set a new password, entered twice. Both fields use text watchers that pass the
 * button and both fields to Util.bt_isselecter. The confirm click checks length and match,
 * Base64-encodes the new password and, past the double-click guard, calls updatePassword, which
 * posts it with the stored account id to /account/edit_pwd/. An ok reply clears the saved
 * passwordBase64, sets login_state to 0, opens the /app/login route and calls finishAllActivity.
 */
package com.sybelia.model_common.activity.me;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.AppManager;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.KeyboardUtil;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

//修改密码界面
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_newword;
    private EditText sure_newword;
    private Button bt_confirm;
    //密码
    private String newword_base64;
    /**
     * Trimmed text of the first field, compared against the confirmation on each click.
     */
    private String newword;
    private String sure_newword_text;
    private String account_id;


    @Override
    public int setLayoutId() {
        return R.layout.activity_modifypassword;
    }

    @Override
    public void initView() {

        // Falls back to "0" when no account id is stored, and that value is sent as is.
        account_id = PreferencesManager.getInstance().getString("account_id","0");
        et_newword = findViewById(R.id.et_newword);

        sure_newword = findViewById(R.id.sure_newword);
        bt_confirm = findViewById(R.id.bt_confirm_password);
        setTitle("修改密码");
        bt_confirm.setOnClickListener(this);
        initTextChangedListener();

    }

    private void initTextChangedListener() {
        // Both watchers make the same call, so the button state follows whichever field changed
        // last.
        et_newword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Util.bt_isselecter(bt_confirm, et_newword, sure_newword);
            }
        });
        sure_newword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Util.bt_isselecter(bt_confirm, et_newword, sure_newword);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.bt_confirm_password) {
            newword = et_newword.getText().toString().trim();
            sure_newword_text = sure_newword.getText().toString().trim();
            // Encodes the trimmed password's bytes in the platform default charset with Android's
            // DEFAULT Base64 flags. The server receives only this encoded form.
            newword_base64 = Base64.encodeToString(newword.getBytes(), Base64.DEFAULT);
            // Taken with the equality check below, both entries end up 6 to 16 characters long,
            // since equal strings share a length. For example, "abcdef" twice passes, while a
            // 17-character confirmation gets the length message.
            if (newword.length() >= 6 && sure_newword_text.length() <= 16) {
                if (newword.equals(sure_newword_text)) {
                    //更新密码
                    if (Util.isFastDoubleClick()) {

                    } else {
                        updatePassword(account_id,newword_base64);
                    }

                } else {
                    // The lengths were acceptable but the two entries differ, for example "abcdef"
                    // and "abcdeg".
                    showCenterToastCenter("两次输入密码不一致");
                }
            } else {
                showCenterToastCenter("密码长度为6-16个字符");

            }


        }
    }

    private void updatePassword(String account_id,String newword_base64) {

        Map<String, String> params = new HashMap<>();

        // The stored account id, not a user id, identifies whose password changes.
        params.put("account_id", account_id);
        params.put("password", newword_base64);


        OkHttpManager.getInstance().postRequest(this, Base_url + "/account/edit_pwd/", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String data) throws IOException {

                ResultBean mResultBean = new Gson().fromJson(data, ResultBean.class);
                // Only an ok response signs the user out. Other responses show nothing and leave
                // stored state unchanged.
                if (mResultBean.getResponse().equals("ok")) {

                    showCenterToastCenter(mResultBean.getMessage());
                    // Clears the saved encoded password and marks the login state as 0.
                    PreferencesManager.getInstance().putString("passwordBase64", "");
                    PreferencesManager.getInstance().putString("login_state", "0");

                    // The login route is opened before finishAllActivity closes the existing
                    // screens, including this one.
                    ARouter.getInstance().build("/app/login").navigation();
                    AppManager.getAppManager().finishAllActivity();

                }
            }

            @Override
            protected void onError(Call call, int errorType, Exception exception) {
                // Transport failures show the network message and leave the password and login
                // state unchanged.
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, params);
    }

    @Override

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch-downs may hide the keyboard depending on KeyboardUtil. Every event still reaches
        // super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtil.isShouldHideKeyboard(v, ev)) {
                KeyboardUtil.hideKeyboard(this, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
