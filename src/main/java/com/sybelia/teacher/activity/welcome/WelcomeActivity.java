/*
 * Runs the startup screen: it fetches a remote configuration, copies the returned service
 * addresses into PreferencesManager, and then opens either a main screen or LoginActivity.
 * initView reads the saved platform id, starts the configuration request in the background, reads
 * the saved login state and, when a token is stored, reports the login to the server. The response
 * callback reads platform_id and loginState, so both are set in initView before any network answer
 * can normally arrive. Other screens read the stored addresses, such as Base_url, from preferences
 * rather than from this class.
 */
package com.sybelia.teacher.activity.welcome;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.MD5Util;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.ToastUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.login.LoginActivity;
import com.sybelia.teacher.bean.common.SettingResultBean;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WelcomeActivity extends BaseActivity {
    /**
     * Saved login flag; "1" sends the user to a main screen and any other value sends them to
     * LoginActivity.
     */
    private String loginState;
    /**
     * Saved platform id that chooses between the two main routes; initView replaces the empty
     * default with the stored value or "0".
     */
    private String platform_id="";
    @Override
    public int setLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initView() {
        Util.setBarColor(this,R.color.white);
        platform_id =PreferencesManager.getInstance().getString("platform_ids", "0");
        // The request is asynchronous, so the lines below run before its result arrives; the
        // callback later decides where to navigate.
        getAppSettings();
        loginState = PreferencesManager.getInstance().getString("login_state", "0");
        // The login report is sent only when a tbkt_token other than the "0" default has been
        // saved.
        if(!PreferencesManager.getInstance().getString("tbkt_token", "0").equals("0")){
            addLogin();
        }
        base_version_flag = false;
    }

    /**
     * Posts device and app details to the account add_login endpoint and ignores both the reply
     * and any error. Base_url is read at call time, so it may still be the value saved by an
     * earlier launch or the default, because this launch's configuration request runs in the
     * background.
     */
    public void addLogin(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_type", PreferencesManager.getInstance().getString("user_type", "3"));
        params.put("login_type", "1");
        params.put("platform", "1");
        params.put("version", Util.getAndroidVersion());
        params.put("name", Util.getDeviceISN());
        params.put("app_version", Util.getAppVersion(WelcomeActivity.this));
        String base_url = PreferencesManager.getInstance().getString("Base_url", "https://api-base.example");
        OkHttpManager.getInstance().postRequest(WelcomeActivity.this,base_url + "/account/add_login/", new LoadCallBack<String>(WelcomeActivity.this,false) {
            @Override
            protected void onError(Call call, int errno, Exception e) {

            }

            @Override
            protected void onSuccess(Call call, Response response, String result) {

            }
        } ,params);

    }

    @Override
    public void initData() {

    }
    /**
     * 获取APP配置信息
     */
    private void getAppSettings() {
        //秘钥拼写规则：api_config + 当天日期（格式：yyyy-MM-dd）
        String api_config = "api_config" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The MD5 of that daily string is sent as the config-token header, so the token changes
        // whenever the device's date changes.
        String md5 = MD5Util.encrypt(api_config);
        LogUtils.showLog("api_config: " + md5);
        //第一步创建OKHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient();
        OkHttpClient client1 = okHttpClient.newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        // The host comes from the saved config_host, with a default; user type, platform and
        // environment are fixed in the query, and only the app version varies.
        String url = PreferencesManager.getInstance().getString("config_host", "https://config.example") + "/api/config/?user_type=3&platform=1&env_type=1&version="+Util.getVersionName();
        //第二步创建Request
        Request.Builder requestBuilder = new Request.Builder().url(url)
                .addHeader("config-token", md5);
        Request request = requestBuilder.build();
        //第三步创建Call对象
        Call call = okHttpClient.newCall(request);
        //第四步：请求。异步，前台形式
        call.enqueue(new Callback() {

            // On a network failure only a toast is shown, switched to the main thread; no
            // navigation or finish happens, so the welcome screen stays open.
            @Override
            public void onFailure(Call call, IOException e) {
                //   runOnUiThread可切换到主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(WelcomeActivity.this, "网络不可用，请检查网络");

                    }
                });

            }

            // Runs on an OkHttp worker thread, not the main thread; the one-second sleep below
            // therefore blocks that thread and not the UI.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String configString;
                try {
                    configString = response.body().string();
                } catch (IOException e) {
                    // A failure while reading the body is handled exactly like a network failure:
                    // the same toast is shown and processing stops.
                    onFailure(call, e);
                    return;
                }
                LogUtils.showLog("config: " + configString);
                Gson gson = new Gson();
                // resultBean stays null when the body is not valid JSON, which sends control to
                // the else branch below.
                ResultBean resultBean = null;
                try {
                    resultBean = gson.fromJson(configString, ResultBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // The body is parsed twice: ResultBean only checks that response equals "ok", and
                // SettingResultBean supplies the data. On "ok" each domain is stored under its own
                // preference key; otherwise the addresses saved earlier are left unchanged.
                if (resultBean != null && "ok".equals(resultBean.getResponse())) {
                    SettingResultBean settingResultBean = gson.fromJson(configString, SettingResultBean.class);
                    PreferencesManager.getInstance().putString("Base_url", settingResultBean.getData().getDomain().getBase());//基础接口
                    PreferencesManager.getInstance().putString("Base_url_jxgt", settingResultBean.getData().getDomain().getJxgt());//教学公立
                    PreferencesManager.getInstance().putString("Base_url_task", settingResultBean.getData().getDomain().getVue_task());//作业相关
                    PreferencesManager.getInstance().putString("Base_url_lesson_plan", settingResultBean.getData().getDomain().getVue_course());
                    PreferencesManager.getInstance().putString("Base_url_shop", settingResultBean.getData().getDomain().getVue_gift());
                    PreferencesManager.getInstance().putString("Base_url_upload_file", settingResultBean.getData().getDomain().getUpload());
                    PreferencesManager.getInstance().putString("Base_url_extra", settingResultBean.getData().getDomain().getTask());
                    PreferencesManager.getInstance().putString("Base_url_hd", settingResultBean.getData().getDomain().getHd_api());//互动接口
                    PreferencesManager.getInstance().putString("Base_url_config", settingResultBean.getData().getDomain().getConfig());//配置
                    PreferencesManager.getInstance().putString("Base_url_xcp", settingResultBean.getData().getDomain().getXcp());
                    PreferencesManager.getInstance().putString("Base_url_vue_xcp", settingResultBean.getData().getDomain().getVue_xcp());//新才评精品录播课
                    PreferencesManager.getInstance().putString("vue_kz", settingResultBean.getData().getDomain().getVue_kz());//微课伴学
                    PreferencesManager.getInstance().putString("wap", settingResultBean.getData().getDomain().getWap_url());//wap
                    PreferencesManager.getInstance().putString("znzy", settingResultBean.getData().getDomain().getZnzy());//智能组卷，对应库的域名
                    PreferencesManager.getInstance().putString("qr", settingResultBean.getData().getQr_domain());
                    PreferencesManager.getInstance().putString("servicePhone", settingResultBean.getData().getKefu());
                    PreferencesManager.getInstance().putString("vue_hd", settingResultBean.getData().getDomain().getVue_hd());//互动h5
                    PreferencesManager.getInstance().putString("gift", settingResultBean.getData().getDomain().getGift());


                    // ARouter is initialised with the application before any route is built, as
                    // its getInstance use requires.
                    if (loginState.equals("1")) {
                        ARouter.init(getApplication());
                        // The stored ids 410000 and 130000, and the "0" default, select
                        // /henan/main; every other id selects /ws/main.
                        if(platform_id.equals("410000")||platform_id.equals("130000")||platform_id.equals("0")){
                            ARouter.getInstance().build("/henan/main").navigation();
                        }else{
                            ARouter.getInstance().build("/ws/main").navigation();
                        }
                    } else {
                        Intent intent= new Intent(WelcomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }

                    //至此已经完成了http请求，可以在此处推送消息
                    try {
                        // The next screen is started first and this screen is finished a second
                        // later; the other branch finishes at once without the pause.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    finish();
                } else {
                    if (loginState.equals("1")) {
                        ARouter.init(getApplication());
                        if(platform_id.equals("410000")||platform_id.equals("130000")||platform_id.equals("0")){
                            ARouter.getInstance().build("/henan/main").navigation();
                        }else{
                            ARouter.getInstance().build("/ws/main").navigation();
                        }
                        finish();
                    } else {
                        Intent intent= new Intent(WelcomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }


        });


    }


}
