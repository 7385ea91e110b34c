/*
 * Shows the user's schools and their classes as a selectable list and returns the chosen classes
 * to the caller under the key "classes". initView reads the earlier selection and a "type" value
 * from the intent and binds the views. initData then calls getData, which posts the stored phone
 * and user type to the class list endpoint. On an "ok" reply, getData marks previously chosen
 * classes and builds the adapter, and onClick reads the selection from that adapter. A second
 * button opens AloneSelectClassActivity and forwards "type" to it.
 */
package com.sybelia.model_common.activity.notice;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.SelectClassAdapter;
import com.sybelia.model_common.bean.ClassManageListResultBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.PreferencesManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SelectClassActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;

    private SelectClassAdapter mAdapter;

    private LinearLayout layout_no_data;

    /**
     * Schools from the server, each carrying its classes as units; set only on an "ok" reply and
     * passed straight to the adapter.
     */
    private List<ClassManageListResultBean.SchoolBean> schoolBeanList;
    /**
     * Classes chosen on an earlier visit; null when the intent has no "selectList" extra, and used
     * only to pre-mark matching classes.
     */
    private List<ClassManageListResultBean.ClassBean> selectClassBeanList;
    private TextView alonesend;
    /**
     * Passed unchanged to AloneSelectClassActivity; it becomes null if the intent carries no
     * "type" extra, because getStringExtra returns null then.
     */
    private String type="";

    @Override
    public int setLayoutId() {
        return R.layout.activity_select_class;
    }

    @Override
    public void initView() {
        setTitle("选择班级");
        if (getIntent() != null) {
            // Unchecked cast: the caller must put a List of ClassBean under "selectList".
            selectClassBeanList=(List<ClassManageListResultBean.ClassBean>)getIntent().getSerializableExtra("selectList");
            type=getIntent().getStringExtra("type");
        }
        layout_no_data = findViewById(R.id.layout_no_data);
        Button btn_ok = findViewById(R.id.btn_ok);
        alonesend  = findViewById(R.id.alonesend_stu);
        btn_ok.setOnClickListener(this);
        alonesend.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));

    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // mAdapter stays null until a load succeeds with "ok", so a tap before data arrives or
            // after a failed load gets the same prompt as an empty selection.
            if (mAdapter == null || mAdapter.selectClassList.size() == 0) {
                showCenterToastCenter("请选择班级");
                return;
            }
            Intent intent = new Intent();
            // The cast works only if the adapter's list object implements Serializable, or it
            // throws ClassCastException.
            intent.putExtra("classes", (Serializable) mAdapter.selectClassList);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.alonesend_stu) {
            //按照学生单独发送
            startActivity(new Intent(SelectClassActivity.this,AloneSelectClassActivity.class).putExtra("type",type));

        }
    }

    private void getData() {
        // Falls back to "0" for the phone and "3" for the user type when nothing is stored.
        String phone = PreferencesManager.getInstance().getString("phone", "0");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_type", PreferencesManager.getInstance().getString("user_type", "3"));
        paramsMap.put("phone", phone);
        OkHttpManager.getInstance().postRequest(this, Base_url + "/unit/region/class_list/", new LoadCallBack<String>(this
        ) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                ClassManageListResultBean classManageListResultBean = gson.fromJson(s, ClassManageListResultBean.class);
                // Any other response leaves the adapter unset and the views as they were.
                if (classManageListResultBean.getResponse().equals("ok")) {
                    schoolBeanList = classManageListResultBean.getData().getSchool_list();
                    // An empty school list shows the no-data layout and hides both the list and
                    // the per-student entry.
                    if (schoolBeanList.size() == 0) {
                        layout_no_data.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        alonesend.setVisibility(View.GONE);
                    } else {
                        layout_no_data.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        alonesend.setVisibility(View.VISIBLE);
                    }
                    // Matches by unit_class_id across schools × classes × earlier picks, so the
                    // cost grows with all three; with earlier picks {5} and a school holding
                    // classes 4 and 5, only class 5 gets its select flag.
                    if (selectClassBeanList!=null && selectClassBeanList.size()>0){
                        for (int i=0;i<schoolBeanList.size();i++){
                            for (int j=0;j<schoolBeanList.get(i).getUnits().size();j++){
                                for (int m=0;m<selectClassBeanList.size();m++){
                                    if (selectClassBeanList.get(m).getUnit_class_id()==schoolBeanList.get(i).getUnits().get(j).getUnit_class_id()){
                                        schoolBeanList.get(i).getUnits().get(j).setSelect(true);
                                    }
                                }
                            }
                        }
                    }

                    // Built after the flags are set so the adapter sees the pre-marked classes;
                    // each successful load replaces it.
                    mAdapter = new SelectClassAdapter(SelectClassActivity.this, schoolBeanList);
                    recyclerView.setAdapter(mAdapter);
                }
            }

            @Override
            protected void onError(Call call, int code, Exception e) {
                // On failure the list keeps whatever it showed before.
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, paramsMap);
    }
}
