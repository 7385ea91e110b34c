/*
 * Lets the user choose between SMS and system notification and returns the display text of the
 * choice as the "type" extra with RESULT_OK. The "method" extra sets the starting choice: 1 checks
 * the system option, and any other value or a missing extra checks SMS.
 */
package com.sybelia.model_common.activity.notice;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.BaseActivity;

public class NoticeTypeActivity extends BaseActivity {

    private RadioButton sms_rb;
    private RadioButton xt_rb;
    private RadioGroup rg;
    /**
     * Display text, "短信通知" (SMS) or "系统通知" (system), kept in step with the radio group by the
     * change listener.
     */
    private String text = "短信通知";
    private int method = 0;

    @Override
    public int setLayoutId() {
        return R.layout.activity_notice_type;
    }


    @Override
    public void initView() {
        sms_rb = (RadioButton) findViewById(R.id.sms_rb);
        xt_rb = (RadioButton) findViewById(R.id.xt_rb);
        rg = (RadioGroup) findViewById(R.id.rg);
        setTitle("选择通知方式");
        setTopRightButtonVisible(true, "确定");

        // Defaults to 0 when the extra is absent, which selects SMS.
        method = getIntent().getIntExtra("method", 0);
        if (method==1){
            xt_rb.setChecked(true);
            text = "系统通知";
        } else {
            sms_rb.setChecked(true);
            text = "短信通知";
        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the SMS button's state rather than checkedId; anything other than SMS
                // being checked counts as system.
                if (sms_rb.isChecked()) {
                    text = "短信通知";
                } else {
                    text = "系统通知";
                }
            }
        });
    }

    @Override
    public void topRightButtonClick() {
        if (text.length() == 0) {
            showShortToast("请先选择通知方式");
        } else {
            Intent intent = new Intent();
            intent.putExtra("type", text);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public void initData() {

    }
}
