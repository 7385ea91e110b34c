/*
 * Runs the teacher login screen, where the user signs in with a phone number and an SMS code. On a
 * first run a privacy-agreement dialog must be accepted before ARouter is initialised; later runs
 * initialise it at once. Getting a code is a chain of calls: getPhoneRule checks the phone with
 * the server, showShopDialog opens an image-captcha dialog filled by getTuPianCode, and
 * getMessageCode sends the SMS and calls doCountdown, whose Chronometer ticks drive countDownTime.
 * login_logic validates the input, enforces a two-minute lockout after the third failure within
 * ten minutes, posts the code, saves the returned ids and token, and hands off to getLoginData,
 * which fetches the profile and picks the next screen. Most state passes between these steps
 * through PreferencesManager keys rather than fields.
 */
package com.sybelia.teacher.activity.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sybelia.model_lib.base.AppManager;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.bean.UserResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.KeyboardUtil;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.password.FindPasswordActivity;
import com.sybelia.teacher.activity.password.ImgYanzhengmaBean;
import com.sybelia.teacher.activity.suppleInfo.SuppleInfoActivity;
import com.sybelia.teacher.bean.common.LoginBean;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends BaseActivity {
    /**
     * Holds the SMS code typed by the user; login_logic posts its trimmed text as "code" and
     * requires at least six characters.
     */
    private EditText pasw;
    private EditText phone;
    private Button login;
    /**
     * Trimmed snapshots of both inputs, taken at the start of each login_logic call.
     */
    private String accountTxt;
    private String passwTxt;

    /**
     * Base64 of the trimmed phone, computed in login_logic and read again in its success callback
     * so it can be persisted as "phoneBase64".
     */
    private String phoneBase64;
    private String passwordBase64;
    /**
     * Copied from the first element of the login response's data list before being saved as
     * strings.
     */
    private int account_id;
    private int user_id;
    private String tbkt_token;
    private String platform;

    private CheckBox checkbox;
    private TextView checkbox_tv;
    private TextView shurushoujihao;
    private TextView btnGetCode;
    /**
     * Serves as a one-second ticker for the resend countdown; its own elapsed-time display is
     * never read.
     */
    private Chronometer chronometer;

    /**
     * Image URL returned by get_img_code; getMessageCode sends it back as img_url together with
     * the typed img_code.
     */
    private String yanzhengma_img;
    private ImageView imageview_yanzhengma,close_image;
    private TextView change_yanzhengma_button;
    /**
     * Seconds left before a new SMS can be requested; 0 or less means no countdown is running.
     */
    private int countdownNum = 0;
    private Button yanzhengma_button_ok;
    private EditText ed_yanzhengma;
    /**
     * The captcha dialog, kept so showShopDialog does not open a second one while it is showing
     * and getMessageCode can dismiss it on success.
     */
    private AlertDialog dialog;
    private TextView get_sms_pass;

    private LinearLayout checkbox_ll;
    /**
     * In-memory count of failed logins in the current ten-minute window; it is not persisted, so
     * it restarts at 0 whenever the activity is recreated, while the window start itself is
     * stored.
     */
    private int loginFailureNum = 0;
    /**
     * Time of the last back press; starting at 1 makes the first press always look more than 2000
     * ms old.
     */
    private long firstTime = 1;
    private ImageView iv_clear_pasw,iv_clear_phone;
    private TextView version_tv;

    @Override
    public int setLayoutId() {
        return R.layout.activity_login_new;
    }


    /**
     * Either shows the privacy dialog, which initialises ARouter when accepted, or initialises
     * ARouter at once, then wires the get-code button.
     */
    @Override
    public void initData() {
        // "first_make" defaults to true, so a fresh install sees the agreement dialog; tv_ok in
        // showDialog stores false.
        if (PreferencesManager.getInstance().getBoolean("first_make", true)) {
            showDialog();
        } else {
            ARouter.init(getApplication());
        }

        btnGetCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected here; the exact 11-character check happens in
                // getPhoneRule.
                if (!TextUtils.isEmpty(phone.getText().toString())) {
                    getPhoneRule(LoginActivity.this);
                } else {
                    showCenterToastCenter("请输入手机号");
                }
            }
        });
    }

    @Override
    public void initView() {
        // Finds every view, wires the listeners, wipes the previous session's stored credentials
        // and refills the phone field from the last successful login.
        base_version_flag=false;
        phone = (EditText) findViewById(R.id.login_account);
        pasw = (EditText) findViewById(R.id.login_pasw);
        version_tv = findViewById(R.id.version_tv);
        version_tv.setText("当前版本号："+Util.getAppVersion(this));

        checkbox = (CheckBox) findViewById(R.id.checkbox);
        checkbox_ll=(LinearLayout)findViewById(R.id.checkbox_ll);
        checkbox_tv = (TextView) findViewById(R.id.checkbox_tv);
        checkbox_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the current time as "v", so each tap requests a different URL.
                Util.goWeb(LoginActivity.this, wap + "/security_info/user_agreement/?v=" + System.currentTimeMillis());
            }
        });

        shurushoujihao = (TextView) findViewById(R.id.shurushoujihao);
        btnGetCode = (TextView) findViewById(R.id.btn_get_code);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        // The get-code button starts enabled; doCountdown disables it and resetSendBtn enables it
        // again.
        btnGetCode.setClickable(true);
        btnGetCode.setEnabled(true);
        btnGetCode.setTextColor(getResources().getColor(R.color.yanzhengma_code));
        login = (Button) findViewById(R.id.login_btn);
        iv_clear_pasw = (ImageView)findViewById(R.id.iv_clear_pasw);
        iv_clear_phone = (ImageView)findViewById(R.id.iv_clear_phone);

        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // 每秒计时器会回调
                // This runs before countDownTime, so the clear-phone icon stays hidden while the
                // countdown runs, and the last tick, where countDownTime resets, shows it again.
                iv_clear_phone.setVisibility(View.GONE);
                countDownTime();
            }

        });

        login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login_logic();
            }
        });

        // The watchers must be attached before the phone text is restored below, so restoring it
        // also updates the clear icon and calls bt_isselecter.
        initTextChanged();
        // Runs every time this screen is built, so arriving at login resets the token, ids and
        // login_state to "0"; phoneBase64 is left alone, which is what lets the next lines restore
        // the number.
        clearLocalData();

        String phoneBase64 = PreferencesManager.getInstance().getString("phoneBase64", "");
        String passwordBase64 = PreferencesManager.getInstance().getString("passwordBase64", "");
        // Only the phone is restored; decoding with the platform charset mirrors getBytes() in
        // login_logic.
        if (!phoneBase64.equals("")) {
            byte[] tempbyte = Base64.decode(phoneBase64, Base64.DEFAULT);
            String accountTxt = new String(tempbyte);
            phone.setText(accountTxt);
        }
    }

    /**
     * Ends a countdown: restores the label, colour and clickability, and stops the chronometer so
     * the ticks cease.
     */
    private void resetSendBtn() {
        btnGetCode.setText("获取验证码");
        iv_clear_phone.setVisibility(View.VISIBLE);
        btnGetCode.setTextColor(getResources().getColor(R.color.yanzhengma_code));
        btnGetCode.setEnabled(true);
        phone.setClickable(true);
        chronometer.stop();
    }

    /**
     * Called once per chronometer tick. After doCountdown sets 60, the first tick shows "60s" and
     * leaves 59, the sixtieth shows "1s" and leaves 0, and the sixty-first finds 0 and resets the
     * button, so it stays disabled for about a minute.
     */
    private void countDownTime() {
        if (countdownNum <= 0) {
            resetSendBtn();
            iv_clear_phone.setVisibility(View.VISIBLE);
        } else {
            String text = countdownNum + "s";
            btnGetCode.setText(text);
            phone.setClickable(false);
            btnGetCode.setTextColor(getResources().getColor(R.color.text_hint_color2));
            countdownNum--;
        }
    }

    /**
     * Ties each field's clear icon to whether the field is empty and passes the login button and
     * both fields to Util.bt_isselecter after every edit of either field.
     */
    private void initTextChanged() {
        pasw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              // onTextChanged receives the full new text, so a length of 0 means the field is now
              // empty.
              if((s.length() == 0)){
                  iv_clear_pasw.setVisibility(View.GONE);
              } else {
                  iv_clear_pasw.setVisibility(View.VISIBLE);
              }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Util.bt_isselecter(login, phone, pasw);
            }
        });

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if((s.length() == 0)){
                    iv_clear_phone.setVisibility(View.GONE);
                }else {
                    iv_clear_phone.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Util.bt_isselecter(login, phone, pasw);
            }
        });

        iv_clear_pasw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing through setText fires the watcher above, which hides this icon again.
                pasw.setText("");
            }
        });

        iv_clear_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phone.setText("");
            }
        });


    }


    /**
     * Validates the inputs in a fixed order, with the lockout check after the input checks, so a
     * malformed entry never reaches the lockout logic or the network.
     */
    public void login_logic() {
        Util.hideKeyBoard((LinearLayout) findViewById(R.id.activity_login), LoginActivity.this);
        accountTxt = phone.getText().toString().trim();
        passwTxt = pasw.getText().toString().trim();

        // Stored before validation, so even a rejected entry is saved as "teacher_phone".
        PreferencesManager.getInstance().putString("teacher_phone", accountTxt);

        // Only shorter input is rejected here; more than 11 characters passes this check.
        if (accountTxt.length() < 11) {
            showCenterToastCenter("手机号输入不正确");
            return;
        }

        if (passwTxt.length() < 6) {
            showCenterToastCenter("验证码不正确");
            return;
        }

        if (checkbox.isChecked() == false) {
            //晃动
            Animation translateAnimation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake);
            checkbox_ll.startAnimation(translateAnimation);

            showCenterToastCenter("请点击我已同意《服务协议》单选框");
            return;
        }

        // "login" equal to "1" means a lockout started at "FailureTime". The default of 1000 ms
        // lies far in the past, so a missing value never blocks.
        if (PreferencesManager.getInstance().getString("login", "0").equals("1")) {
            Long failureTime = PreferencesManager.getInstance().getLong("FailureTime", 1000);
            Long nowTime = System.currentTimeMillis();
            /** 两分钟内 */
            if (nowTime - failureTime < 2 * 60 * 1000) {
                // Remaining time is rounded to the nearest second: locked at t and retried at
                // t+45300 ms gives cha=74700, so miao=74 and miao2=700, which is over 500 and
                // shows 75 seconds.
                Long cha = (2 * 60 * 1000 - (nowTime - failureTime));
                String miao = cha / 1000 + "";
                String miao2 = cha % 1000 + "";

                if (Integer.parseInt(miao2) > 500) {
                    showCenterToastCenter(Integer.parseInt(miao) + 1 + "秒后请重试！");
                } else {
                    showCenterToastCenter(Integer.parseInt(miao) + "秒后请重试！");
                }
                return;
            } else {
                // Once the two minutes have passed the lock is lifted, and setNewFirstFailureTime
                // makes the next failure start a fresh ten-minute window instead of reusing the
                // stored "firstFailureTime".
                loginFailureNum = 0;
                PreferencesManager.getInstance().putString("login", "0");
                PreferencesManager.getInstance().putBoolean("setNewFirstFailureTime", true);
            }
        }

        // The phone is sent Base64-encoded (Base64.DEFAULT appends a line break), while the code
        // goes as plain text.
        phoneBase64 = Base64.encodeToString(accountTxt.getBytes(), Base64.DEFAULT);

        Map<String, String> map = new HashMap<>();
        // Uses the "user_type" stored by an earlier profile load, or "3" when none exists.
        map.put("user_type", PreferencesManager.getInstance().getString("user_type", "3"));
        map.put("phone", phoneBase64);
        map.put("code", passwTxt);
        map.put("app_version", Util.getAppVersion(LoginActivity.this));
        map.put("code_type", "20");

        OkHttpManager.getInstance().postRequest(this, Base_url + "/account/code/login/", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String data) {
                LoginBean loginBean = new Gson().fromJson(data, LoginBean.class);
                LogUtils.showLog("用户信息----" + loginBean.toString());
                // On "ok" the first element of data is read, so the response must carry at least
                // one entry.
                if (loginBean.getResponse().equals("ok")) {
                    account_id = loginBean.getData().get(0).getAccount_id();
                    user_id = loginBean.getData().get(0).getUser_id();
                    tbkt_token = loginBean.getData().get(0).getTbkt_token();
                    // Saving first matters: getLoginData reads "tbkt_token" back from preferences.
                    // addLogin's result is not awaited.
                    SaveData2Local(phoneBase64, passwordBase64, account_id + "", user_id + "", tbkt_token);
                    addLogin();
                    getLoginData();
                } else {
                    // Counts a rejected code toward the lockout. Example: failures at t, t+3 min
                    // and t+5 min give counts 1, 2 and 3; the third sets "FailureTime" and
                    // "login"="1", starting the two-minute block. A failure arriving more than ten
                    // minutes after the stored window start resets the count to 1 and starts a new
                    // window.
                    Long nowTime = System.currentTimeMillis();
                    Long firstFailureTime;
                    // Right after a lockout expires, the window start is taken as now, so the
                    // difference is 0 and the count (reset to 0 above) becomes 1, which stores the
                    // new start and clears the flag.
                    if (PreferencesManager.getInstance().getBoolean("setNewFirstFailureTime", false)) {
                        firstFailureTime = System.currentTimeMillis();
                    } else {
                        // With no stored start the default is the current time, so the first
                        // failure always falls inside the window.
                        firstFailureTime = PreferencesManager.getInstance().getLong("firstFailureTime", System.currentTimeMillis());
                    }

                    // 十分钟内
                    if ((nowTime - firstFailureTime) < 10 * 60 * 1000) {
                        loginFailureNum++;
                        if (loginFailureNum == 1) {
                            PreferencesManager.getInstance().putLong("firstFailureTime", nowTime);
                            PreferencesManager.getInstance().putBoolean("setNewFirstFailureTime", false);
                        } else if (loginFailureNum == 3) {
                            PreferencesManager.getInstance().putLong("FailureTime", nowTime);
                            PreferencesManager.getInstance().putString("login", "1");
                        }

                    } else {
                        loginFailureNum = 1;
                        PreferencesManager.getInstance().putLong("firstFailureTime", nowTime);
                    }
                }
            }

            @Override
            protected void onError(Call call, int errorNo, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");

            }
        }, map);
    }

    private void getLoginData() {
        // Reads back the token that SaveData2Local just wrote; "0" is the value clearLocalData
        // leaves when there is none, and the log masks any real token.
        String token = PreferencesManager.getInstance().getString("tbkt_token", "0");
        LogUtils.showLog("token: " + (token.equals("0") ? "0" : "***"));
        OkHttpManager.getInstance().getRequest(this, Base_url + "/account/profile/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String data) {
                UserResultBean resultBean = new Gson().fromJson(data, com.sybelia.model_lib.bean.UserResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    // Splits on platform_id. Any id other than "410000", "130000" and "0" stores
                    // the gift and jxgt flags plus user_type, marks login_state "1" and opens
                    // "/ws/main".
                    if (!resultBean.getData().getPlatform_id().equals("410000")&&
                            !resultBean.getData().getPlatform_id().equals("130000")&&
                            !resultBean.getData().getPlatform_id().equals("0")){
                        int isShowGift = resultBean.getData().getPlatform_config().getShow_gift();
                        PreferencesManager.getInstance().putInt("isShowGift", isShowGift);
                        int showJxgt = resultBean.getData().getPlatform_config().getShow_jxgt();
                        PreferencesManager.getInstance().putInt("show_jxgt", showJxgt);
                        PreferencesManager.getInstance().putString("user_type",  resultBean.getData().getUser_type()+"");

                        PreferencesManager.getInstance().putString("login_state", "1");
                        ARouter.getInstance().build("/ws/main").navigation();
                        LoginActivity.this.finish();
                    }else{
                        // The three listed platform ids also store the unit flags, default_sid and
                        // platform_ids before deciding where to go.
                        int isShowGift = resultBean.getData().getPlatform_config().getShow_gift();
                        PreferencesManager.getInstance().putInt("isShowGift", isShowGift);
                        int showJxgt = resultBean.getData().getPlatform_config().getShow_jxgt();
                        PreferencesManager.getInstance().putInt("show_jxgt", showJxgt);
                        int showUnit = resultBean.getData().getPlatform_config().getShow_unit();
                        PreferencesManager.getInstance().putInt("show_unit", showUnit);
                        int showUnitOpen = resultBean.getData().getPlatform_config().getShow_unit_open();
                        PreferencesManager.getInstance().putInt("show_unit_open", showUnitOpen);
                        int showunit_wm = resultBean.getData().getPlatform_config().getShow_unit_wm();
                        PreferencesManager.getInstance().putInt("show_unit_wm", showunit_wm);

                        PreferencesManager.getInstance().putString("default_sid",  resultBean.getData().getSid()+"");
                        PreferencesManager.getInstance().putString("platform_ids",  resultBean.getData().getPlatform_id()+"");

                        PreferencesManager.getInstance().putString("user_type",  resultBean.getData().getUser_type()+"");

                        // An empty real name or no units sends the user to SuppleInfoActivity with
                        // the whole profile bean. This screen stays open and login_state is not
                        // set.
                        if (resultBean.getData().getReal_name().equals("") || resultBean.getData().getUnits().size() == 0) {
                            //选年级等...不完整
                            Intent intent = new Intent(LoginActivity.this, SuppleInfoActivity.class);
                            intent.putExtra("loginBean", resultBean);
                            startActivity(intent);
                        } else {
                            // A complete profile on these platforms marks login_state "1", opens
                            // "/henan/main" and closes this screen. A non-"ok" profile response
                            // changes nothing.
                            if (resultBean.getData().getPlatform_id().equals("410000")||
                                    resultBean.getData().getPlatform_id().equals("130000")||
                                    resultBean.getData().getPlatform_id().equals("0")) {
                                PreferencesManager.getInstance().putString("login_state", "1");
                                ARouter.getInstance().build("/henan/main").navigation();
                                LoginActivity.this.finish();
                            }
                        }
                    }

                }
            }

            @Override
            protected void onError(Call call, int errorNo, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        });
    }

    /**
     * Writes the login result under the keys that clearLocalData resets, plus "phoneBase64", which
     * initView reads back to prefill the phone.
     */
    private void SaveData2Local(String phoneBase64, String passwordBase64, String account_id, String user_id, String tbkt_token) {
        PreferencesManager.getInstance().putString("platform", platform);
        PreferencesManager.getInstance().putString("phoneBase64", phoneBase64);
        PreferencesManager.getInstance().putString("passwordBase64", passwordBase64);
        PreferencesManager.getInstance().putString("account_id", account_id);
        PreferencesManager.getInstance().putString("user_id", user_id);
        PreferencesManager.getInstance().putString("tbkt_token", tbkt_token);
    }

    /**
     * Sets session keys to "0", the value getLoginData's token check treats as empty; the lockout
     * keys and "phoneBase64" are untouched.
     */
    private void clearLocalData() {
        PreferencesManager.getInstance().putString("platform", "0");
        PreferencesManager.getInstance().putString("account_id", "0");
        PreferencesManager.getInstance().putString("user_id", "0");
        PreferencesManager.getInstance().putString("tbkt_token", "0");
        PreferencesManager.getInstance().putString("login_state", "0");
        PreferencesManager.getInstance().putString("UserName", "0");
        PreferencesManager.getInstance().putString("phone", "0");
    }


    /**
     * First step of getting a code. It requires exactly 11 characters, stricter than the "at least
     * 11" used by login_logic and getMessageCode, and sends the phone unencoded. On "ok" it opens
     * the captcha dialog; otherwise it shows the server's message.
     */
    public void getPhoneRule(final Context context) {
        String phoneStr = phone.getText().toString().trim();
        if (phoneStr.length() != 11) {
            showCenterToastCenter("手机号输入不正确");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("phone", phoneStr);
            map.put("code_type", "0");
            map.put("user_type", "3");

            OkHttpManager.getInstance().postRequest(this, Base_url + "/sms/verify_phone/", new LoadCallBack<String>(this, false) {
                @Override
                protected void onSuccess(Call call, Response response, String data) {
                    ResultBean resultBean = new Gson().fromJson(data, ResultBean.class);
                    if (resultBean.getResponse().equals("ok")) {
                        showShopDialog(LoginActivity.this);
                    } else {
                        showCenterToastCenter(resultBean.getMessage());
                    }
                }

                @Override
                protected void onError(Call call, int errorNo, Exception e) {
                    showCenterToastCenter("网络不可用，请检查网络");

                }
            }, map);
        }
    }

    /**
     * A new captcha image is requested before the showing check, so calling this while the dialog
     * is open still refreshes the image in it.
     */
    public void showShopDialog(final Context context) {
        getTuPianCode();
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Not cancelable, so back or outside taps do nothing; it closes through close_image or a
        // successful send.
        dialog = new AlertDialog.Builder(context).setCancelable(false).create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The content view is set on the window after show(), replacing the default AlertDialog
        // layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        View inflate = View.inflate(context, R.layout.dialog_yanzhengma_new, null);
        window.setContentView(inflate);
        // An AlertDialog built without an input view sets FLAG_ALT_FOCUSABLE_IM; clearing it lets
        // the inflated captcha EditText bring up the keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        imageview_yanzhengma = (ImageView) inflate.findViewById(R.id.imageview_yanzhengma);
        close_image = (ImageView) inflate.findViewById(R.id.close_image);
        close_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        change_yanzhengma_button = (TextView) inflate.findViewById(R.id.change_yanzhengma_button);
        change_yanzhengma_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getTuPianCode();
            }
        });

        yanzhengma_button_ok = (Button) inflate.findViewById(R.id.yanzhengma_button_ok);
        yanzhengma_button_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phone.getText().toString().trim().equals("")) {
                    showCenterToastCenter("手机号不能为空");
                } else if (!Util.isFastDoubleClick()) {
                    getMessageCode();
                }
            }
        });
        ed_yanzhengma = (EditText) inflate.findViewById(R.id.ed_yanzhengma);
        ed_yanzhengma.setFocusableInTouchMode(true);
        ed_yanzhengma.requestFocus();

    }

    /**
     * Fetches a new captcha URL, then downloads and decodes the image on a plain background
     * thread, since network access on the main thread is not allowed, and posts the bitmap back
     * with runOnUiThread.
     */
    private void getTuPianCode() {
        OkHttpManager.getInstance().getRequest(this, Base_url + "/sms/get_img_code/", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String data) {
                ImgYanzhengmaBean imgYanzhengmaBean = new Gson().fromJson(data, ImgYanzhengmaBean.class);
                yanzhengma_img = imgYanzhengmaBean.getData();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final InputStream inputStream = new URL(yanzhengma_img).openStream();
                            final Bitmap finalBitmap;
                            try {
                                // The stream is closed in finally even if decoding throws. An
                                // undecodable body gives a null bitmap, which clears the image
                                // view.
                                finalBitmap = BitmapFactory.decodeStream(inputStream);
                            } finally {
                                inputStream.close();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageview_yanzhengma.setImageBitmap(finalBitmap);
                                }
                            });
                        } catch (MalformedURLException e) {
                            // Download failures are only printed; the view keeps whatever image it
                            // had.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            protected void onError(Call call, int errorNo, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        });
    }


    /**
     * Sends the SMS using the captcha answer. Success starts the countdown and closes the dialog;
     * a rejection clears the typed answer and loads a new image without showing a message.
     */
    private void getMessageCode() {
        String phoneStr = phone.getText().toString().trim();
        Util.hideKeyBoard((LinearLayout) findViewById(R.id.activity_login), LoginActivity.this);
        if (phoneStr.length() < 11) {
            showCenterToastCenter("手机号长度为11位数字");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("phone", phoneStr);
            map.put("code_type", "20");
            map.put("place_id", "2");
            // Pairs the image URL last received by getTuPianCode with the text typed for it.
            map.put("img_url", yanzhengma_img);
            map.put("img_code", ed_yanzhengma.getText().toString());
            OkHttpManager.getInstance().postRequest(this, Base_url + "/sms/send_code/", new LoadCallBack<String>(this, false) {
                @Override
                protected void onSuccess(Call call, Response response, String data) {
                    Log.e("jieguo000-----", data);
                    ResultBean resultBean = new Gson().fromJson(data, ResultBean.class);
                    Log.e("898989898", response.toString());
                    if (resultBean.getResponse().equals("ok")) {
                        doCountdown();
                        dialog.dismiss();
                    } else {
                        ed_yanzhengma.getText().clear();
                        getTuPianCode();
                    }
                }

                @Override
                protected void onError(Call call, int errorNo, Exception e) {
                    showCenterToastCenter("网络不可用，请检查网络");

                }
            }, map);
        }
    }

    /**
     * Only arms the countdown: each chronometer tick then calls countDownTime, which counts down
     * from 60 and stops the chronometer at 0. The button stays disabled until resetSendBtn.
     */
    private void doCountdown() {
        countdownNum = 60;
        btnGetCode.setEnabled(false);
        btnGetCode.setFocusable(false);
        chronometer.start();
    }

    /**
     * Modal first-run agreement dialog: accepting initialises routing and crash reporting and
     * stores the choice, while declining closes every activity and exits the process.
     */
    public void showDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this,R.style.MyDialog).setCancelable(false).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);
        View inflate = View.inflate(this, R.layout.dialog_privacy_agreement, null);
        window.setContentView(inflate);

        TextView tv_content = (TextView) inflate.findViewById(R.id.tv_content);
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.cancel);
        TextView tv_ok = (TextView) inflate.findViewById(R.id.ok);
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        String str = "我们非常重视您的个人信息及隐私保护，为了更好地保障您的个人权益，在您使用同步课堂服务之前，请务必认真阅读《用户服务协议》《用户隐私政策》和《儿童用户隐私协议》的全部条款，以便您了解我们如何向您提供服务、保障您的合法权益，如何收集、使用、存储、共享您的相关个人信息，如何管理您的相关个人信息，以及我们对您提供的相关信息的保护方式等。";
        // The second link's range is found by searching for the brackets from fixed positions, and
        // end1+1 includes the closing bracket because span ends are exclusive.
        int start1 = str.indexOf("《", 53);
        int end1 = str.indexOf("》", 61);
        int start2 = start1;
        int end2 = end1 + 1;

        // 创建一个 SpannableString对象
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        // The first and third links use fixed character offsets into str, so these numbers must be
        // updated whenever the text changes.
        setUserPolicy(spannable, 52, 60, "policy");
        setUserPolicy(spannable, start2, end2, "private");
        setUserPolicy(spannable, 69, 79, "child");

        // Replaces the ScrollingMovementMethod set above. LinkMovementMethod extends it, so the
        // text still scrolls and the spans also receive taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a tapped link from being tinted.
        tv_content.setHighlightColor(getResources().getColor(R.color.transparent));
        tv_content.setText(spannable);

        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                appManager.finishAllActivity();
                System.exit(0);
            }
        });

        tv_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.init(getApplication());
                dlg.dismiss();
                // Persisting false here is what makes initData skip this dialog on later launches.
                PreferencesManager.getInstance().putBoolean("first_make", false);
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            }
        });

    }

    /**
     * Marks [start, end) as a link: the ClickableSpan opens the page chosen by type and drops its
     * own underline, and the UnderlineSpan, whose override skips super, only applies the colour.
     * The result is coloured, clickable text without an underline.
     */
    public void setUserPolicy(SpannableStringBuilder edit, final int start, final int end, final String type) {
        ClickableSpan licenceSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 去除超链接的下划线
            }

            @Override
            public void onClick(View widget) {
                // An unknown type leaves the span clickable but opening nothing.
                if (type.equals("policy")) {
                    Util.goWeb(LoginActivity.this, wap + "/security_info/user_agreement/?v=" + System.currentTimeMillis());
                } else if (type.equals("private")) {
                    Util.goWeb(LoginActivity.this, wap + "/security_info/privacy/?v=" + System.currentTimeMillis());
                } else if (type.equals("child")) {
                    Util.goWeb(LoginActivity.this, wap + "/security_info/children_privacy/?v=" + System.currentTimeMillis());
                }
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
        edit.setSpan(licenceSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // 设置文本颜色
                ds.setColor(Color.parseColor("#5e89ef"));
            }

        };
        edit.setSpan(underlineSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    public void toPass() {
        startActivity(new Intent(LoginActivity.this, FindPasswordActivity.class));
    }

    /**
     * Back needs two presses within two seconds to quit. The first press is consumed, so the
     * default back action does not run; the second closes all activities and exits the process
     * before super is reached.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long secondTime = System.currentTimeMillis();
            // With firstTime starting at 1, the first press always takes this branch.
            if (secondTime - firstTime > 2000) {
                showCenterToastCenter("再按一次退出程序");
                firstTime = secondTime;// 更新firstTime
                return true;
            } else {
                AppManager.getAppManager().finishAllActivity();
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Reports the login with the Android version, device identifier and app version; both
     * callbacks are empty, so success or failure does not affect the login flow.
     */
    public void addLogin(){
        Map<String, String> map = new HashMap<>();
        map.put("user_type", PreferencesManager.getInstance().getString("user_type", "3"));
        map.put("login_type", "1");
        map.put("platform", "1");
        map.put("version",Util.getAndroidVersion());
        map.put("name", Util.getDeviceISN());
        map.put("app_version",Util.getAppVersion(LoginActivity.this));
        OkHttpManager.getInstance().postRequest(this, Base_url + "/account/add_login/", new LoadCallBack<String>(this, false) {

            @Override
            protected void onSuccess(Call call, Response response, String data) {

            }

            @Override
            protected void onError(Call call, int errorNo, Exception e) {

            }
        }, map);
    }

    /**
     *
     * @param event 解决点击输入框外面关闭键盘
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so the keyboard closes once at the start of a touch that
        // KeyboardUtil judges outside the focused view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前获得焦点的View
            View v = getCurrentFocus();
            if (KeyboardUtil.isShouldHideKeyboard(v, event)) {
                KeyboardUtil.hideKeyboard(this, v.getWindowToken());
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(event);
    }


}
