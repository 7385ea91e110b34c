/*
 * Lets a teacher set their class by picking an area, then a school, then a class, shown as a
 * three-row list. On start it fetches the saved class settings, and only once they arrive does
 * init build the screen from the first saved record. Tapping a row fetches that level's options
 * from the server and opens a picker for a result. Each picker result updates the shared strBace
 * labels and the countyId or schoolId that the next level's request uses. The school row needs an
 * area, the class row needs a school, and a picked class is also posted to SettingActivity's
 * handler.
 */
package com.sybelia.teacher.set.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.BaseActivity;
import com.sybelia.teacher.adapter.CornerListViewAdapter;
import com.sybelia.teacher.api.RequestServer;
import com.sybelia.teacher.set.Javabean.register.CityNodeBean;
import com.sybelia.teacher.set.Javabean.register.CityNoteResult;
import com.sybelia.teacher.set.Javabean.register.GradeBean;
import com.sybelia.teacher.set.Javabean.register.GradeDataResult;
import com.sybelia.teacher.set.Javabean.register.SchoolBean;
import com.sybelia.teacher.set.Javabean.register.SchoolDataResult;
import com.sybelia.teacher.set.Javabean.set.ClassSetData;
import com.sybelia.teacher.set.Javabean.set.ClassSetResult;
import com.sybelia.teacher.utils.Constant;
import com.sybelia.teacher.utils.GlobalTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *@description  登录信息--班级设置
 */
public class ClassSetActivity extends BaseActivity {

    private String TAG = "ClassSetActivity";
    private TextView top_infotxt;
    private ImageView top_btnback;
    private ListView class_set_list;
    /**
     * Row title strings: index 0 is area, 1 is school and 2 is class, in step with setImage and
     * strBace.
     */
    int[] setStr = {R.string.area_select, R.string.school_select,
            R.string.class_select};
    /**
     * Value shown on each row, in the same order as setStr; an empty entry, or one containing 选择,
     * counts as not chosen when a later row is tapped.
     */
    String[] strBace = {"", "", ""};
    private Bundle bundle = null;
    int[] setImage = {R.mipmap.spinner_set_area,R.mipmap.spinner_set_shcool,R.mipmap.spinner_set_class};
    private Intent intent;
    List<CityNodeBean> cityNodeBeanList=null;
    List<SchoolBean> schoolBeanList=null;
    List<GradeBean> gradeBeanList=null;
    SchoolBean schoolBean=null;
    ArrayList<String> nameList=null;
    Map<String,CityNodeBean> list=null;
    private CornerListViewAdapter adapter;
    ClassSetResult classSetResult=null;
    List<ClassSetData> classSetDatas=new ArrayList<>();
    ClassSetData classSetData=null;
    /**
     * County id put into the school-list URL. Empty means the saved record's city code is used; an
     * area pick sets it.
     */
    private String countyId="";
    /**
     * School id put into the class-list URL and passed to GradeSetActivity. A new area pick clears
     * it, and a school pick or the saved record fills it.
     */
    private String schoolId="";
    private Boolean isfirst=true;
    private Boolean is_refresh=false;
    /**
     * Copied from the show extra; only the exact value true makes the back button visible.
     */
    private String show="";
    /**
     * Time of the last accepted row click in ms; starting at 0 lets the first click always pass.
     */
    private long first_click=0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_class);
        receiveBundle();
        // Views are set up only in init, which runs from this request's success callback, so
        // nothing on screen is filled until the saved class data arrives, and never on failure.
        getClassData();
    }
    private void receiveBundle() {
        bundle=getIntent().getExtras();
        // Without extras or a show key, show stays empty and the back button is hidden.
        if(bundle!=null){
            if(bundle.containsKey("show")){
                show=bundle.getString("show");
            }
        }
    }


    private void init() {
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        String str = getResources().getString(R.string.set_class);
        top_infotxt.setText(str);
        top_btnback = (ImageView) findViewById(R.id.top_btnback);

        if(show.equals("true")){
            top_btnback.setVisibility(View.VISIBLE);
        }else {
            top_btnback.setVisibility(View.INVISIBLE);
        }

        nameList = new ArrayList<String>();
        class_set_list = (ListView) findViewById(R.id.class_set_list);
        classSetData=new ClassSetData();

        // Both branches read only the first saved record: its city and school names fill rows 0
        // and 1, and the class row is cleared. With an empty list the labels stay empty and
        // classSetData is the blank object made above.
        if(classSetDatas.size()>1){
            classSetData=classSetDatas.get(0);
            strBace[0]=classSetData.getCity_name();
            strBace[1]=classSetData.getSchool_name();
            strBace[2]="";
        }else if(classSetDatas.size()==1){
            classSetData=classSetDatas.get(0);
            strBace[0]=classSetData.getCity_name();
            strBace[1]=classSetData.getSchool_name();
            strBace[2]="";
        }
        notifyList(adapter);

        class_set_list
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // ignore clicks within 2 seconds of the previous one
                        if(System.currentTimeMillis()-first_click>2000) {
                            // The time is stored before the row's checks, so a click that only
                            // shows a toast still blocks every row for the next 2000 ms.
                            first_click=System.currentTimeMillis();
                        switch (position) {
                            case 0:
                                // The area list needs no earlier selection; the URL always gets
                                // the fixed suffix 16.
                                getCityData(Constant.registCityInterf + "16");

                                break;
                            case 1:
                                if(TextUtils.isEmpty(strBace[0])){
                                    showToastMsg(R.string.null_area);
                                    break;
                                }
                                if(strBace[0].contains("选择")){
                                    showToastMsg(R.string.null_area);
                                    break;
                                }
                                // Without a new area pick, the saved record's city code is used;
                                // after a pick countyId already holds the picked id.
                                if("".equals(countyId)){
                                    countyId=classSetData.getCity_code();
                                }
                                getSchoolData(Constant.registSchoolInterf
                                        + countyId + "/school/");
                                break;
                            case 2:
                                if(TextUtils.isEmpty(strBace[1])){
                                    showToastMsg(R.string.null_school);
                                    break;
                                }
                                if(strBace[1].contains("选择")){
                                    showToastMsg(R.string.null_school);
                                    break;
                                }
                                // Without a new school pick, the saved record's school id is used;
                                // a school or area pick replaces or clears it.
                                if("".equals(schoolId)) {
                                    schoolId=classSetData.getSchool_id();
                                }
                                getGradeData(Constant.registSchoolInterf
                                        + schoolId + "/dept/");
                                break;
                        }
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // Any exception while reading the result, for example a null data, is caught at the
            // end and the result is dropped with all labels unchanged.
            Bundle b = data.getExtras(); // data为B中回传的Intent
            switch (requestCode) {
                case 2:
                    String city = b.getString("city");
                    // The picker returns name_id: for East_301, row 0 shows East and countyId
                    // becomes 301. The school label and schoolId are cleared because they belonged
                    // to the old area.
                    String str[] = city.split("_");
                    if (!TextUtils.isEmpty(city)) {
                        strBace[0] = str[0];
                        countyId = str[1];
                        strBace[1] = "";
                        schoolId = "";
                        notifyList(adapter);
                    }
                    break;
                // 显示校区
                case 3:
                    String school = b.getString("school");
                    if (!TextUtils.isEmpty(school)) {
                        strBace[1] = school;
                        notifyList(adapter);
                        // The id is found by matching the picked name against the last fetched
                        // school list. With duplicate names the last match wins, and with no match
                        // schoolId keeps its previous value.
                        for (int i = 0; i < schoolBeanList.size(); i++) {
                            schoolBean=schoolBeanList.get(i);
                            if(school.equals(schoolBean.getName())){
                                schoolId=schoolBean.getId();
                            }
                        }
                    }
                    break;
                //显示年级班级
                case 4:

                    String gradeGlobal = b.getString("grade");
                    if (!TextUtils.isEmpty(gradeGlobal)) {
                        if(SettingActivity.getHandler()!=null) {
                            // Message 100 carries the school name and grade joined with no
                            // separator: School A plus Grade 3 Class 2 gives School AGrade 3 Class
                            // 2. It is sent only while SettingActivity returns a handler.
                            Message msg = SettingActivity.getHandler().obtainMessage(100, strBace[1] + gradeGlobal);
                            SettingActivity.getHandler().sendMessage(msg);
                        }
                        strBace[2] = gradeGlobal;
                        notifyList(adapter);
                    }
                    break;
            }

        } catch (Exception e) {
        }
    }

    /**
     * Only the back button is handled: the activity finishes and then plays backAnim.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.top_btnback:
                finish();
                backAnim();
                break;
        }
    }

    /**
     * adapter初始化
     */

    public void notifyList(CornerListViewAdapter adapter) {

        // A new adapter is built from the current arrays on each call and replaces the list's
        // adapter, which is how changes to strBace reach the screen.
        adapter = new CornerListViewAdapter(ClassSetActivity.this, setStr,
                setImage, strBace, "true");
        class_set_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }
    /**
     * 获取城区列表数据
     *
     * @param url
     */
    public void getCityData(String url) {

        RequestServer.getcityData(this, url, null,
                new RequestServer.Callback() {
                    @Override
                    public void onSuccess(Object object) {

                        CityNoteResult result = (CityNoteResult) object;
                        // Names are copied in order, so picker row i matches cityNodeBeanList
                        // element i. nameList is cleared first because the same list is reused for
                        // schools and grades.
                        cityNodeBeanList=result.getCityNodeBeanList();
                        nameList.clear();
                        for (int i = 0; i < cityNodeBeanList.size(); i++) {
                            nameList.add(cityNodeBeanList.get(i).getName());
                        }
                        intent = new Intent(ClassSetActivity.this, SpinnerSelectActivity.class);
                        intent.putExtra("select", "area");
                        intent.putExtra("source", "set");
                        // Unlike the school picker, the area picker also receives the bean list,
                        // with source set.
                        intent.putExtra("cityNodeBeanList", (Serializable) cityNodeBeanList);
                        intent.putStringArrayListExtra("data", nameList);
                        startActivityForResult(intent, 2);
                    }

                    @Override
                    public void onFail(Object object) {
                    }
                }, true, true,false);
    }

    /**
     * 获取校区列表列表数据
     *
     * @param url
     */
    public void getSchoolData(String url) {

        RequestServer.getSchoolData(this, url, null,
                new RequestServer.Callback() {
                    @Override
                    public void onSuccess(Object object) {

                        SchoolDataResult result = (SchoolDataResult) object;
                        // Kept so that onActivityResult can map the picked school name back to its
                        // id.
                        schoolBeanList=result.getSchoolBeanList();
                        nameList.clear();
                        for (int i = 0; i < schoolBeanList.size(); i++) {
                            nameList.add(schoolBeanList.get(i).getName());
                        }
                        intent = new Intent(ClassSetActivity.this, SpinnerSelectActivity.class);
                        intent.putStringArrayListExtra("data", nameList);
                        intent.putExtra("select", "school");
                        // Only names go to this picker, with source regist rather than set.
                        intent.putExtra("source", "regist");
                        startActivityForResult(intent, 3);


                    }

                    @Override
                    public void onFail(Object object) {
                    }
                }, true, true,false);
    }

    /**
     * 获取年级，班级信息列表数据
     *
     * @param url
     */
    public void getGradeData(String url) {

        RequestServer.getGradeData(this, url, null,
                new RequestServer.Callback() {
                    @Override
                    public void onSuccess(Object object) {

                        GradeDataResult result = (GradeDataResult) object;
                        gradeBeanList=result.getGradeBeans();
                        String[] grade_Array;
                        nameList.clear();
                        // The shown labels come from GlobalTools.JudgeGradeData over the grade
                        // beans, not straight from the bean fields.
                        grade_Array = GlobalTools.JudgeGradeData(ClassSetActivity.this, gradeBeanList);
                        for (int i = 0; i < grade_Array.length; i++) {
                            nameList.add(grade_Array[i]);
                        }
                        intent = new Intent(ClassSetActivity.this, GradeSetActivity.class);
                        intent.putExtra("data", nameList);
                        intent.putExtra("gradeBeanList", (Serializable) gradeBeanList);
                        intent.putExtra("select", "depart");
                        intent.putExtra("source", "set");
                        // schoolId is sent with the grade beans.
                        intent.putExtra("schoolId", schoolId);
                        startActivityForResult(intent, 4);
                        // The activity finishes right after launching GradeSetActivity.
                        finish();
                    }

                    @Override
                    public void onFail(Object object) {
                    }
                }, true, true,false);
    }

    /**
     * 获取班级列表数据
     *
     */
    public void getClassData() {
        httpurl= Constant.setClassInterf;
        RequestServer.getClassData(this,httpurl,null,new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                classSetResult=(ClassSetResult) object;
                // This replaces the empty starting list before init reads it.
                classSetDatas=classSetResult.getClassSetDatas();
                init();

            }

            @Override
            public void onFail(Object object) {
            }
        }, true, true,false);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The back key goes to exitBy2Click; super.onKeyDown is never called, and false is
            // returned for every key.
            exitBy2Click();
        }
        return false;
    }

}
