/*
 * Collects a suggestion of up to 200 characters and posts it to the server. A text watcher keeps a
 * remaining-character counter, cuts input that goes past the limit, and passes the button and the
 * field to Util.bt_isselecter after every edit. The commit click rejects blank text, drops fast
 * repeat clicks and calls commitData. On an ok reply the screen closes and the server message is
 * shown. A touch-down may hide the keyboard depending on KeyboardUtil.
 */
package com.sybelia.model_common.activity.me;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.KeyboardUtil;
import com.sybelia.model_lib.tools.Util;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 建议反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText etContent;
    private Button btnCommit;
    /**
     * Text captured in beforeTextChanged and measured again in afterTextChanged.
     */
    private CharSequence temp;
    /**
     * Cursor bounds read after each edit; the overflow is cut just before the cursor start.
     */
    private int editStart;
    private int editEnd;
    private TextView tvWordNum;

    @Override
    public int setLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        etContent = findViewById(R.id.et_content);
        tvWordNum = findViewById(R.id.tv_word_num);
        btnCommit = findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                editStart = etContent.getSelectionStart();
                editEnd = etContent.getSelectionEnd();
                // Trimmed, so leading and trailing spaces do not count toward the limit.
                String content = String.valueOf(temp).trim();
                if (content.length() > 200) {
                    showCenterToastCenter("字数不能超过200字");
                    // Removes the excess just before the cursor. For example, a length of 203 with
                    // the cursor at 150 deletes the range 147 to 150, which drops the last three
                    // characters typed.
                    editable.delete(editStart - (content.length() - 200), editEnd);
                    int tempSelection = editStart;
                    // setText runs this watcher again, and that pass, now within the limit,
                    // refreshes the remaining-character counter.
                    etContent.setText(editable);
                    // Puts the cursor back at the position saved before the cut, because setText
                    // would otherwise move it.
                    etContent.setSelection(tempSelection);
                } else {
                    // For example, 180 trimmed characters leaves 20 shown as still available.
                    int num = 200 - content.length();
                    tvWordNum.setText("还可以输入" + num + "字");
                }
                Util.bt_isselecter(btnCommit, etContent);

            }
        });
    }

    @Override
    public void initData() {
        setTitle("建议反馈");

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_commit) {
            String content = etContent.getText().toString().trim();
            // Whitespace-only input trims to empty and is rejected here before any request.
            if ("".equals(content)) {
                showCenterToastCenter("反馈内容不能为空");
                return;
            }
            if (Util.isFastDoubleClick()) {

            } else {
                commitData(content);
            }

        }
    }

    private void commitData(String content) {
        Map<String, String> params = new HashMap<>();
        // login_type is always sent as 2 alongside the trimmed text.
        params.put("login_type", "2");
        params.put("content", content);


        OkHttpManager.getInstance().postRequest(this, Base_url + "/account/add_suggestion/", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String data) {

                ResultBean mResultBean = new Gson().fromJson(data, ResultBean.class);
                if (mResultBean.getResponse().equals("ok")) {
                    finish();
                    showCenterToastCenter(mResultBean.getMessage());
                } else {
                    // A non-ok reply keeps the screen open and shows the server's message.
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
        // Only a touch-down is checked. If KeyboardUtil says the keyboard should go, it is hidden
        // using the focused view's window token. Every event is still passed to super, so views
        // receive the touch either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtil.isShouldHideKeyboard(v, ev)) {
                KeyboardUtil.hideKeyboard(this,v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
