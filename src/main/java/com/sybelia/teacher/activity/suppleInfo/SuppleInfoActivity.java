/*
 * Completes a teacher's details after login, using the UserResultBean passed in as "loginBean". On
 * submit, an empty name is refused and a name equal to the stored one goes straight on. Any other
 * name is posted to /user/edit_user/ and goes on only after an "ok". goOn then chooses between the
 * join-class screen and the main screen from the login data, and closes this screen either way.
 */
package com.sybelia.teacher.activity.suppleInfo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.bean.UserResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.teacher.R;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * After login, an HN teacher with no real name or no class completes the account here: the name is
 * saved, then a teacher with no class joins one, and the main screen opens as after a login.
 */
public class SuppleInfoActivity extends BaseActivity {
    /**
     * Read once from the intent and never refreshed, so goOn decides from the state at login even
     * after the name is saved.
     */
    private UserResultBean loginBean;
    private EditText etName;

    @Override
    public int setLayoutId() {
        return R.layout.activity_supple_info;
    }

    @Override
    public void initView() {
        base_version_flag = false;
        setTitle("完善信息");
        // The extra has to be present; it is read right away to fill in the name.
        loginBean = (UserResultBean) getIntent().getSerializableExtra("loginBean");
        etName = (EditText) findViewById(R.id.et_name);
        etName.setText(loginBean.getData().getReal_name());
        Button submit = (Button) findViewById(R.id.bt_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                if (name.isEmpty()) {
                    showCenterToastCenter("请输入真实姓名");
                } else if (name.equals(loginBean.getData().getReal_name())) {
                    goOn();
                } else {
                    saveName(name);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    private void saveName(String name) {
        Map<String, String> params = new HashMap<>();
        // The id comes from stored preferences, defaulting to "0" when none is stored, not from
        // loginBean.
        params.put("user_id", PreferencesManager.getInstance().getString("user_id", "0"));
        params.put("real_name", name);
        OkHttpManager.getInstance().postRequest(this, Base_url + "/user/edit_user/", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String data) {
                ResultBean resultBean = new Gson().fromJson(data, ResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    // The next step waits for the server's "ok", so a refused name keeps the user
                    // on this screen.
                    goOn();
                } else {
                    showCenterToastCenter(resultBean.getMessage());
                }
            }

            @Override
            protected void onError(Call call, int errorNo, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, params);
    }

    /**
     * No class yet: the join-class screen, which opens the main screen once joined.
     */
    private void goOn() {
        // An empty units list in the login data counts as having no class.
        if (loginBean.getData().getUnits().size() == 0) {
            ARouter.getInstance().build("/app/addClass").withString("noClass", "1").navigation();
        } else {
            // The login state is stored only on the path that opens the main screen directly.
            PreferencesManager.getInstance().putString("login_state", "1");
            ARouter.getInstance().build("/henan/main").navigation();
        }
        // Closing this screen in both cases keeps back navigation from returning to it.
        finish();
    }
}
