/*
 * Shows one class's student roster for a teacher, split into four tabs: all, opened, trial and not
 * opened. It also lets the teacher invite students to open, remove students, quit the class or add
 * students. The flow starts in initData, which reads the launch extras and fires getData. getData
 * fills allStudentList, and splitData partitions it into the three state lists. initListData then
 * sorts the chosen list by name initials and binds it to a ClassStudentAdapter. The int field type
 * records the active tab and decides which list every later refresh redraws. The adapter's
 * User_ids holds the selection that invite and remove requests send.
 */
package com.sybelia.model_common.activity.me;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.ClassStudentAdapter;
import com.sybelia.model_common.bean.InviteBean;
import com.sybelia.model_common.bean.SmsContentBean;
import com.sybelia.model_common.share.ShareUtil;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ClassManageDetailResultBean;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.pinyin.CharacterUtil;
import com.sybelia.model_lib.tools.pinyin.SortUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The activity is its own click listener; onClick branches on the view id for the tabs, the action
 * buttons, the coin text and the edit icon.
 */
public class ClassDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layoutNoStudent;
    private TextView tvAll, tvAllLine, tvOPen, tvExperience, tvNoOPen;
    private TextView tvOPenLine, tvExperienceLine, tvNoOPenLine;
    private Button btnInvitation;
    /**
     * Holds whatever list the last getData returned; the three lists below are rebuilt from it by
     * splitData, so they only change when splitData runs.
     */
    private List<ClassManageDetailResultBean.StudentBean> allStudentList = new ArrayList<>();
    private List<ClassManageDetailResultBean.StudentBean> openStudentList = new ArrayList<>();
    private List<ClassManageDetailResultBean.StudentBean> unOpenStudentList = new ArrayList<>();
    private List<ClassManageDetailResultBean.StudentBean> freeStudentList = new ArrayList<>();
    /**
     * type is the active tab: 0 all, 1 opened, 2 trial, 3 not opened. quitClassType becomes 1 only
     * when the teacher quits their last class, which makes quitClass route to the add-class
     * screen.
     */
    private int type, quitClassType = 0;
    private String schoolId, classId, active_id;
    private String titleString, platform_ids;
    private LinearLayout layoutBtn, layout_sms_btn;
    private LinearLayout layoutCoin;
    private TextView tvCoin, tvMonth;
    private List<ClassManageDetailResultBean.LastFeeBean> lastFeeBeanList;
    private String gradeId, sid;
    /**
     * show_unit_open comes from preferences with default 1; when it is 0, the bar holding the
     * invite and remove buttons stays hidden on the all and not-opened tabs.
     */
    private int classNum, show_unit_open = 1;
    private RecyclerView recyclerView;
    private ClassStudentAdapter adapter;
    private CharacterUtil character;
    private LinearLayoutManager manager;
    private Button btn_invitation_sms, btn_remove;
    private CheckBox all_sele;
    private TextView cancle_sms;
    /**
     * 1 means the next tap on the select-all box selects every row; 0 means the next tap clears
     * them. clearIds resets it to 1.
     */
    public int allSelectType = 1;
    private FrameLayout class_edit;
    private ShareUtil shareUtil;
    private String schoolname, sms_content;
    /**
     * Row index of the student removed through confirmation code 3 in showQuitDialog; it stays -1
     * until that path runs.
     */
    private int position = -1;
    private ImageView class_edit_img;
    /**
     * Set to true just before opening the add-student screen, so onResume knows to reload the
     * roster.
     */
    private boolean status = false;
    /**
     * Default SMS template and placement ids sent to the SMS endpoints; initData replaces them for
     * subject ids 11, 12 and 13.
     */
    private int sms_id = 2, place_id = 5;

    /**
     * Supplies the layout that the base activity inflates before initView and initData run.
     */
    @Override
    public int setLayoutId() {
        return R.layout.activity_class_detail_new;
    }

    /**
     * Binds every view and its listener, and reads the two preference values. It must run before
     * initData, which uses these views.
     */
    @Override
    public void initView() {
        class_edit = findViewById(R.id.class_edit);
        class_edit.setOnClickListener(this);
        class_edit_img = findViewById(R.id.class_edit_img);
        layout_sms_btn = findViewById(R.id.layout_sms_btn);
        btn_invitation_sms = findViewById(R.id.btn_invitation_sms);
        btn_remove = findViewById(R.id.btn_remove);
        btn_remove.setOnClickListener(this);
        cancle_sms = findViewById(R.id.cancle_sms);
        all_sele = findViewById(R.id.all_sele);
        layoutNoStudent = findViewById(R.id.layout_no_student);
        tvAll = findViewById(R.id.tv_all);
        tvAllLine = findViewById(R.id.tv_all_line);
        tvOPen = findViewById(R.id.tv_open);
        tvExperience = findViewById(R.id.tv_experience);
        tvNoOPen = findViewById(R.id.tv_no_open);
        tvOPenLine = findViewById(R.id.tv_open_line);
        tvExperienceLine = findViewById(R.id.tv_experience_line);
        tvNoOPenLine = findViewById(R.id.tv_no_open_line);
        btnInvitation = findViewById(R.id.btn_invitation);
        layoutBtn = findViewById(R.id.layout_btn);
        show_unit_open = PreferencesManager.getInstance().getInt("show_unit_open", 1);
        platform_ids = PreferencesManager.getInstance().getString("platform_ids", "410000");
        recyclerView = findViewById(R.id.recyclerView);
        layoutCoin = findViewById(R.id.layout_coin);
        tvMonth = findViewById(R.id.tv_month);
        tvCoin = findViewById(R.id.tv_coin);
        layoutCoin.setOnClickListener(this);
        tvCoin.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvOPen.setOnClickListener(this);
        tvExperience.setOnClickListener(this);
        tvNoOPen.setOnClickListener(this);
        btnInvitation.setOnClickListener(this);
        character = CharacterUtil.getInstance(this);
        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        btn_invitation_sms.setOnClickListener(this);
        cancle_sms.setOnClickListener(this);
        // Toggles select-all through allSelectType, not the box's checked state. The first tap
        // passes true to the adapter; the next tap passes false. The adapter field is dereferenced
        // here, so this relies on initListData having already created it.
        all_sele.setOnClickListener(view -> {
            if (allSelectType == 1) {
                allSelectType = 0;
                adapter.IsAllSelect(true);
            } else if (allSelectType == 0) {
                allSelectType = 1;
                adapter.IsAllSelect(false);
            }
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Lets code outside this class set the select-all box without going through its click handler,
     * so allSelectType is left as it is.
     */
    public void setAll_sele(boolean str) {
        all_sele.setChecked(str);
    }

    /**
     * Reads the launch extras, shows the all tab and starts both network loads. classNum defaults
     * to 5, so a missing extra is treated as not the teacher's last class.
     */
    @Override
    public void initData() {
        titleString = getIntent().getStringExtra("className");
        classId = getIntent().getStringExtra("classId");
        sid = getIntent().getStringExtra("sid");
        schoolId = getIntent().getStringExtra("schoolId");
        gradeId = getIntent().getStringExtra("gradeId");
        classNum = getIntent().getIntExtra("classNum", 5);
        schoolname = getIntent().getStringExtra("schoolname");
        // The title is set from the raw class name first; the next lines URL-encode both the
        // school name and the class name, so the screen title keeps the readable text.
        setTitle(titleString);
        layout_sms_btn.setVisibility(View.GONE);
        schoolname = URLEncoder.encode(schoolname);
        titleString = URLEncoder.encode(titleString);
        setDefaultColor();
        type = 0;
        tvAll.setTextColor(getResources().getColor(R.color.themeColor));
        tvAllLine.setBackgroundColor(getResources().getColor(R.color.themeColor));
        // getData runs asynchronously, so the tab is already set to 0 by the time its callback
        // reads type.
        getData(classId);
        // The sid comparison must come before getMessageContent, because that request sends the
        // sms_id and place_id chosen here; any other sid keeps the defaults 2 and 5.
        if (sid.equals("11")) {
            sms_id = 52;
            place_id = 127;
        } else if (sid.equals("12")) {
            sms_id = 53;
            place_id = 128;
        } else if (sid.equals("13")) {
            sms_id = 54;
            place_id = 129;
        }
        getMessageContent();
    }

    /**
     * Only acts after returning from the add-student screen. It reloads the roster, leaves
     * selection mode and restores the button bar. The invite button is shown only on the all and
     * not-opened tabs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (status) {
            status = false;
            getData(classId);
            layout_sms_btn.setVisibility(View.GONE);
            clearIds();
            if (show_unit_open == 1) {
                layoutBtn.setVisibility(View.VISIBLE);
                if (type == 0 || type == 3) {
                    btnInvitation.setVisibility(View.VISIBLE);
                } else {
                    btnInvitation.setVisibility(View.GONE);
                }
            } else {
                layoutBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives each student a first-letter key and a spelled-out array from the real name, sorts the
     * list with SortUtil, then shows either the list or the empty view. isBehindInviation is
     * passed to the adapter and is true only from SetSelectStatus, when a selection is being made.
     */
    private void initListData(List<ClassManageDetailResultBean.StudentBean> list, boolean isBehindInviation, String tag) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // A blank real name is keyed on "#", so such students still get an initial and
                // sort as a group instead of carrying no key.
                if (!list.get(i).getReal_name().equals("")) {
                    list.get(i).setAlpha(character.getFirstAlpha(list.get(i).getReal_name()));
                    list.get(i).setArray(character.getStringArray(list.get(i).getReal_name()));
                } else {
                    list.get(i).setAlpha(character.getFirstAlpha("#"));
                    list.get(i).setArray(character.getStringArray("#"));
                }

            }
            Collections.sort(list, new SortUtil());
            // The "delect" tag comes only from deleteStudent, which refills the same list objects
            // in place before calling here. That path only notifies the existing adapter; every
            // other path builds a new adapter, which also clears its selection.
            if (tag.equals("delect") && adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new ClassStudentAdapter(this, this, list, Base_url, isBehindInviation);
                recyclerView.setAdapter(adapter);
            }

            layoutNoStudent.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            adapter = new ClassStudentAdapter(this, this, list, Base_url, isBehindInviation);
            recyclerView.setAdapter(adapter);
            layoutNoStudent.setVisibility(View.VISIBLE);
            layoutBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the adapter's timers when the screen goes away, and drops the share helper
     * reference; adapter can be null if no list was ever bound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.cancelAllTimers();
        if (shareUtil != null) {
            shareUtil = null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each tab branch resets every tab to the default colour, clears any selection, highlights
        // itself, sets type and rebinds its list without selection boxes.
        if (id == R.id.tv_all) {
            setDefaultColor();
            clearIds();
            tvAll.setTextColor(getResources().getColor(R.color.themeColor));
            tvAllLine.setBackgroundColor(getResources().getColor(R.color.themeColor));
            layout_sms_btn.setVisibility(View.GONE);
            // The all and not-opened tabs are the only ones that can show the invite button, and
            // only when show_unit_open is not 0.
            if (show_unit_open == 0) {
                layoutBtn.setVisibility(View.GONE);
                layout_sms_btn.setVisibility(View.GONE);
            } else {
                btnInvitation.setVisibility(View.VISIBLE);
                layoutBtn.setVisibility(View.VISIBLE);
            }

            type = 0;
            initListData(allStudentList, false, "");

        } else if (id == R.id.tv_open) {
            setDefaultColor();
            clearIds();
            tvOPen.setTextColor(getResources().getColor(R.color.themeColor));
            tvOPenLine.setBackgroundColor(getResources().getColor(R.color.themeColor));
            btnInvitation.setVisibility(View.GONE);
            layout_sms_btn.setVisibility(View.GONE);
            layoutBtn.setVisibility(View.VISIBLE);
            type = 1;
            initListData(openStudentList, false, "");
        } else if (id == R.id.tv_experience) {
            setDefaultColor();
            clearIds();
            tvExperience.setTextColor(getResources().getColor(R.color.themeColor));
            tvExperienceLine.setBackgroundColor(getResources().getColor(R.color.themeColor));
            btnInvitation.setVisibility(View.GONE);
            layout_sms_btn.setVisibility(View.GONE);
            layoutBtn.setVisibility(View.VISIBLE);
            type = 2;
            initListData(freeStudentList, false, "");
        } else if (id == R.id.tv_no_open) {
            setDefaultColor();
            clearIds();
            tvNoOPen.setTextColor(getResources().getColor(R.color.themeColor));
            tvNoOPenLine.setBackgroundColor(getResources().getColor(R.color.themeColor));
            layout_sms_btn.setVisibility(View.GONE);
            if (show_unit_open == 0) {
                layoutBtn.setVisibility(View.GONE);
                layout_sms_btn.setVisibility(View.GONE);
            } else {
                btnInvitation.setVisibility(View.VISIBLE);
                layoutBtn.setVisibility(View.VISIBLE);
            }
            type = 3;
            initListData(unOpenStudentList, false, "");

        } else if (id == R.id.btn_invitation) {
            SetSelectStatus("邀请开通", R.drawable.bg_btn_invitation_new);

        } else if (id == R.id.btn_remove) {
            SetSelectStatus("移出班级", R.drawable.bg_btn_remove_class);
        } else if (id == R.id.tv_coin) {
            // The fee list is passed through the intent as a Serializable extra, so the list
            // object returned by Gson must implement Serializable.
            Intent intent = new Intent(this, CoinDetailActivity.class);
            intent.putExtra("lastFeeBeanList", (Serializable) lastFeeBeanList);
            startActivity(intent);
        } else if (id == R.id.btn_invitation_sms) {
            // With nothing selected, a toast is shown that matches the current mode. Otherwise
            // invite mode fetches the share link, and remove mode asks for confirmation with code
            // 4.
            if (adapter != null && adapter.User_ids != null) {
                if (adapter.User_ids.size() == 0) {
                    if (btn_invitation_sms.getText().toString().trim().equals("邀请开通")) {
                        showShortToast("请选择邀请的学生");
                    } else {
                        showShortToast("请选择需要移出的学生");
                    }

                    return;
                }
                LogUtils.showLog(adapter.User_ids.toString());
                if (btn_invitation_sms.getText().toString().trim().equals("邀请开通")) {
                    inviteData(classId);
                } else {
                    showQuitDialog(this, 4, "", -1);
                }

            }

        } else if (id == R.id.cancle_sms) {
            layout_sms_btn.setVisibility(View.GONE);
            layoutBtn.setVisibility(View.VISIBLE);
            clearIds();
            if (type == 0) {
                initListData(allStudentList, false, "");
            } else if (type == 3) {
                initListData(unOpenStudentList, false, "");
            } else if (type == 1) {
                initListData(openStudentList, false, "");
            } else if (type == 2) {
                initListData(freeStudentList, false, "");
            }
        } else if (id == R.id.class_edit) {
            initPopWindow();
        }

    }

    /**
     * Resets the selection on the adapter, the select-all box and allSelectType together so all
     * three agree. It does nothing until an adapter exists.
     */
    private void clearIds() {
        if (adapter != null && adapter.User_ids != null) {
            adapter.User_ids.clear();
            all_sele.setChecked(false);
            adapter.IsAllSelect(false);
            adapter.notifyDataSetChanged();
            allSelectType = 1;
        }

    }

    /**
     * Builds the edit menu from the edit icon, offering add student and quit class. It opens a new
     * PopupWindow on each tap.
     */
    private void initPopWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.class_edit_pop, null);
        TextView add_student = popView.findViewById(R.id.add_student);
        TextView quit_class = popView.findViewById(R.id.quit_class);
        PopupWindow popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.first_popwindow_anim_style);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup is measured before it is shown so its width is known for the offset. For
        // example, a 300 px popup under a 48 px icon gives dx = -300 + 48 + 16 = -236. The popup's
        // right edge then ends 16 px past the icon's right edge.
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int dx = -popView.getMeasuredWidth() + class_edit_img.getWidth() + 16;
        int dy = 20;
        popupWindow.showAsDropDown(class_edit_img, dx, dy);
        add_student.setOnClickListener(view -> {
            popupWindow.dismiss();
            Intent intent = new Intent(this, AddStudentActivityNew.class);
            intent.putExtra("classId", classId);
            // Set before leaving, so onResume reloads the roster when the teacher returns from
            // adding students. onResume and the share listener's onStart set it back to false.
            status = true;
            startActivity(intent);
        });
        quit_class.setOnClickListener(view -> {
            popupWindow.dismiss();
            // Quitting the teacher's last class (classNum 1) uses message 2, whose confirm sets
            // quitClassType so quitClass navigates to the add-class screen.
            if (classNum != 1) {
                showQuitDialog(this, 1, "", -1);
            } else {
                showQuitDialog(this, 2, "", -1);
            }
        });
    }

    /**
     * Shows one confirmation dialog whose text and confirm action depend on mess_Number. Code 1
     * quits a class and code 2 quits the last class. Code 3 removes the single student in userIds
     * at row position, and code 4 removes every selected student. Any other code shows the
     * layout's default text and does nothing on confirm.
     */
    public void showQuitDialog(Context ct, int mess_Number, String userIds, int position) {
        AlertDialog dialog = new AlertDialog.Builder(ct, R.style.MyDialog).setCancelable(true).create();
        // The custom layout is set on the dialog window after show(), in place of the builder's
        // own content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(ct, R.layout.dialog_quit_class, null);
        TextView text_up = view.findViewById(R.id.tv_text_up);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView ok = view.findViewById(R.id.ok);
        if (mess_Number == 1) {
            text_up.setText("确定退出本班吗？退出后您将不再任教该班级，将无法查看该班级学生信息和作业信息。");
        } else if (mess_Number == 2) {
            text_up.setText("这是您最后一个班级了，确定退出吗？退出后您需要重新完善班级信息后才能使用哦！");
        } else if (mess_Number == 3) {
            text_up.setText("您确定要将该学生移出班级？其他任课老师也看不到该学生。");
        } else if (mess_Number == 4) {
            text_up.setText("确定要将选中的学生移出班级吗？");
            ok.setText("确定");
            cancel.setText("取消");
        }

        window.setContentView(view);
        cancel.setOnClickListener(view1 -> dialog.dismiss());
        ok.setOnClickListener(view1 -> {
            dialog.dismiss();
            if (mess_Number == 1) {
                quitClass(classId);
            } else if (mess_Number == 2) {
                quitClassType = 1;
                quitClass(classId);
            } else if (mess_Number == 3) {
                this.position = position;
                deleteStudent(userIds, true);
            } else if (mess_Number == 4) {
                // The selected ids are sent as the collection's string form without square
                // brackets, so a selection printing as [12, 34] is sent as "12, 34". The same
                // conversion is used in sendMessage.
                deleteStudent(adapter.User_ids.toString().replace("[", "").replace("]", ""), false);
            }

        });
    }

    /**
     * Puts all four tabs back to the normal text colour with a white underline; callers then
     * highlight the active tab.
     */
    private void setDefaultColor() {
        tvAll.setTextColor(getResources().getColor(R.color.text_color));
        tvAllLine.setBackgroundColor(getResources().getColor(R.color.white));
        tvOPen.setTextColor(getResources().getColor(R.color.text_color));
        tvOPenLine.setBackgroundColor(getResources().getColor(R.color.white));
        tvExperience.setTextColor(getResources().getColor(R.color.text_color));
        tvExperienceLine.setBackgroundColor(getResources().getColor(R.color.white));
        tvNoOPen.setTextColor(getResources().getColor(R.color.text_color));
        tvNoOPenLine.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Enters selection mode: it hides the main button bar, relabels and restyles the confirm
     * button, and shows the checkbox list. Inviting from the all or not-opened tab lists only
     * not-opened students, and removing from the all tab lists everyone. The opened and trial tabs
     * list their own students, and removing from the not-opened tab lists that tab again.
     */
    private void SetSelectStatus(String text, int id) {
        layoutBtn.setVisibility(View.GONE);
        btn_invitation_sms.setText(text);
        btn_invitation_sms.setBackground(getResources().getDrawable(id));
        layout_sms_btn.setVisibility(View.VISIBLE);
        if (((type == 0 || type == 3) && text.equals("邀请开通"))) {
            initListData(unOpenStudentList, true, "");
        } else if (type == 0 && text.equals("移出班级")) {
            initListData(allStudentList, true, "");
        } else if (type == 1) {
            initListData(openStudentList, true, "");
        } else if (type == 2) {
            initListData(freeStudentList, true, "");
        } else if (type == 3) {
            initListData(unOpenStudentList, true, "");
        }

    }

    /**
     * 获取邀请url及文案title
     */
    private void inviteData(String classId) {
        // 请求 获取邀请信息
        Map<String, String> map = new HashMap<>();
        // Sends the class as unit_id and the subject as subject_id. On an "ok" response, active_id
        // is kept for the share tracking calls, and invite opens the share panel.
        map.put("unit_id", classId);
        map.put("subject_id", sid);
        OkHttpManager.getInstance().postRequest(this, Base_url + "/unit/region/teacher/share/open", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String text) {
                InviteBean inviteBean = new Gson().fromJson(text, InviteBean.class);
                if (inviteBean.getResponse().equals("ok")) {
                    active_id = inviteBean.getData().getActive_id();
                    invite(inviteBean.getData().getUrl(), inviteBean.getData().getTitle(), inviteBean.getData().getContent());
                }
            }

            @Override
            protected void onError(Call call, int error_code, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, map);

    }

    /**
     * @param url     邀请链接
     * @param title   邀请标题
     * @param content 分享内容
     */
    private void invite(String url, String title, String content) {
        //创建分享
        shareUtil = ShareUtil.getInstance();
        // Builds a bottom share panel with DINGTALK, WEIXIN, WXWORK, SMS and copy-link entries.
        // The activity window is dimmed to half alpha until the panel closes. The three app
        // entries each check that the app is installed and leave the panel open if it is not.
        // ShareUtil.PostShare records each use: the app shares report from
        // umShareListener.onStart, and SMS and copy report from their own handlers.
        shareUtil.setContext(this, null);
        View view = LayoutInflater.from(this).inflate(R.layout.invite_type_pop, null);
        LinearLayout ln_dingding = view.findViewById(R.id.ln_dingding);
        LinearLayout ln_sms = view.findViewById(R.id.ln_sms);
        LinearLayout ln_wx = view.findViewById(R.id.ln_wx);
        LinearLayout ln_wxWord = view.findViewById(R.id.ln_wxWord);
        LinearLayout ln_copy = view.findViewById(R.id.ln_copy);
        TextView cacle = view.findViewById(R.id.cacle);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View mainView = LayoutInflater.from(this).inflate(R.layout.activity_class_detail, null);
        // The anchor view is a freshly inflated layout used only as the anchor for showAtLocation;
        // the panel is placed at the bottom of the screen.
        popupWindow.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);

        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        // SMS invitations go to students who are not yet opened, so that option is hidden when the
        // not-opened list is empty.
        if (unOpenStudentList.size() == 0) {
            ln_sms.setVisibility(View.GONE);
        } else {
            ln_sms.setVisibility(View.VISIBLE);
        }
        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        ln_dingding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UMShareAPI.get(ClassDetailActivity.this).isInstall(ClassDetailActivity.this, SHARE_MEDIA.DINGTALK)) {
                    showShortToast("您未安装钉钉无法分享");
                    return;
                }
                popupWindow.dismiss();
                //分享钉钉
                UMWeb web = new UMWeb(url);        //连接地址
                web.setTitle(title);//标题
                web.setThumb(new UMImage(ClassDetailActivity.this, R.drawable.app_logo));
                web.setDescription(content);//描述
                new ShareAction(ClassDetailActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.DINGTALK).setCallback(umShareListener).share();

            }
        });
        ln_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UMShareAPI.get(ClassDetailActivity.this).isInstall(ClassDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                    showShortToast("您未安装微信无法分享");
                    return;
                }
                popupWindow.dismiss();
                //分享微信
                UMWeb web = new UMWeb(url);        //连接地址
                web.setTitle(title);//标题
                web.setThumb(new UMImage(ClassDetailActivity.this, R.drawable.app_logo));
                web.setDescription(content);//描述
                new ShareAction(ClassDetailActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();

            }
        });
        ln_wxWord.setOnClickListener(view1 -> {
            if (!UMShareAPI.get(ClassDetailActivity.this).isInstall(ClassDetailActivity.this, SHARE_MEDIA.WXWORK)) {
                showShortToast("您未安装企业微信无法分享");
                return;
            }
            popupWindow.dismiss();
            //分享企业微信
            UMWeb web = new UMWeb(url);        //连接地址
            web.setTitle(title);//标题
            web.setThumb(new UMImage(ClassDetailActivity.this, R.drawable.app_logo));
            web.setDescription(content);//描述
            new ShareAction(ClassDetailActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.WXWORK).setCallback(umShareListener).share();
        });

        // The SMS entry dismisses the panel before opening the confirmation dialog, and records
        // the SMS share right away, before the teacher confirms sending.
        ln_sms.setOnClickListener(view12 -> {
            popupWindow.dismiss();
            showInvitationDialog(ClassDetailActivity.this);
            shareUtil.PostShare(sid, classId, schoolId, active_id, "教师邀请开通页面", "短信");
        });
        // Copying leaves the panel open, unlike the other entries, so the teacher can still pick a
        // share target afterwards.
        ln_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copy(url);
                shareUtil.PostShare(sid, classId, schoolId, active_id, "教师邀请开通页面", "复制网址");
            }
        });

        cacle.setOnClickListener(view13 -> popupWindow.dismiss());
    }

    //复制
    private void copy(String str) {
        // Puts the invite link on the clipboard as plain text with no label and confirms with a
        // toast.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, str));
        showShortToast("复制成功");
    }

    /**
     * Receives share callbacks for the three app shares started in invite. onStart records the
     * share against the current class and active_id, one label per platform, and also clears
     * status so onResume does not reload after returning from the share app.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            status = false;
            if (share_media.toString().equals("WEIXIN")) {
                shareUtil.PostShare(sid, classId, schoolId, active_id, "教师邀请开通页面", "微信");
            } else if (share_media.toString().equals("DINGTALK")) {
                shareUtil.PostShare(sid, classId, schoolId, active_id, "教师邀请开通页面", "钉钉");
            } else if (share_media.toString().equals("WXWORK")) {
                shareUtil.PostShare(sid, classId, schoolId, active_id, "教师邀请开通页面", "企业微信");
            }

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (share_media.toString().equals("DINGTALK")) {
                Toast.makeText(ClassDetailActivity.this, "钉钉分享成功了", Toast.LENGTH_SHORT).show();
            }

        }

        // On error, it first checks whether the app is now missing and asks the teacher to install
        // it; otherwise it shows a failure toast for WEIXIN and DINGTALK.
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            if (share_media.toString().equals("WEIXIN")) {
                if (!UMShareAPI.get(ClassDetailActivity.this).isInstall(ClassDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(ClassDetailActivity.this, "请您先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(ClassDetailActivity.this, "微信分享失败了", Toast.LENGTH_SHORT).show();

            } else if (share_media.toString().equals("DINGTALK")) {
                if (!UMShareAPI.get(ClassDetailActivity.this).isInstall(ClassDetailActivity.this, SHARE_MEDIA.DINGTALK)) {
                    Toast.makeText(ClassDetailActivity.this, "请您先安装钉钉", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(ClassDetailActivity.this, "钉钉分享失败了", Toast.LENGTH_SHORT).show();
            } else if (share_media.toString().equals("WXWORK")) {
                if (!UMShareAPI.get(ClassDetailActivity.this).isInstall(ClassDetailActivity.this, SHARE_MEDIA.WXWORK)) {
                    Toast.makeText(ClassDetailActivity.this, "请您先安装企业微信", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Shows the SMS template that getMessageContent loaded, in a scrollable text view. Send fires
     * sendMessage for the current selection unless Util.isFastDoubleClick reports a rapid repeat
     * tap.
     */
    public void showInvitationDialog(Context ct) {
        AlertDialog dialog = new AlertDialog.Builder(ct, R.style.MyDialog).setCancelable(true).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(ct, R.layout.dialog_invitation_open, null);
        window.setContentView(view);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvClose = view.findViewById(R.id.tv_close);
        TextView tvSend = view.findViewById(R.id.tv_send);
        // sms_content is set only after getMessageContent succeeds, so the dialog shows whatever
        // text has arrived by the time it opens.
        tvContent.setText(sms_content);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!Util.isFastDoubleClick()) {
                    if (adapter != null && adapter.User_ids != null)
                        sendMessage();
                }
            }
        });
    }

    /**
     * Loads the class roster for the class and subject. It replaces allStudentList with the
     * server's list, splits it, redraws the current tab, and updates the fee banner and the four
     * tab counts.
     */
    private void getData(String classId) {
        // 请求 获取班级学生信息
        Map<String, String> map = new HashMap<>();
        map.put("unit_class_id", classId);
        map.put("sid", sid);
        OkHttpManager.getInstance().postRequest(this, Base_url + "/unit/region/class_manage/", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String text) {
                ClassManageDetailResultBean classManageDetailResultBean = new Gson().fromJson(text, ClassManageDetailResultBean.class);
                if (classManageDetailResultBean.getResponse().equals("ok")) {
                    allStudentList = classManageDetailResultBean.getData().getStudents();
                    lastFeeBeanList = classManageDetailResultBean.getData().getLast_fee();
                    // An empty roster hides the list and the action bar. splitData and
                    // initListData are skipped, so the three sub-lists keep their previous
                    // contents.
                    if (allStudentList.size() == 0) {
                        layoutBtn.setVisibility(View.GONE);
                        layoutNoStudent.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        if (show_unit_open == 1) {
                            layoutBtn.setVisibility(View.VISIBLE);
                            if (type == 0 || type == 3) {
                                btnInvitation.setVisibility(View.VISIBLE);
                            } else {
                                btnInvitation.setVisibility(View.GONE);
                            }
                        } else {
                            layoutBtn.setVisibility(View.GONE);
                        }

                        splitData();
                        // Redraws whichever tab is active, so a reload from onResume keeps the
                        // teacher on the same tab. Any type other than 1 to 3 falls back to the
                        // full list.
                        initListData(type == 1 ? openStudentList : type == 2 ? freeStudentList : type == 3 ? unOpenStudentList : allStudentList, false, "");
                    }

                    // The fee banner appears only when last_fee has entries, and it is labelled
                    // with last month's number.
                    if (lastFeeBeanList.size() > 0) {
                        //取当前系统月
                        Calendar cal = Calendar.getInstance();
                        // Calendar中月份从0开始，不加1即为上个月的月份
                        int month = cal.get(Calendar.MONTH);
                        //当前为1月时，上个月为12月
                        if (month == 0) {
                            month = 12;
                        }
                        // For example, in March Calendar.MONTH returns 2, so the banner reads "2";
                        // in January 0 becomes 12.
                        tvMonth.setText("" + month);
                        layoutCoin.setVisibility(View.VISIBLE);
                    } else {
                        layoutCoin.setVisibility(View.GONE);
                    }
                    // Tab labels take their counts from the server totals, not from the local list
                    // sizes.
                    tvAll.setText("全部(" + classManageDetailResultBean.getData().getAll_num() + ")");
                    tvOPen.setText("已开通(" + classManageDetailResultBean.getData().getOpen_num() + ")");
                    tvExperience.setText("体验(" + classManageDetailResultBean.getData().getFree_num() + ")");
                    tvNoOPen.setText("未开通(" + classManageDetailResultBean.getData().getUn_open_num() + ")");
                }
            }

            @Override
            protected void onError(Call call, int error_code, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, map);
    }

    /**
     * Fetches the SMS template text for the current sms_id and place_id; the result is kept in
     * sms_content for showInvitationDialog.
     */
    private void getMessageContent() {

        Map<String, String> map = new HashMap<>();

        map.put("sms_id", "" + sms_id);
        map.put("place_id", "" + place_id);
        OkHttpManager.getInstance().postRequest(this, Base_url + "/sms/get_sms/", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String text) {
                SmsContentBean smsContentBean = new Gson().fromJson(text, SmsContentBean.class);
                if (smsContentBean.getResponse().equals("ok")) {
                    sms_content = smsContentBean.getData().getContent();
                }
            }

            @Override
            protected void onError(Call call, int error_code, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, map);
    }

    /**
     * Rebuilds the three tab lists from allStudentList by state: 0 not opened, 1 trial, 2 opened.
     * The lists are cleared first so a repeated call does not duplicate students. A student with
     * any other state appears only under the all tab.
     */
    private void splitData() {
        unOpenStudentList.clear();
        freeStudentList.clear();
        openStudentList.clear();
        for (int i = 0; i < allStudentList.size(); i++) {
            if (allStudentList.get(i).getState() == 0) {
                unOpenStudentList.add(allStudentList.get(i));
            } else if (allStudentList.get(i).getState() == 1) {
                freeStudentList.add(allStudentList.get(i));
            } else if (allStudentList.get(i).getState() == 2) {
                openStudentList.add(allStudentList.get(i));
            }
        }
    }

    /**
     * Removes the teacher from the class. On "ok" it sets the class_refresh_success preference to
     * true and closes this screen, first routing to /app/addClass with the noClass extra when
     * quitClassType is 1.
     */
    private void quitClass(String classId) {
        Map<String, String> map = new HashMap<>();
        map.put("unit_class_id", classId);
        map.put("sid", sid);
        OkHttpManager.getInstance().postRequest(this, Base_url + "/unit/region/quit_class/", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String text) {
                ResultBean resultBean = new Gson().fromJson(text, ResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    showCenterToastCenter("退出该班级成功");
                    PreferencesManager.getInstance().putBoolean("class_refresh_success", true);
                    if (quitClassType == 0) {
                        finish();
                    } else {
                        ARouter.getInstance().build("/app/addClass").withString("noClass", "noClass").navigation();
                        finish();
                    }

                }
            }

            @Override
            protected void onError(Call call, int error_code, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, map);
    }

    /**
     * 邀请开通学生
     */
    private void sendMessage() {
        // Sends the invite SMS to the selected students, with the template ids chosen in initData.
        // The adapter check is repeated here, so user_ids is left out of the request if there is
        // no selection collection.
        Map<String, String> map = new HashMap<>();
        map.put("unit_class_id", classId);
        map.put("sid", sid);
        map.put("sms_id", "" + sms_id);
        map.put("place_id", "" + place_id);
        if (adapter != null && adapter.User_ids != null)
            map.put("user_ids", adapter.User_ids.toString().replace("[", "").replace("]", ""));
        OkHttpManager.getInstance().postRequest(this, Base_url + "/sms/invite_stu_new/", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String text) {
                ResultBean resultBean = new Gson().fromJson(text, ResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    showCenterToastCenter("发送成功");
                }
            }

            @Override
            protected void onError(Call call, int error_code, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, map);
    }

    /**
     * 移出班级
     */
    public void deleteStudent(String userIds, boolean isSingle) {
        // Removes the students in userIds, a comma-separated id string, and redraws from the
        // roster the server returns. isSingle is true for removal through confirmation code 3, and
        // false for the selected batch of code 4.
        Map<String, String> map = new HashMap<>();
        map.put("unit_class_id", classId);
        map.put("sid", sid);
        map.put("students", userIds);
        OkHttpManager.getInstance().postRequest(this, Base_url + "/unit/region/del_many_stu/", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String text) {
                ClassManageDetailResultBean classManageDetailResultBean = new Gson().fromJson(text, ClassManageDetailResultBean.class);
                if (classManageDetailResultBean.getResponse().equals("ok")) {
                    // The returned roster is copied into the existing allStudentList object rather
                    // than replacing it, so the adapter bound to these list objects can be
                    // refreshed with a notify only.
                    allStudentList.clear();
                    List<ClassManageDetailResultBean.StudentBean> list = classManageDetailResultBean.getData().getStudents();
                    allStudentList.addAll(list);
                    // When the class becomes empty, all sub-lists and the selection are cleared
                    // and the empty view is shown.
                    if (allStudentList.size() == 0) {
                        layoutBtn.setVisibility(View.GONE);
                        layoutNoStudent.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        unOpenStudentList.clear();
                        freeStudentList.clear();
                        openStudentList.clear();
                        clearIds();
                    } else {
                        //重新拆分列表
                        splitData();
                        // A single removal restores the action bar and invite button but keeps any
                        // selection; a batch removal clears the selection it just used.
                        if (isSingle) {
                            layoutBtn.setVisibility(View.VISIBLE);
                            btnInvitation.setVisibility(View.VISIBLE);
                        } else {
                            clearIds();
                        }

                        // Each branch re-highlights the current tab and redraws its list through
                        // the "delect" path. type is reassigned to the value it already has. On
                        // the all and not-opened tabs, the bar is hidden again when show_unit_open
                        // is 0.
                        if (type == 0) {
                            setDefaultColor();
                            tvAll.setTextColor(getResources().getColor(R.color.themeColor));
                            tvAllLine.setBackgroundColor(getResources().getColor(R.color.themeColor));
                            type = 0;
                            if (show_unit_open == 0) {
                                layoutBtn.setVisibility(View.GONE);
                            }
                            initListData(allStudentList, false, "delect");
                        } else if (type == 1) {
                            setDefaultColor();
                            tvOPen.setTextColor(getResources().getColor(R.color.themeColor));
                            tvOPenLine.setBackgroundColor(getResources().getColor(R.color.themeColor));
                            btnInvitation.setVisibility(View.GONE);
                            type = 1;
                            initListData(openStudentList, false, "delect");
                        } else if (type == 2) {
                            setDefaultColor();
                            tvExperience.setTextColor(getResources().getColor(R.color.themeColor));
                            tvExperienceLine.setBackgroundColor(getResources().getColor(R.color.themeColor));
                            btnInvitation.setVisibility(View.GONE);
                            type = 2;
                            initListData(freeStudentList, false, "delect");
                        } else if (type == 3) {
                            setDefaultColor();
                            tvNoOPen.setTextColor(getResources().getColor(R.color.themeColor));
                            tvNoOPenLine.setBackgroundColor(getResources().getColor(R.color.themeColor));

                            if (show_unit_open == 0) {
                                layoutBtn.setVisibility(View.GONE);
                            }

                            type = 3;
                            initListData(unOpenStudentList, false, "delect");
                        }
                    }
                    // The counts are refreshed from the response even when the class is now empty.
                    tvAll.setText("全部(" + classManageDetailResultBean.getData().getAll_num() + ")");
                    tvOPen.setText("已开通(" + classManageDetailResultBean.getData().getOpen_num() + ")");
                    tvExperience.setText("体验(" + classManageDetailResultBean.getData().getFree_num() + ")");
                    tvNoOPen.setText("未开通(" + classManageDetailResultBean.getData().getUn_open_num() + ")");
                }
            }

            @Override
            protected void onError(Call call, int error_code, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, map);
    }

}
