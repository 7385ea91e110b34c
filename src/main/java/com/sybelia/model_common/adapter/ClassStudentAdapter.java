/*
 * Binds a class's student list, with letter headers, in one of two modes chosen at construction.
 * In SMS mode each row shows a checkbox, and tapping the row toggles the student's check flag and
 * its user id in User_ids, then tells the hosting ClassDetailActivity whether every student is now
 * selected. Otherwise each row shows a delete control, which opens the activity's quit dialog, and
 * an account button that fetches a message from the server, confirms it in a dialog, then sends it
 * while the button counts down. Countdown end times are kept per account so a recycled row resumes
 * rather than restarts, and cancelAllTimers stops the timers still held.
 */
package com.sybelia.model_common.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.activity.me.ClassDetailActivity;
import com.sybelia.model_common.bean.SmsBean;
import com.sybelia.model_lib.bean.ClassManageDetailResultBean;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.portrait.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Description: 班级管理--学生列表
 */

public class ClassStudentAdapter extends RecyclerView.Adapter<ClassStudentAdapter.ItemViewHolder> {
    private List<ClassManageDetailResultBean.StudentBean> bean;
    private Context context;
    private LayoutInflater inflater;
    /**
     * User ids, as strings, of the checked students; filled by IsAllSelect and by row taps, and
     * kept in step with each bound row's check flag in SMS mode.
     */
    public List<String> User_ids = new ArrayList<>();
    private ClassDetailActivity activity;
    /**
     * Prefix for both account endpoints used by getsms and sendsms.
     */
    String Base_url = "";
    private boolean IsSms = false;
    /**
     * Timers keyed by the account button's hashCode, so there is one slot per view holder rather
     * than per student; a later put under the same button replaces the entry.
     */
    private SparseArray<CountDownTimer> countDownMap;
    private boolean isallselect = false;
    /**
     * End times of running countdowns, keyed by account id.
     */
    private Map<String, Long> countDownEnds = new HashMap<>();

    public ClassStudentAdapter(ClassDetailActivity activity, Context context, List<ClassManageDetailResultBean.StudentBean> bean, String base_url, boolean isgSms) {
        this.bean = bean;
        this.activity = activity;
        this.context = context;
        Base_url = base_url;
        IsSms = isgSms;
        inflater = LayoutInflater.from(context);
        countDownMap = new SparseArray<>();

    }

    @Override
    public int getItemCount() {
        return bean.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_class_student_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    /**
     * Resets User_ids to either every student's id or none; the visible checkboxes follow only
     * once rows are rebound, because onBindViewHolder applies the flag row by row.
     */
    public void IsAllSelect(boolean isallselect) {
        this.isallselect = isallselect;
        User_ids.clear();
        if (isallselect) {
            for (int i = 0; i < bean.size(); i++) {
                User_ids.add(bean.get(i).getUser_id() + "");
            }
        }
    }

    public void cancelAllTimers() {
        if (countDownMap == null) {
            return;
        }
        LogUtils.showLog("size :  " + countDownMap.size());
        // Cancelling does not call onFinish, so buttons keep their countdown text, and the end
        // times in countDownEnds are left in place.
        int size = countDownMap.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer mCountDownTimer = countDownMap.get(countDownMap.keyAt(i));
            if (mCountDownTimer != null)
                mCountDownTimer.cancel();
        }
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final ClassManageDetailResultBean.StudentBean data = bean.get(position);
        holder.sms_sele_staue.setChecked(data.isCheck());
        if (IsSms) {
            holder.ivDelete.setVisibility(View.GONE);
            holder.account_number.setVisibility(View.GONE);
            holder.sms_sele_staue.setVisibility(View.VISIBLE);
            holder.layout_ln.setEnabled(true);
            // In SMS mode the all-select flag decides the row's state on every bind: true checks
            // it and adds its id once, false unchecks it and removes its id.
            if (isallselect) {
                data.setCheck(true);
                holder.sms_sele_staue.setChecked(data.isCheck());
                if (!User_ids.contains(data.getUser_id() + "")) {
                    User_ids.add(data.getUser_id() + "");
                }
            } else {
                data.setCheck(false);
                holder.sms_sele_staue.setChecked(data.isCheck());
                User_ids.remove(data.getUser_id() + "");
            }
        } else {
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.account_number.setVisibility(View.VISIBLE);
            holder.sms_sele_staue.setVisibility(View.GONE);
            // Outside SMS mode the row itself is disabled, so its selection click listener does
            // not fire.
            holder.layout_ln.setEnabled(false);
        }
        // The stored real name may carry a second part after a space: exactly two parts split into
        // name and phone, e.g. "a b" gives "a" and "b", while one part or three ("a b c") show
        // only the first part and a blank phone.
        String[] a = data.getReal_name().split(" ");
        if (a.length == 2) {
            holder.name.setText(a[0]);
            holder.phone.setText(a[1]);
        } else {
            holder.name.setText(a[0]);
            holder.phone.setText("");
        }

        // States 0, 1 and 2 pick no_open_icon, experience_icon and open_icon; any other value sets
        // no icon here.
        if (data.getState() == 0) {
            holder.open_status.setImageDrawable(context.getResources().getDrawable(R.drawable.no_open_icon));
        } else if (data.getState() == 1) {
            holder.open_status.setImageDrawable(context.getResources().getDrawable(R.drawable.experience_icon));
        } else if (data.getState() == 2) {
            holder.open_status.setImageDrawable(context.getResources().getDrawable(R.drawable.open_icon));
        }
        holder.alpha.setText(getAlpha(data.getAlpha()));
        holder.tv_time.setText("最近使用" + data.getMake_task_time());
        // A recycled holder may still be running a countdown for another student, so its timer is
        // cancelled and onFinish is called to put the button back to its idle text and look before
        // rebinding.
        CountDownTimer oldTimer = countDownMap.get(holder.account_number.hashCode());
        if (oldTimer != null) {
            oldTimer.cancel();
            oldTimer.onFinish();
        }
        countDownMap.put(holder.account_number.hashCode(), holder.countDownTimer);
        // The tag carries the account id that doCountdown uses as its key, so it must be set
        // before the resume check below.
        holder.account_number.setTag(data.getAccount_id() + "");
        Long countDownEnd = countDownEnds.get(data.getAccount_id() + "");
        // Resumes a countdown still running for this account, e.g. one started 20 s ago restarts
        // on this button with 40 s left.
        if (countDownEnd != null && countDownEnd > System.currentTimeMillis()) {
            doCountdown(holder.account_number, null);
        }

        // The header shows only on the first row whose letter matches this one; since
        // getPositionFromSection scans from the top, a letter's rows are expected to sit together.
        if (position == getPositionFromSection(getSectionFromPosition(position))) {
            if ("#".equals(getAlpha(data.getAlpha()))) {
                holder.alpha.setText("#");
            }
            holder.layout.setVisibility(View.VISIBLE);
        } else {
            holder.layout.setVisibility(View.GONE);
        }
        holder.ivDelete.setOnClickListener(v -> activity.showQuitDialog(context, 3, String.valueOf(data.getUser_id()), position));
        holder.account_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = data.getPhone();
                // The server round trip comes first; the confirmation dialog opens only on an "ok"
                // response.
                getsms(data.getAccount_id() + "", holder.account_number, countDownMap.get(holder.account_number.hashCode()), phone);
            }
        });
        holder.layout_ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.isCheck()) {
                    data.setCheck(false);
                    holder.sms_sele_staue.setChecked(false);
                    User_ids.remove(bean.get(position).getUser_id() + "");
                } else {
                    data.setCheck(true);
                    holder.sms_sele_staue.setChecked(true);
                    User_ids.add(bean.get(position).getUser_id() + "");
                }
                // Compares counts, not contents: with 3 students and 3 ids the activity's
                // all-select control is set on and allSelectType becomes 0, otherwise it is set
                // off and allSelectType becomes 1.
                if (User_ids.size() != bean.size()) {
                    activity.setAll_sele(false);
                    activity.allSelectType = 1;
                } else {
                    activity.setAll_sele(true);
                    activity.allSelectType = 0;
                }
            }
        });
        if (context != null) {
            Glide.with(context).load(Util.buildGlideUrl(bean.get(position).getPortrait())).into(holder.ivStudentImage);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView name, alpha, phone;
        private LinearLayout layout;
        private FrameLayout ivDelete;
        private CircleImageView ivStudentImage;
        private Button account_number;
        private CheckBox sms_sele_staue;
        private LinearLayout layout_ln;
        private TextView tv_time;
        private CountDownTimer countDownTimer;
        private ImageView open_status;

        ItemViewHolder(View itemView) {
            super(itemView);
            layout_ln = (LinearLayout) itemView.findViewById(R.id.layout_ln);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            phone = (TextView) itemView.findViewById(R.id.tv_phone);
            alpha = (TextView) itemView.findViewById(R.id.tv_alpha);
            layout = (LinearLayout) itemView.findViewById(R.id.layout_alpha);
            ivDelete = (FrameLayout) itemView.findViewById(R.id.iv_delete);
            ivStudentImage = (CircleImageView) itemView.findViewById(R.id.iv_stu_image);
            account_number = (Button) itemView.findViewById(R.id.account_number);
            sms_sele_staue = (CheckBox) itemView.findViewById(R.id.sms_sele_staue);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            open_status = (ImageView) itemView.findViewById(R.id.open_status);
        }
    }

    /**
     * Returns the header letter's char code, e.g. 'C' is 67 and '#' is 35, for comparison in
     * getPositionFromSection.
     */
    private int getSectionFromPosition(int position) {
        return getAlpha(bean.get(position).getAlpha()).charAt(0);
    }

    private int getPositionFromSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getAlpha(bean.get(i).getAlpha()).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only a single character that uppercases to A–Z is kept: "m" gives "M", while "", "mm" or "1"
     * give "#". str must not be null.
     */
    private String getAlpha(String str) {
        String sortStr = str.toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    /**
     * Opens a confirmation dialog showing the server-supplied text; only its send button starts
     * the countdown and then the SMS request, while cancel just closes it.
     */
    public void showaccountDialog(final String data, final Button account_number, final CountDownTimer chronometer, final String phone) {
        final AlertDialog ad = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(true).create();
        ad.show();
        // The content is set after show(), because AlertDialog installs its own layout during
        // show() and would otherwise replace this one.
        Window window = ad.getWindow();
        window.setGravity(Gravity.CENTER);
        View window_type = View.inflate(context, R.layout.dialog_sendaccount_code, null);
        window.setContentView(window_type);
        TextView tv_content = (TextView) window_type.findViewById(R.id.tv_content);
        TextView tv_cancle = (TextView) window_type.findViewById(R.id.tv_cancle);
        TextView tv_send = (TextView) window_type.findViewById(R.id.tv_send);
        tv_content.setText(data);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                //倒计时函数
                doCountdown(account_number, chronometer);
                //发送账号短信
                sendsms(data, phone);
            }
        });

    }

    private void doCountdown(final Button account_number, CountDownTimer chronometer) {
        // 60 s total from the send, in 1 s ticks; a rebound row resumes the rest. The seconds use
        // integer division, e.g. 59400 ms left shows
        // "等待59秒". The button stays disabled until onFinish restores it.
        String key = (String) account_number.getTag();
        // The key is the account id stored in the button's tag during binding.
        Long end = countDownEnds.get(key);
        long now = System.currentTimeMillis();
        // A fresh 60 s window starts only when no end is stored or it has passed; otherwise the
        // remaining time is reused, so a second call inside the window does not extend it.
        if (end == null || end <= now) {
            end = now + 60000;
            countDownEnds.put(key, end);
        }
        CountDownTimer countDownTimer = new CountDownTimer(end - now, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                account_number.setText("等待" + millisUntilFinished / 1000 + "秒");
                account_number.setEnabled(false);
                account_number.setFocusable(false);
                account_number.setBackground(context.getResources().getDrawable(R.drawable.login_bt_noseleter));
            }

            @Override
            public void onFinish() {
                account_number.setText("下发账号");
                account_number.setBackground(context.getResources().getDrawable(R.drawable.class_manager));
                account_number.setEnabled(true);
                account_number.setEnabled(true);
                account_number.setClickable(true);
            }
        };
        // Stored under the button's hashCode so the next bind of this holder or cancelAllTimers
        // can stop it.
        countDownMap.put(account_number.hashCode(), countDownTimer);
        countDownTimer.start();
    }

    /**
     * Posts the account id with place_id "1" to fetch this student's message text; a response
     * other than "ok" does nothing, and a network error shows a toast.
     */
    private void getsms(String account_id, final Button account_number, CountDownTimer chronometer, final String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("account_id", account_id);
        params.put("place_id", "1");
        OkHttpManager.getInstance().postRequest(context, Base_url + "/unit/region/stu/account", new LoadCallBack<String>(context, false) {
            @Override
            protected void onSuccess(Call call, Response response, String model) {
                SmsBean smsBean = new Gson().fromJson(model, SmsBean.class);
                if (smsBean.getResponse().equals("ok")) {
                    showaccountDialog(smsBean.getData().getContent(), account_number, chronometer, phone);
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, params);
    }

    /**
     * Posts the confirmed text and the student's phone; the countdown has already started before
     * this call, so it runs whatever the result, and only an "ok" reply shows the server's
     * message.
     */
    private void sendsms(String account, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("content", account);
        params.put("phone", phone);
        params.put("place_id", "1");

        OkHttpManager.getInstance().postRequest(context, Base_url + "/unit/region/stu/account/send", new LoadCallBack<String>(context) {
            @Override
            protected void onSuccess(Call call, Response response, String model) {
                ResultBean resultBean = new Gson().fromJson(model, ResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    showCenterToastCenter(resultBean.getMessage());
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, params);
    }

    /**
     * Builds a toast whose view is model_lib's layout_toast, inflated through the activity, with
     * the message placed in tv_toast.
     */
    public void showCenterToastCenter(String data) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();

        LinearLayout ll = (LinearLayout) layoutInflater.inflate(com.sybelia.model_lib.R.layout.layout_toast, null);

        TextView tv_toast = (TextView) ll.findViewById(com.sybelia.model_lib.R.id.tv_toast);

        tv_toast.setText(data);

        Toast toast = new Toast(context);

        toast.setView(ll);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
