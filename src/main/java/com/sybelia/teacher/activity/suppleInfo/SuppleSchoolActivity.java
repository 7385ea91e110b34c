/*
 * Lets a user join a class by picking, in order, a city and county, a school, and then a
 * department, grade and class, and posts the choice to the join_class endpoint. initView loads the
 * area list and wires the rows. The picked county is passed to ChoiceSchoolActivity, and its
 * result triggers a request for the school's departments, grades and classes. initClassData turns
 * that response into three parallel wheel lists, and the class picker turns wheel positions into
 * deptId, gradeId and classId and enables submit. Text watchers on the city and school rows clear
 * every later choice whenever an earlier one changes. The classManage and noClass extras decide
 * the title, what follows a successful submit and where back leads.
 */
package com.sybelia.teacher.activity.suppleInfo;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.picker.builder.OptionsPickerBuilder;
import com.sybelia.model_lib.tools.picker.listener.OnOptionsSelectListener;
import com.sybelia.model_lib.tools.picker.view.OptionsPickerView;
import com.sybelia.model_lib.tools.wheel.view.WheelView;
import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.login.LoginActivity;
import com.sybelia.teacher.bean.common.AreaBean;
import com.sybelia.teacher.bean.common.DeptResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SuppleSchoolActivity extends BaseActivity implements View.OnClickListener{
    private Button bt_submit;
    @Autowired(name = "classManage")
    String title;
    @Autowired
    String noClass;
    private TextView tv_city,tv_school,tv_class;
    private LinearLayout ll_city,ll_school, ll_class;
    /**
     * Request code for ChoiceSchoolActivity; onActivityResult accepts a result only when it
     * carries this code and result code 2.
     */
    private final int ChoiceSchoolCode = 1;
    /**
     * Set only by the class picker from wheel positions, and sent as dept_id, class_id and
     * grade_id on submit.
     */
    private int deptId,classId,gradeId;
    //省市区数据
    private ArrayList<AreaBean.CityBean> options1Items = new ArrayList<>();
    /**
     * Parallel to options1Items: options2Items.get(i) holds the counties of city i, so the area
     * picker's second wheel follows the first.
     */
    private ArrayList<ArrayList<AreaBean.CountyBean>> options2Items = new ArrayList<>();
    /**
     * Class wheels: wheel 1 holds department names, classOptions2Items.get(d) holds the grade
     * names of department d, and classOptions3Items.get(d).get(g) holds the class labels of that
     * grade.
     */
    private ArrayList<ArrayList<ArrayList<String>>> classOptions3Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> classOptions2Items = new ArrayList<>();
    private ArrayList<String> classOptions1Items = new ArrayList<>();
    /**
     * selectCountyId is passed to the school chooser. selectSchoolId and stringDeptId come back
     * from it, and selectSchoolId is sent both to max_class and on submit.
     */
    private String selectCountyId,stringDeptId,selectSchoolId,schoolName;
    /**
     * Saved wheel positions that reopen each picker where it was left; the class positions drop
     * back to 0 whenever the city or school text changes.
     */
    private int selectClassPosition1 = 0,selectClassPosition2 = 0,selectClassPosition3 = 0,areaOptions1 = 0,areaOptions2 = 0;
    private AreaBean.CityListBean areaListBean;
    /**
     * Becomes true only after an "ok" area response; until then, tapping the city row fetches
     * again instead of opening the picker.
     */
    private boolean getDataState = false;
    /**
     * Departments from the last max_class response; showClassData reads the first entry's grade
     * list to pick deptId for a combined school.
     */
    private List<DeptResultBean.DataDTO> deptBeanList;
    /**
     * Stays 0 until the first department response arrives; the class picker treats 0 the same as
     * 3.
     */
    private int schoolType = 0;//1小学 2初中 3小初合一

    @Override
    public int setLayoutId() {
        return R.layout.activity_school;
    }

    @Override
    public void initView() {
        base_version_flag = false;
        bt_submit = findViewById(R.id.supple_school_bt_submit);
        tv_city = findViewById(R.id.supple_school_tv_city);
        tv_school = findViewById(R.id.supple_school_tv_school);
        tv_class = findViewById(R.id.supple_school_tv_class);
        ll_city = findViewById(R.id.supple_school_ll_city);
        ll_school = findViewById(R.id.supple_school_ll_school);
        ll_class = findViewById(R.id.supple_school_ll_class);
        bt_submit.setOnClickListener(this);
        ll_city.setOnClickListener(this);
        ll_school.setOnClickListener(this);
        ll_class.setOnClickListener(this);
        // The area list is fetched once at start; if that fails, each tap on the city row retries
        // the fetch.
        getAreaData();
        // Must run before the title check and before noClass is read, since it fills both fields
        // from the Intent extras.
        ARouter.getInstance().inject(this);
        if (title != null){
            setTitle(title);
        }else {
            setTitle("班级");
        }
        // The back icon does what the back key does in onKeyDown: with a noClass extra, it opens
        // LoginActivity before closing.
        findViewById(R.id.iv_top_back).setOnClickListener((v)->{
            if(noClass !=null){
                startActivity(new Intent(this, LoginActivity.class));
            }
            finish();
        });
        schoolName = "选择学校";
        // Any change to the city text makes the school and class choices stale, so both go back to
        // their hint text and submit is disabled.
        tv_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting the school text here also fires the school watcher below, which resets
                // the class a second time to the same state.
                tv_school.setText("选择学校");
                tv_school.setTextColor(getResources().getColor(R.color.text_hint_color));
                tv_class.setText("选择班级");
                tv_class.setTextColor(getResources().getColor(R.color.text_hint_color));
                bt_submit.setBackground(getResources().getDrawable(R.drawable.login_bt_noseleter));
                bt_submit.setTextColor(getResources().getColor(R.color.bt_noseleter_text));
                bt_submit.setEnabled(false);
                bt_submit.setClickable(false);
                // The next school's wheels may be shorter, so old positions could point past their
                // ends; the picker restarts at the first rows.
                selectClassPosition1 = 0;
                selectClassPosition2 = 0;
                selectClassPosition3 = 0;
            }
        });
        // A new school brings a new department and grade layout, so the class choice and its saved
        // positions are cleared and submit is disabled.
        tv_school.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_class.setText("选择班级");
                tv_class.setTextColor(getResources().getColor(R.color.text_hint_color));
                bt_submit.setBackground(getResources().getDrawable(R.drawable.login_bt_noseleter));
                bt_submit.setTextColor(getResources().getColor(R.color.bt_noseleter_text));
                bt_submit.setEnabled(false);
                bt_submit.setClickable(false);
                selectClassPosition1 = 0;
                selectClassPosition2 = 0;
                selectClassPosition3 = 0;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.supple_school_bt_submit://提交
                // Submits only when Util.isFastDoubleClick returns false.
                if (!Util.isFastDoubleClick()){
                    submitData();
                }
                break;
            case R.id.supple_school_ll_city://选择市区
                // The picker needs options1Items and options2Items filled; without them, the tap
                // refetches and the user must tap again.
                if (getDataState) {
                    showAreaDate();
                }else {
                    getAreaData();
                }
                break;
            case R.id.supple_school_ll_school://选择学校
                // The row's text is checked rather than selectCountyId: empty text or the "选择地市"
                // hint means no county is picked yet.
                if ("".equals(tv_city.getText().toString()) || "选择地市".equals(tv_city.getText().toString())) {
                    showCenterToastCenter("请先选择地市");
                } else {
                    Intent i = new Intent(this, ChoiceSchoolActivity.class);
                    i.putExtra("county_id",selectCountyId);
                    // The chosen school comes back through onActivityResult.
                    startActivityForResult(i, ChoiceSchoolCode);
                }
                break;
            case R.id.supple_school_ll_class://选择班级
                // The class wheels exist only after a school is picked and its department data is
                // loaded, so the city and school must both show real values.
                if ("".equals(tv_city.getText().toString()) || "选择地市".equals(tv_city.getText().toString())){//检测地市是否有数据
                    showCenterToastCenter("请先选择地市");
                }else if ("".equals(tv_school.getText().toString()) || "选择学校".equals(tv_school.getText().toString())){//检测学校是否有数据
                    showCenterToastCenter("请先选择学校");
                }else {
                    showClassData();
                }
                break;
        }
    }

    /**
     * 显示地址选择器
     */
    private void showAreaDate(){
        // Two-level picker: wheel 1 lists cities, wheel 2 lists the counties of the highlighted
        // city.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(SuppleSchoolActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The label joins the city and county names with no separator; the county id is
                // kept for the school chooser.
                String cityname = options1Items.get(options1).getCity_name() + options2Items.get(options1).get(options2).getCounty_name();
                selectCountyId = options2Items.get(options1).get(options2).getCounty_id();
                areaOptions1 = options1;
                areaOptions2 = options2;
                // This setText fires the city watcher, so picking a county always clears the
                // school and class.
                tv_city.setText(cityname);
                tv_city.setTextColor(getResources().getColor(R.color.text_color));
            }
        })
                .setLineSpacingMultiplier(2.5f)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(16)
                .setDividerType(WheelView.DividerType.FILL)
                .isRestoreItem(true)
                .build();
        pvOptions.setSelectOptions(areaOptions1,areaOptions2);
        pvOptions.setPicker(options1Items,options2Items);
        pvOptions.show();
    }

    /**
     * 显示班级选择器
     */
    private void showClassData(){
        OptionsPickerView pvOptions = new OptionsPickerBuilder(SuppleSchoolActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                selectClassPosition1 = options1;
                selectClassPosition2 = options2;
                selectClassPosition3 = options3;
                String schoolClaa;
                if (schoolType == 1){//小学
                    deptId = 1;
                    // Grades are numbered by wheel row, not read from the response: primary row 0
                    // is grade 1, and junior row 0 is grade 7, so junior row 2 gives grade 9.
                    gradeId = options2 + 1;
                    schoolClaa = "小学";
                }else if (schoolType == 2){//初中
                    deptId = 2;
                    gradeId = options2 + 7;
                    schoolClaa ="初中";
                }else {//有教育小初
                    // Wheel 1 index 0 maps to dept 1 (primary) and index 1 to dept 2. This follows
                    // the order of the depts in the response; a first dept without grades is not shown.
                    deptId = deptBeanList.get(0).getGrade_list().size() == 0 ? 2 : options1 + 1;
                    if (deptId == 1){
                        gradeId = options2 + 1;
                        schoolClaa = "小学";
                    }else {
                        gradeId = options2 + 7;
                        schoolClaa ="初中";
                    }
                }
                // Classes are numbered from 1, the first row of the wheel.
                classId = options3 + 1;
                String classNmae;
                // Pads the class to two digits. Grade 3 class 5 gives "小学305班"; class 12 gives
                // "小学312班".
                if (classId < 10){
                    classNmae = schoolClaa + gradeId + "0" + classId + "班";
                }else {
                    classNmae = schoolClaa + gradeId + classId +"班";
                }
                // Only a class pick enables submit; the city and school watchers disable it again.
                tv_class.setText(classNmae);
                tv_class.setTextColor(getResources().getColor(R.color.text_color));
                bt_submit.setBackground(getResources().getDrawable(R.drawable.login_bt_seleter));
                bt_submit.setTextColor(getResources().getColor(R.color.white));
                bt_submit.setEnabled(true);
                bt_submit.setClickable(true);
            }
        }).setLineSpacingMultiplier(2.5f)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(16)
                .isRestoreItem(true)
                .setDividerType(WheelView.DividerType.FILL)
                .build();
        pvOptions.setSelectOptions(selectClassPosition1, selectClassPosition2, selectClassPosition3);//设置初始默认位置
        pvOptions.setPicker(classOptions1Items, classOptions2Items, classOptions3Items );//加载数据
        pvOptions.show(); //显示选择器
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from the school chooser is used, and its Intent is read without a
        // null check. The "class" extra holds the name shown in the school row, and "classId"
        // holds the school id.
        if (resultCode == 2){
            if (requestCode == ChoiceSchoolCode){
                // An empty name leaves the current school as it is; otherwise setting the row
                // fires the school watcher, which clears the class before new data loads.
                if (!data.getStringExtra("class").isEmpty()){
                    tv_school.setText(data.getStringExtra("class"));
                    selectSchoolId = data.getStringExtra("classId");
                    stringDeptId = data.getStringExtra("deptId");
                    tv_school.setTextColor(getResources().getColor(R.color.text_color));
                    getClassDeptData();
                }
            }


        }
    }

    /**
     * 获取省市区数据
     */
    private void getAreaData() {
        // GET the city and county tree; on success it fills the two parallel area lists used by
        // showAreaDate.
        OkHttpManager.getInstance().getRequest(this, Base_url + "/unit/area/area_list/", new LoadCallBack<String>(this,false) {
            @Override
            protected void onSuccess(Call call, Response response, String o) {
                AreaBean areaBean = new Gson().fromJson(o, AreaBean.class);
                if (areaBean.getResponse().equals("ok")) {
                    getDataState = true;
                    areaListBean = areaBean.getData();
                    // Each city goes to options1Items, and its county list goes to options2Items
                    // at the same index, keeping both wheels aligned.
                    for (int i = 0;i < areaListBean.getArea_list().size(); i++){
                        options1Items.add( new AreaBean.CityBean(areaListBean.getArea_list().get(i).getCity_id(),areaListBean.getArea_list().get(i).getCity_name()));
                        // Gson builds List fields as ArrayList, so the cast matches what fromJson
                        // returns.
                        options2Items.add((ArrayList<AreaBean.CountyBean>) areaListBean.getArea_list().get(i).getCounty_list());
                    }
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");

            }
        });
    }

    /**
     * 获取学校的学段与班级数据
     */
    private void getClassDeptData(){
        // Asks for the departments, grades and classes of the chosen school, using the department
        // id from the school chooser.
        Map<String, String> param = new HashMap<>();
        param.put("school_id", selectSchoolId);
        param.put("dept_id", "" + stringDeptId);
        OkHttpManager.getInstance().postRequest(this, Base_url + "/unit/area/school/max_class", new LoadCallBack<String>(this,false) {
            @Override
            protected void onSuccess(Call call, Response response, String o) {
                DeptResultBean deptResultBean = new Gson().fromJson(o, DeptResultBean.class);
                if (deptResultBean.getResponse().equals("ok")){
                    deptBeanList = deptResultBean.getData();
                    // Two departments mean a combined school. Otherwise the first department's
                    // type decides: 1 builds primary wheels, and anything else builds junior
                    // wheels.
                    if (deptBeanList.size() == 2){//有教育小初合一
                        initClassData(3);
                        schoolType = 3;
                    }else {//单个学校
                        if (deptResultBean.getData().get(0).getType() == 1){//小学
                            initClassData(1);
                            schoolType = 1;
                        }else {//初中
                            initClassData(2);
                            schoolType = 2;
                        }
                    }
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");

            }
        },param);
    }

    /**
     * 初始化班级数据
     */
    private void initClassData(int type){
        // Builds new lists each time, so loading another school replaces the wheels rather than
        // adding to them.
        classOptions3Items = new ArrayList<>();
        classOptions2Items = new ArrayList<>();
        classOptions1Items = new ArrayList<>();
        // Types 1 and 2 build the same shape from the first department only. For example, a
        // primary dept with grades "一年级" and "二年级" gives wheel 1 one entry, wheel 2 those two
        // names, and wheel 3 one class list per grade.
        if (type == 1){//小学
            classOptions1Items.add(deptBeanList.get(0).getUnit_name());
            ArrayList<String> gradeListDTOS = new ArrayList<>();
            ArrayList<ArrayList<String>> classListDTOS = new ArrayList<>();
            for (int i = 0; i < deptBeanList.get(0).getGrade_list().size(); i++){
                DeptResultBean.DataDTO.GradeListDTO gradeListDTO = deptBeanList.get(0).getGrade_list().get(i);
                gradeListDTOS.add(gradeListDTO.getUnit_name());
                ArrayList<String> classDTOS = new ArrayList<>();
                for (int j = 0; j < gradeListDTO.getClass_list().size();j++){
                    classDTOS.add(gradeListDTO.getClass_list().get(j).getValue());
                }
                classListDTOS.add(classDTOS);
            }
            classOptions2Items.add(gradeListDTOS);
            classOptions3Items.add(classListDTOS);
        }else if (type == 2){//初中
            classOptions1Items.add(deptBeanList.get(0).getUnit_name());
            ArrayList<String> gradeListDTOS = new ArrayList<>();
            ArrayList<ArrayList<String>> classListDTOS = new ArrayList<>();
            for (int i = 0; i < deptBeanList.get(0).getGrade_list().size(); i++){
                DeptResultBean.DataDTO.GradeListDTO gradeListDTO = deptBeanList.get(0).getGrade_list().get(i);
                gradeListDTOS.add(gradeListDTO.getUnit_name());
                ArrayList<String> classDTOS = new ArrayList<>();
                for (int j = 0; j < gradeListDTO.getClass_list().size();j++){
                    classDTOS.add(gradeListDTO.getClass_list().get(j).getValue());
                }
                classListDTOS.add(classDTOS);
            }
            classOptions2Items.add(gradeListDTOS);
            classOptions3Items.add(classListDTOS);
        }else if (type == 3){//有教育小初合一
            ArrayList<String> gradeListDTOS = new ArrayList<>();
            ArrayList<ArrayList<String>> classListDTOS = new ArrayList<>();
            for (int i = 0; i < deptBeanList.size(); i++){//小初遍历
                DeptResultBean.DataDTO gradeListDTO = deptBeanList.get(i);
                gradeListDTOS = new ArrayList<>();
                classListDTOS = new ArrayList<>();
                for (int j = 0; j < gradeListDTO.getGrade_list().size(); j++){//年级遍历
                    DeptResultBean.DataDTO.GradeListDTO gradeListDTO1 = gradeListDTO.getGrade_list().get(j);
                    gradeListDTOS.add(gradeListDTO1.getUnit_name());
                    ArrayList<String> classDTOS = new ArrayList<>();
                    for (int k = 0; k < gradeListDTO1.getClass_list().size(); k++){//班级遍历
                        classDTOS.add(gradeListDTO1.getClass_list().get(k).getValue());
                    }
                    classListDTOS.add(classDTOS);
                }
                // A dept with no grades adds nothing to wheels 1, 2 and 3.
                if (gradeListDTOS.size() > 0){
                    classOptions1Items.add(gradeListDTO.getUnit_name());
                    classOptions2Items.add(gradeListDTOS);
                    classOptions3Items.add(classListDTOS);
                }
            }
        }
    }

    /**
     * 请求提交数据
     */
    private void submitData(){
        // The session id defaults to empty and the user type defaults to "3" when unset. The type
        // parameter is always "1".
        String sid = PreferencesManager.getInstance().getString("default_sid","");
        String userType = PreferencesManager.getInstance().getString("user_type","3");
        Map<String,String> param = new HashMap<>();
        param.put("school_id",selectSchoolId);
        param.put("dept_id","" + deptId);
        param.put("class_id","" + classId);
        param.put("grade_id","" + gradeId);
        param.put("sid",sid);
        param.put("type","1");
        param.put("user_type",userType);
        OkHttpManager.getInstance().postRequest(this, Base_url + "/unit/region/join_class/", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String t) {
                ResultBean resultBean = new Gson().fromJson(t, ResultBean.class);
                if (resultBean.getResponse().equals("ok")){
                    showCenterToastCenter(resultBean.getMessage());
                    // Stores a class_refresh_success flag of true in preferences once the join
                    // succeeds.
                    PreferencesManager.getInstance().putBoolean("class_refresh_success", true);
                    // With the classManage extra the screen just closes. Without it, login_state
                    // is set to "1" and the platform's main route opens before closing.
                    if (title != null){
                        finish();
                    }else {
                        PreferencesManager.getInstance().putString("login_state", "1");
                        String platform = PreferencesManager.getInstance().getString("platform_ids", "0");
                        ARouter.getInstance()
                                .build(platform.equals("410000") || platform.equals("130000") || platform.equals("0") ? "/henan/main" : "/ws/main")
                                .navigation();
                        finish();
                    }
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        },param);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust the music stream, show the system volume UI and are consumed. Back
        // works like the back icon, and every other key goes to the default handling.
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch(keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_BACK:
                if(noClass !=null){
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }else{
                    finish();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
