/*
 * Shows the teacher's account-management screen. On creation it fetches the account record from
 * the server, and only when that succeeds does init() bind the views and initData() fill the
 * header and the settings list. A failed fetch swaps the content layout for a retry panel whose
 * button repeats the fetch. Rows dispatch by their icon resource to the class, textbook, workbook,
 * feedback and version-check flows, several of which run a further request before starting another
 * screen. The strBace array holds the row subtitles and is shared by initData, the static handler
 * and onActivityResult, each of which refreshes or rebuilds the list adapter after changing it.
 */
package com.sybelia.teacher.set.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.BaseActivity;
import com.sybelia.teacher.activity.login.LoginActivity;
import com.sybelia.teacher.adapter.CornerListViewAdapter;
import com.sybelia.teacher.api.RequestServer;
import com.sybelia.teacher.application.PreferencesManager;
import com.sybelia.teacher.javabean.BookBean;
import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.set.Javabean.Book.WorkBookResult;
import com.sybelia.teacher.set.Javabean.set.ClassSetData;
import com.sybelia.teacher.set.Javabean.set.ClassSetResult;
import com.sybelia.teacher.set.Javabean.set.SettingManageBean;
import com.sybelia.teacher.set.Javabean.set.VersionCheck;
import com.sybelia.teacher.utils.Constant;
import com.sybelia.teacher.utils.DialogUtil;
import com.sybelia.teacher.utils.GlobalTools;
import com.sybelia.teacher.utils.LogUtil;
import com.sybelia.teacher.utils.StudentSharedPreferences;
import com.sybelia.teacher.utils.Tools;
import com.sybelia.teacher.widgets.RoundAndCircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

public class SettingActivity extends BaseActivity {
    private RoundAndCircleImageView img_head;
    private TextView text_name, text_info;
    private RelativeLayout set_layout;
    private Button load_again, existBtn;
    private ImageView top_btnback, top_pop;
    private LinearLayout fail_layout;
    CornerListViewAdapter adapter;
    private ListView manage_list;
    /**
     * setStr and setImage are parallel arrays, so index i gives the title and icon of the same
     * row. The click handler identifies a row by the icon id that adapter.getItem returns, so any
     * reordering must keep each pair together.
     */
    int[] setStr = {R.string.set_class, R.string.set_book, R.string.set_wookbook, R.string.feed_advice, R.string.check_version};
    int[] setImage = {R.mipmap.set_class, R.mipmap.set_book, R.mipmap.set_workbook, R.mipmap.set_feedback, R.mipmap.set_checkversion};
    /**
     * Row subtitles: index 0 holds the school plus class text, 1 the book and 2 the workbook. The
     * remaining slots stay empty.
     */
    String[] strBace = {"", "", "", "", "", "", "", ""};
    SettingManageBean manageBean = null;
    ClassSetResult classSetResult = null;
    List<ClassSetData> classSetDatas = new ArrayList<ClassSetData>();
    private KJBitmap kjBitmap = null;
    /**
     * Lets onResume skip its reload on the first resume, because onCreate has already started the
     * fetch.
     */
    private Boolean isfirst = true;
    private String book_id = "";
    ArrayList<String> nameList = new ArrayList<String>();
    private List<BookBean> bookBeanList = null;
    /**
     * Set in initHandler and cleared in onDestroy. getHandler hands it out so code outside the
     * activity can post messages, and it returns null once the activity is destroyed.
     */
    private static Handler handler = null;
    private TextView top_infotxt;
    StudentSharedPreferences preferences;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler exists from here on, but its cases touch text_info and adapter, which are
        // only assigned after init has run.
        initHandler();
        kjBitmap = new KJBitmap();
        setContentView(R.layout.activity_set_layout);
        set_layout = (RelativeLayout) findViewById(R.id.set_layout);
        fail_layout = (LinearLayout) findViewById(R.id.fail_layout);
        load_again = (Button) findViewById(R.id.reload_btn);
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        String str = getResources().getString(R.string.account_manager);
        top_infotxt.setText(str);
        // The rest of the setup waits for this request, because init is only called from its
        // success callback.
        getAccountHttpData();
    }


    /*
     *
     * 初始化控件
     */
    private void init() {
        // Created lazily because init runs again on every successful reload triggered by onResume.
        if (preferences == null) {
            preferences = new StudentSharedPreferences(this);
        }
        set_layout.setVisibility(View.VISIBLE);
        fail_layout.setVisibility(View.GONE);
        // This intent field is later reused by getWorkBoookHttpData to launch the workbook screen,
        // and it is replaced on each init.
        intent = new Intent();
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        existBtn = (Button) findViewById(R.id.existBtn);
        existBtn.setBackgroundDrawable(GlobalTools.newSelector(this, R.mipmap.set_quit, R.mipmap.set_quit_press,
                R.mipmap.set_quit_press, R.mipmap.set_quit));
        img_head = (RoundAndCircleImageView) findViewById(R.id.img_head);
        text_name = (TextView) findViewById(R.id.text_name);
        text_info = (TextView) findViewById(R.id.text_info);
        initData();
    }

    /*
     *
     *
     * 填充数据
     */
    public void initData() {
        // Precondition: manageBean is already set. This holds because initData is only reached
        // through init from the account request's success.
        if (TextUtils.isEmpty(manageBean.getPortrait())) {
            img_head.setBackgroundResource(R.mipmap.default_header);
        } else {
            kjBitmap.display(img_head, manageBean.getPortrait(), 60, 60);
        }
        String class_name = "";
        text_name.setText(manageBean.getReal_name());
        // The class name is appended only when exactly one class exists. For example, school "A"
        // with the single class "B" gives "AB"; with zero or several classes, class_name stays ""
        // and both the header and strBace[0] show only the school name.
        if (manageBean.getClassSetDatas().size() == 1) {
            class_name = manageBean.getClassSetDatas().get(0).getUnit_class_name();
            text_info.setText(manageBean.getSchool_name() + class_name);
        } else {
            text_info.setText(manageBean.getSchool_name());
        }
        strBace[0] = manageBean.getSchool_name() + class_name;
        strBace[1] = manageBean.getBook();
        strBace[2] = manageBean.getWorkbook();
        adapter = new CornerListViewAdapter(this, setStr, setImage, strBace, "false");
        manage_list = (ListView) findViewById(R.id.manage_list);
        manage_list.setAdapter(adapter);
        manage_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent();
                // Rows are matched by icon resource id rather than by position, so the branches
                // follow the setImage entries.
                int image = (int) adapter.getItem(position);
                switch (image) {
                    case R.mipmap.set_book:
                        // This branch stores an empty math_class flag, while the workbook branch
                        // stores "set" before it may open the same BookSetActivity. The two paths
                        // therefore differ only by that stored value.
                        PreferencesManager.getInstance().putString("math_class", "");
                        intent.setClass(SettingActivity.this, BookSetActivity.class);
                        intent.putExtra("select", "book");
                        startActivity(intent);
                        break;
                    case R.mipmap.set_class:
                        getClassData();
                        break;
                    case R.mipmap.set_workbook:
                        PreferencesManager.getInstance().putString("math_class", "set");
                        book_id = PreferencesManager.getInstance().getString("book_id", "");
                        // A stored book_id of "0" sends the user to pick a textbook instead of
                        // loading workbooks. Any other value, including the "" default, is
                        // appended to the workbook URL.
                        if (book_id.equals("0")) {
                            intent.setClass(SettingActivity.this, BookSetActivity.class);
                            intent.putExtra("select", "book");
                            startActivity(intent);
                            break;
                        }
                        httpurl = Constant.getWorkBookInterf + book_id;
                        getWorkBoookHttpData(httpurl);
                        break;
                    case R.mipmap.set_feedback:
                        intent.setClass(SettingActivity.this, UserAdviceActivity.class);
                        startActivity(intent);
                        break;
                    case R.mipmap.set_checkversion:
                        versionCheck();
                        break;
                }
            }
        });
        setlistData();
    }

    /**
     * 获取教辅信息
     *
     * @param url
     */
    public void getWorkBoookHttpData(String url) {
        RequestServer.getWorkBookData(this, url, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                WorkBookResult workBookResult = (WorkBookResult) object;
                ResultBean resultBean = workBookResult.getResultBean();
                GlobalTools.setTaost(resultBean.getMessage(), SettingActivity.this);
                bookBeanList = workBookResult.getWorkbook_list();
                // The name list is cleared before it is refilled, so repeated taps do not pile up
                // names from earlier responses.
                nameList.clear();
                for (int i = 0; i < bookBeanList.size(); i++) {
                    BookBean bookbean = bookBeanList.get(i);
                    nameList.add(bookbean.getName());
                }
                intent.setClass(SettingActivity.this, WorkBookSetActivity.class);
                // Request code 1 pairs with the case 1 branch of onActivityResult, which rebuilds
                // the list when the workbook screen returns data.
                startActivityForResult(intent, 1);
                IntentAnim();
            }

            @Override
            public void onFail(Object object) {
            }
        }, true, true, false);
    }

    /**
     * Handles the quit button and the back arrow by view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.existBtn:
                // Logging out sets isExist to "0" and wipes the stored session id, name, device
                // binding and sub id before the login screen opens.
                PreferencesManager.getInstance().putString("isExist", "0");
                PreferencesManager.getInstance().putString("sessionid", "");
                PreferencesManager.getInstance().putString("tea_name", "");
                PreferencesManager.getInstance().putBoolean("bindDevice", false);
                PreferencesManager.getInstance().putString("sub_id", "");
                Intent i = new Intent(SettingActivity.this, LoginActivity.class);
                // 清除最上面所有的activity，同时把要开启的acitivity设置为根
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
                break;
            case R.id.top_btnback:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static reference means later getHandler callers get null instead of a
        // handler bound to this destroyed activity's views.
        if (handler != null) {
            handler = null;
        }
    }

    public static Handler getHandler() {
        return handler;
    }


    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 100 may carry new class text in obj. A null obj only refreshes the
                    // list from the current strBace. This case updates the existing adapter in
                    // place, whereas cases 2 and 3 rebuild it through setlistData.
                    case 100:
                        if (msg.obj != null) {
                            String str = msg.obj.toString();
                            strBace[0] = str;
                            text_info.setText(msg.obj.toString());
                        }
                        adapter.setData(setStr, setImage, strBace, "false");
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        setlistData();
                        break;
                    case 3:
                        setlistData();
                        break;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that come back without an Intent, such as a plain back press from the child
        // screen, change nothing.
        if (data != null) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case 0:
                    String str1 = bundle.getString("book");
                    setlistData();
                    break;
                case 1:
                    String str3 = bundle.getString("workbook");
                    setlistData();
                    break;
                case 5:
                    String str = bundle.getString("classset");
                    // Only a non-null class string replaces the header and the first subtitle, but
                    // the list is rebuilt either way.
                    if (str != null) {
                        strBace[0] = str;
                        text_info.setText(str);
                    }
                    setlistData();
                    break;
            }
        }
    }

    /**
     * Builds a new adapter over the same arrays so edits to strBace become visible. The item click
     * listener is attached to the ListView and reads the adapter field, so it keeps working with
     * the new adapter.
     */
    public void setlistData() {
        adapter = new CornerListViewAdapter(this, setStr, setImage, strBace, "false");
        manage_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * 版本升级
     */
    private void versionCheck() {
        // The installed version code is sent as the api parameter, so a version code of 12 gives
        // newVersonInterf + "&api=12". The response's update field then picks the branch: "2" for
        // a forced upgrade, "1" for an optional one, and anything else for a no-new-version toast.
        String url = Constant.newVersonInterf + "&api=" + String.valueOf(Tools.getAppVersionCode(this));
        RequestServer.getVersionCheck(this, url, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                VersionCheck versionCheck = (VersionCheck) object;
                LogUtil.showError(SettingActivity.class, "升级信息：" + new Gson().toJson(versionCheck));
                if (versionCheck.getUpdate().equals("2")) {//强制升级
                    // The forced-upgrade dialog offers only the upgrade button. It opens the
                    // download page with isFinish false, so this screen stays open behind the
                    // browser.
                    new DialogUtil() {
                        @Override
                        public void positiveContent() {
                            openBrawse(getDownloadUrl(), false);
                        }

                        @Override
                        public void middleContent() {

                        }

                        @Override
                        public void negativeContent() {

                        }
                    }.singleDialog(SettingActivity.this, getString(R.string.tip_title), versionCheck.getContent(), "升级");
                } else if (versionCheck.getUpdate().equals("1")) {//1非强制升级
                    new DialogUtil() {
                        @Override
                        public void positiveContent() {
                            openBrawse(getDownloadUrl(), false);
                        }

                        @Override
                        public void middleContent() {

                        }

                        @Override
                        public void negativeContent() {
                            // Declining an optional upgrade records today's date under last_day in
                            // yyyy-MM-dd form.
                            PreferencesManager.getInstance().putString("last_day", Tools.getNowTimeWithFormat("yyyy-MM-dd"));
                        }
                    }.doubleDialog(SettingActivity.this, getString(R.string.tip_title), versionCheck.getContent(), "升级", "暂不升级");

                } else {
                    showToastMsg(R.string.no_new_version);
                }
            }

            @Override
            public void onFail(Object object) {

            }
        }, true, true, false);

    }

    /**
     * 获取版本升级地址
     *
     * @return
     */
    private String getDownloadUrl() {
        // Builds an object of the form {"data":{version, name, model, platform, uuid, appversion}}
        // and appends its JSON text after "&" to the download interface. openBrawse later prefixes
        // Constant.httpStr to the result. If a put fails, the partly filled object is still used.
        String url = Constant.downloadAppInterf;
        JSONObject params = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            params.put("version", Tools.getAndroidVersion());
            params.put("name", Tools.getAndroidName(this));
            params.put("model", Tools.getDeviceISN(this));
            params.put("platform", "Android");
            params.put("uuid", Tools.getDeviceType(this));
            params.put("appversion", Tools.getAppVersion(this));
            jsonObject.put("data", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url + "&" + jsonObject.toString();
    }

    /**
     * 解析升级信息
     *
     * @param result
     * @throws JSONException
     */
    public void setNewVersionData(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        String data = json.optString("data");
        String result_code = json.optString("message");
        String user_id = json.optString("user_id");
    }

    /*
     *
     * 获取系统消息
     */
    public void getSystemInfo() {
        httpurl = Constant.getSystemInfoInterf;
        JSONObject jsonObject = new JSONObject();
    }


    /**
     * 账号管理数据
     */
    public void getAccountHttpData() {
        // This request is made from onCreate, from the retry button and from every later onResume.
        // Each success stores the new bean and re-runs init, which rebinds the views and rebuilds
        // the list.
        RequestServer.getSetData(this, Constant.subManageInterf, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                fail_layout.setVisibility(View.GONE);
                set_layout.setVisibility(View.VISIBLE);
                manageBean = (SettingManageBean) object;
                init();
            }

            @Override
            public void onFail(Object object) {
                set_layout.setVisibility(View.GONE);
                fail_layout.setVisibility(View.VISIBLE);
                load_again.setVisibility(View.VISIBLE);
                // The retry listener is set again on each failure, replacing the previous one, so
                // repeated failures do not stack handlers.
                load_again.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getAccountHttpData();
                    }
                });
            }
        }, true, true, false);
    }

    /*
     *
     * 打开链接
     *
     *
     */
    public void openBrawse(String url, boolean isFinish) {
        LogUtil.showError(BaseActivity.class, "浏览器url:" + url);
        // A null or empty URL does nothing, and the activity is not finished either.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            // The given URL has no scheme of its own, so Constant.httpStr is prepended before
            // parsing. getDownloadUrl returns a URL of exactly this kind.
            Uri content_url = Uri.parse(Constant.httpStr + url);
            intent.setData(content_url);
            startActivity(intent);
            if (isFinish) {
                finish();
            }
        }
    }

    /*
     *
     * 获取班级信息
     */
    public void getClassData() {
        httpurl = Constant.setClassInterf;
        RequestServer.getClassData(this, httpurl, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                classSetResult = (ClassSetResult) object;
                classSetDatas = classSetResult.getClassSetDatas();
                // With no classes, ClassSetActivity opens with show set to "true". Otherwise the
                // list goes to UserClassActivity as a Serializable extra, and the cast assumes
                // that the returned list implementation is serializable.
                if (classSetDatas.size() == 0) {
                    intent = new Intent(SettingActivity.this, ClassSetActivity.class);
                    intent.putExtra("show", "true");
                    startActivity(intent);
                } else {
                    intent = new Intent(SettingActivity.this, UserClassActivity.class);
                    intent.putExtra("bean", (Serializable) classSetDatas);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(Object object) {
            }
        }, true, true, false);
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the first pass is skipped while that request
        // is in flight. Later resumes, such as returning from a child screen, refetch the account
        // so changes made there show up.
        if (isfirst) {
            isfirst = false;
        } else {
            getAccountHttpData();
        }
        super.onResume();
    }

}
