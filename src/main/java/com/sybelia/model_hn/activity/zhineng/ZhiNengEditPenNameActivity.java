/*
 * When the top-right save button is tapped, reads the trimmed name, posts it with the stored mac
 * to the pen_name endpoint, and on an "ok" answer hands the name back and closes. An empty name
 * stops before any request. A non-ok answer shows the server's message and keeps the screen open.
 */
package com.sybelia.model_hn.activity.zhineng;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.sybelia.model_hn.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.PreferencesManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/** Renames the connected pen (pref mac) on the platform; returns RESULT_OK with the new "name". */
public class ZhiNengEditPenNameActivity extends BaseActivity {
    private EditText etName;

    @Override
    public int setLayoutId() {
        return R.layout.zhineng_edit_pen_name;
    }

    @Override
    public void initView() {
        setTitle("修改笔名称");
        setTopRightButtonVisible(true, "保存");
        etName = findViewById(R.id.et_pen_name);
    }

    @Override
    public void initData() {
    }

    @Override
    public void topRightButtonClick() {
        String name = etName.getText().toString().trim();
        if (name.isEmpty()) {
            showShortToast("请输入笔的名称");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The mac comes from preferences, defaulting to empty when none is stored. This screen
        // never checks it, so the platform's answer decides.
        map.put("mac", PreferencesManager.getInstance().getString("mac", ""));
        map.put("name", name);
        OkHttpManager.getInstance().postRequest(this, znzy + "/tea/pen_name/", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                ResultBean bean = new Gson().fromJson(s, ResultBean.class);
                // Calling equals on the literal avoids a failure when the answer has no response
                // field.
                if ("ok".equals(bean.getResponse())) {
                    setResult(RESULT_OK, new Intent().putExtra("name", name));
                    finish();
                } else {
                    showShortToast(bean.getMessage());
                }
            }

            @Override
            protected void onError(Call call, int code, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }
}
