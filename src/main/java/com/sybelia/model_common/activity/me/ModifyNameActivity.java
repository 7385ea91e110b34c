/*
 * Lets the user change their real name to two to five Chinese characters. initView reads the
 * stored user id and the current name from the intent. initData installs filters that refuse any
 * non-Chinese input and cap the field at five characters. The confirm click checks the trimmed
 * length and, past the double-click guard, calls updateName, which posts the id and new name to
 * /user/edit_user/. An ok reply saves the name and a flags_tea marker in preferences and closes
 * the screen.
 */
package com.sybelia.model_common.activity.me;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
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

//修改姓名界面
public class ModifyNameActivity extends BaseActivity implements View.OnClickListener {
    EditText et_setname;
    Button bt_confirm;
    //姓名
    private String newName;
    //旧名字
    private String oldName;
    private String user_id;

    @Override
    public int setLayoutId() {
        return R.layout.activity_modifyname;
    }

    @Override
    public void initView() {
        // Falls back to an empty id when none is stored; that empty value is then sent as user_id.
        user_id = PreferencesManager.getInstance().getString("user_id", "");
        bt_confirm = findViewById(R.id.bt_confirm1);
        et_setname = findViewById(R.id.et_setname);
        bt_confirm.setOnClickListener(this);
        setTitle("修改姓名");
        oldName = getIntent().getStringExtra("name");
        initTextChangedListener();
    }

    private void initTextChangedListener() {
        et_setname.addTextChangedListener(new TextWatcher() {
            String text;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Runs after every change, including ones the filters have shortened, so the
                // button follows the text that is finally shown.
                Util.bt_isselecter(bt_confirm, et_setname);
            }
        });
    }

    @Override
    public void initData() {
        // 只允许输入中文
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Checks every character of the inserted chunk. One non-Chinese character rejects
                // the whole chunk, so pasting a Chinese character followed by a Latin letter
                // inserts nothing.
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    boolean isChinese = Util.isChinese(c);
                    if (!isChinese) {
                        // An empty result replaces the insertion with nothing and leaves the
                        // existing text as it was.
                        return "";
                    }
                }
                // Null tells the framework to accept the input unchanged.
                return null;
            }
        };
        // The Chinese-only filter runs first and the five-character LengthFilter second, so
        // accepted text is still truncated at five.
        et_setname.setFilters(new InputFilter[]{inputFilter,new InputFilter.LengthFilter(5)});

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_confirm1) {
            newName = et_setname.getText().toString().trim();
            // The filters already cap input at five, so in practice this rejects names shorter
            // than two after trimming; for example, a single character gets the length message.
            if (newName.length()>=2&&newName.length()<=5) {
                if (Util.isFastDoubleClick()) {

                } else {
                    updateName(newName,user_id);
                }
            }else {
                // An empty trimmed name gets its own message instead of the length one.
                if ("".equals(newName)){
                    showCenterToastCenter("姓名不能为空");
                }else {
                    showCenterToastCenter("姓名长度为2-5个字");

                }

            }
        }
    }

    /**
     * newName is final so the callback can store it after the reply arrives.
     */
    private void updateName(final String newName,String userId) {

        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("real_name", newName);


        OkHttpManager.getInstance().postRequest(this, Base_url + "/user/edit_user/", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String data) throws IOException {

                ResultBean mResultBean = new Gson().fromJson(data, ResultBean.class);
                if (mResultBean.getResponse().equals("ok")) {
                    // The new name and a true flags_tea are saved only after an ok response. Any
                    // other response leaves preferences alone and shows nothing.
                    PreferencesManager.getInstance().putString("UserName",newName);
                    PreferencesManager.getInstance().putBoolean("flags_tea",true);
                    finish();
                    showCenterToastCenter(mResultBean.getMessage());
                }
            }

            @Override
            protected void onError(Call call, int errorType, Exception exception) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, params);
    }

    @Override

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch-down, KeyboardUtil decides from the focused view and the event whether to hide
        // the keyboard. The event always continues to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtil.isShouldHideKeyboard(v, ev)) {
                KeyboardUtil.hideKeyboard(this, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
