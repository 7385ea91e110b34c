/*
 * Lets the user pick one school from a list fetched for a county, narrow the list with a search
 * box, and hand the choice back to the calling screen. initData posts the county id from the
 * launching intent, and only an "ok" reply creates the SchoolAdapter and attaches it to the list.
 * Any edit to the search text clears the current selection and disables the confirm button.
 * Tapping a row records that school's name, id and type and enables the button. Confirming returns
 * result code 2 with those values as string extras and finishes, while touches away from the
 * focused field hide the keyboard.
 */
package com.sybelia.teacher.activity.suppleInfo;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.KeyboardUtil;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.teacher.R;
import com.sybelia.teacher.adapter.SchoolAdapter;
import com.sybelia.teacher.bean.common.SchoolResultBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ChoiceSchoolActivity extends BaseActivity {


    EditText et_search;


    ListView lv_school;



    ImageView iv_clear;



    TextView tv_noschool;


    TextView tv_sure;


    SchoolAdapter schoolAdapter = null;

    private List<SchoolResultBean.SchoolBean> schoolList;

    /**
     * These three fields together hold the current selection. They are set as a group on a row tap
     * and reset as a group on every search edit, so confirm never mixes values from two schools.
     */
    private int deptId;
    private String classname = "";
    private int schoolId;

    @Override
    public int setLayoutId() {
        return R.layout.activity_choice_school;
    }

    @Override
    public void initView() {
        super.base_version_flag = false;

        et_search = (EditText) findViewById(R.id.et_search);
        lv_school = (ListView) findViewById(R.id.lv_school);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        tv_noschool = (TextView) findViewById(R.id.tv_noschool);
        tv_sure = (TextView) findViewById(R.id.tv_right_button);
        setTitle("选择学校");

        tv_sure.setVisibility(View.VISIBLE);
        // Confirm starts disabled and greyed, and stays that way until a row is tapped.
        tv_sure.setClickable(false);
        tv_sure.setEnabled(false);
        tv_sure.setTextColor(getResources().getColor(R.color.bt_sure_colot));

        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches drop the selection and differ only in whether the clear icon
                // shows. The stored highlight index belongs to the list as it was before this
                // edit, so it is reset to -1 rather than kept.
                if ("".equals(s.toString())) {
                    iv_clear.setVisibility(View.INVISIBLE);
                    if (schoolAdapter != null) {
                        schoolAdapter.index(-1);
                    }
                    classname = "";
                    tv_sure.setClickable(false);
                    tv_sure.setEnabled(false);
                    tv_sure.setTextColor(getResources().getColor(R.color.bt_sure_colot));
                    schoolId = 0;
                    deptId = 0;
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                    if (schoolAdapter != null) {
                        schoolAdapter.index(-1);
                    }
                    tv_sure.setClickable(false);
                    tv_sure.setEnabled(false);
                    tv_sure.setTextColor(getResources().getColor(R.color.bt_sure_colot));
                    classname = "";
                    schoolId = 0;
                    deptId = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastTime = System.currentTimeMillis();
                // the adapter only exists once the school list has loaded
                if (schoolAdapter != null) {
                    // Filtering runs on whatever text remains, so clearing the box through the
                    // clear icon passes an empty string to the filter.
                    schoolAdapter.getFilter().filter(s.toString());
                }
            }
        });

        lv_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_sure.setClickable(true);
                tv_sure.setEnabled(true);
                tv_sure.setTextColor(getResources().getColor(R.color.white));
                // The adapter receives the tapped position to highlight, and notifyDataSetChanged
                // redraws the rows so the highlight appears.
                schoolAdapter.index(position);
                schoolAdapter.notifyDataSetChanged();
                // All three values are read from the adapter's list at the tapped position.
                // school_type is stored in deptId.
                classname = schoolAdapter.list.get(position).getSchool_name();
                schoolId = schoolAdapter.list.get(position).getSchool_id();
                deptId = schoolAdapter.list.get(position).getSchool_type();
            }
        });


        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyBoard((LinearLayout) findViewById(R.id.activity_choice_school), ChoiceSchoolActivity.this);
                // The button is disabled until a selection exists, but this check still shows a
                // toast instead of returning an unset school.
                if (classname.equals("")) {
                    showCenterToastCenter("您还未选择学校！");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("class", classname);
                    // The ids are turned into strings by concatenation, so a schoolId of 37 is
                    // sent as "37" and the caller must parse it back.
                    intent.putExtra("classId", schoolId + "");
                    intent.putExtra("deptId", deptId + "");
                    setResult(2, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        // If the launching intent has no county_id extra, null is posted as the parameter.
        getSchoolData(getIntent().getStringExtra("county_id"));
    }


    private void getSchoolData(String schoolid) {
        Map<String, Object> params = new HashMap<>();// 键值对的参数

        params.put("county_id", schoolid);

        OkHttpManager.getInstance().postRequest(this, Base_url + "/unit/area/school_list/",
                new LoadCallBack<String>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String json) {
                        Gson gson = new Gson();

                        SchoolResultBean schoolResultBean = gson.fromJson(json, SchoolResultBean.class);
                        // Only an "ok" reply fills the list and creates the adapter. Any other
                        // reply leaves schoolAdapter null, so search edits skip filtering and no
                        // rows can be tapped. Each successful load builds a fresh adapter.
                        if (schoolResultBean.getResponse().equals("ok")) {
                            schoolList = schoolResultBean.getData();
                            schoolAdapter = new SchoolAdapter(ChoiceSchoolActivity.this);
                            schoolAdapter.list = schoolList;
                            lv_school.setAdapter(schoolAdapter);
                        }
                    }

                    @Override
                    protected void onError(Call call, int errCode, Exception e) {
                        // A failed request only shows a toast and leaves any list already shown in
                        // place.
                        showCenterToastCenter("网络不可用，请检查网络");
                    }
                }, params);
    }


    long lastTime;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, KeyboardUtil decides from the focused view and the touch whether
        // the keyboard should close. The event is always passed on afterwards, so the touch still
        // reaches the list and buttons.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtil.isShouldHideKeyboard(v, ev)) {
                KeyboardUtil.hideKeyboard(this, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
