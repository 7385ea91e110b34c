/*
 * One EditText and a shared click handler: the back button closes the screen, and any other view
 * routed to onClick sends the trimmed text as the "content" field of a JSON body. The server's
 * message is toasted whatever the response, and the screen closes only when the response is "ok";
 * on failure the text stays in place for another try.
 */
package com.sybelia.teacher.set.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.BaseActivity;
import com.sybelia.teacher.api.RequestServer;
import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.utils.Constant;
import com.sybelia.teacher.utils.GlobalTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback: the teacher's text is sent to the old API, which answers with the message shown.
 */
public class UserAdviceActivity extends BaseActivity {
    private EditText advice_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_advice);
        ((TextView) findViewById(R.id.top_infotxt)).setText(R.string.feed_advice);
        advice_et = (EditText) findViewById(R.id.advice_et);
    }

    /**
     * Any view other than top_btnback counts as submit, so a new button wired to this handler
     * would also send.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.top_btnback) {
            finish();
            return;
        }
        // Trimming first means text of only spaces is refused like empty input, with a prompt
        // toast and no request.
        String content = advice_et.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showShortToastMsg("请输入您的意见或建议");
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("content", content);
        } catch (JSONException e) {
            return;
        }
        RequestServer.getResultBean(this, Constant.adviceInterf, params.toString(), new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                ResultBean result = (ResultBean) object;
                GlobalTools.setTaost(result.getMessage(), UserAdviceActivity.this);
                if ("ok".equals(result.getResponse())) {
                    finish();
                }
            }

            @Override
            public void onFail(Object object) {
            }
        }, true, true, true);
    }
}
