/*
 * Lets the user choose between sending a notice at once or at a later time and returns the choice
 * to the caller. initView restores an earlier choice when the "is_schedule" extra is 1, using the
 * "time_text" and "schedule_time" extras, and wires the two rows. The delayed row opens a
 * month-day-hour-minute picker that sets text, apiTime and is_time. The top-right button returns
 * "type" (display text) and "apiTime" (yyyy-MM-dd HH:mm) with RESULT_OK, but only while is_time
 * holds, and the picker clears it for a time not later than now.
 */
package com.sybelia.model_common.activity.notice;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.picker.builder.TimePickerBuilder;
import com.sybelia.model_lib.tools.picker.listener.OnTimeSelectListener;
import com.sybelia.model_lib.tools.picker.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NoticeTimeActivity extends BaseActivity {

    private LinearLayout delayed_ln;
    private LinearLayout atOnce_ln;
    private TimePickerView pvTime;
    private TextView atOnce_tv;
    private TextView delayed_tv;
    private TextView time;
    private ImageView atOnce_img;
    private ImageView delayed_img;
    /**
     * Display text returned as "type": "立即通知" (notify now) or a picked time formatted as MM月dd日
     * HH:mm.
     */
    private String text = "立即通知";
    /**
     * True for the immediate option and for a picked time later than the current moment; confirm
     * is refused while it is false.
     */
    private boolean is_time = true;
    /**
     * Scheduled time for the server. The immediate row leaves it unchanged, so the caller receives
     * the last value it held along with the immediate text.
     */
    private String apiTime = "";
    /**
     * Copied from the "is_schedule" extra; -1 when absent, and any value other than 1 shows the
     * immediate option as selected.
     */
    private int is_schedule = -1;

    @Override
    public int setLayoutId() {
        return R.layout.activity_notice_time;
    }


    @Override
    public void initView() {
        setTitle("通知时间");
        setTopRightButtonVisible(true, "确定");

        atOnce_ln = (LinearLayout) findViewById(R.id.atOnce_ln);
        delayed_ln = (LinearLayout) findViewById(R.id.delayed_ln);
        atOnce_tv = (TextView) findViewById(R.id.atOnce_tv);
        delayed_tv = (TextView) findViewById(R.id.delayed_tv);
        time = (TextView) findViewById(R.id.time);
        atOnce_img = (ImageView) findViewById(R.id.atOnce_img);
        delayed_img = (ImageView) findViewById(R.id.delayed_img);

        is_schedule = getIntent().getIntExtra("is_schedule", -1);
        if (is_schedule == 1) {
            // When restoring, is_time stays true, so confirming without reopening the picker
            // returns the restored text and time as they were passed in.
            text = getIntent().getStringExtra("time_text");
            apiTime = getIntent().getStringExtra("schedule_time");
            // The selected row gets blue text and a visible check image; the other row gets grey
            // text and an INVISIBLE image, which keeps its space in the layout.
            delayed_tv.setTextColor(Color.parseColor("#5e89ef"));
            delayed_img.setVisibility(View.VISIBLE);
            atOnce_tv.setTextColor(Color.parseColor("#333333"));
            atOnce_img.setVisibility(View.INVISIBLE);
            time.setText(text);
        } else {
            atOnce_tv.setTextColor(Color.parseColor("#5e89ef"));
            atOnce_img.setVisibility(View.VISIBLE);
            delayed_tv.setTextColor(Color.parseColor("#333333"));
            delayed_img.setVisibility(View.INVISIBLE);
            text = "立即通知";
        }

        atOnce_ln.setOnClickListener(v -> {
            atOnce_tv.setTextColor(Color.parseColor("#5e89ef"));
            atOnce_img.setVisibility(View.VISIBLE);
            delayed_tv.setTextColor(Color.parseColor("#333333"));
            delayed_img.setVisibility(View.INVISIBLE);
            text = "立即通知";
            // Resetting the flag lets confirm succeed again after a past time had blocked it.
            is_time = true;
        });

        delayed_ln.setOnClickListener(v -> {
            showTimePicker();
        });
    }

    @Override
    public void topRightButtonClick() {
        if (is_time) {
            Intent intent = new Intent();
            intent.putExtra("type", text);
            intent.putExtra("apiTime", apiTime);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Clears the display text and keeps the screen open, so the user must pick a later
            // time or choose the immediate row.
            text = "";
            showShortToast("定时时间不能小于当前时间");
        }

    }

    public void showTimePicker() {

        Calendar selectedDate = Calendar.getInstance();//获取系统的日期
        Calendar startDate = Calendar.getInstance();
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH);
        int date = selectedDate.get(Calendar.DAY_OF_MONTH);
        int hour = selectedDate.get(Calendar.HOUR_OF_DAY);
        int minute = selectedDate.get(Calendar.MINUTE);
        // Calendar.MONTH is zero-based, so the logged month is one less than the calendar month.
        LogUtils.showLog("年=" + year + ",月=" + month + ",日=" + date + "，时=" + hour + ",秒=" + minute);

        // Used as the picker's lower bound with no upper bound, so earlier days and hours cannot
        // be scrolled to.
        startDate.set(year, month, date, hour, minute);//起始时间

        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The check against now runs when a time is picked, not at confirm, so a time that
                // was later than now when picked may have passed by the time the top-right button
                // is pressed.
                Date date1 = new Date(System.currentTimeMillis());
                delayed_tv.setTextColor(Color.parseColor("#5e89ef"));
                delayed_img.setVisibility(View.VISIBLE);
                atOnce_tv.setTextColor(Color.parseColor("#333333"));
                atOnce_img.setVisibility(View.INVISIBLE);
                time.setText(getTime(date));
                text = getTime(date);
                apiTime = getTimeApi(date);
                if (date1.getTime() < date.getTime()) {
                    is_time = true;
                } else {
                    is_time = false;
                }
            }
        })


                .setType(new boolean[]{false, true, true, true, true, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(16)//滚轮文字大小
                .setLineSpacingMultiplier(2.5f)
                .setOutSideCancelable(false)//点击外部dismiss default true
                .isCyclic(false)//是否循环滚动
                .setSubmitColor(Color.parseColor("#5e89ef"))//确定按钮文字颜色
                .setCancelColor(Color.parseColor("#333333"))//取消按钮文字颜色
                .setDate(selectedDate)
                .setRangDate(startDate, null)//起始终止年月日设定
                .setLabel("", "月", "日", "时", "分", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();

        pvTime.show();
    }

    private String getTime(Date date) {
        // Omits the year and uses the default locale and time zone; the year reaches the caller
        // only through apiTime.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
        return format.format(date);
    }

    private String getTimeApi(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Nothing to load: all setup happens in initView.
     */
    @Override
    public void initData() {

    }

}
