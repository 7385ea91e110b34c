/*
 * Loads a class-grouped list of students from the messaging service and, on confirm, hands the
 * chosen students back through preferences and an event. getData posts with an empty body, and
 * only an "ok" reply builds the adapter, switching between the no-data layout and the list.
 * onClick stores the adapter's GetStuList as JSON under the "stulist" preference and posts the
 * plain string "ALONESTUDENT" on the default EventBus. It then finishes this screen and
 * SelectClassActivity. The event carries only that string; the students themselves travel through
 * the stored JSON.
 */
package com.sybelia.model_common.activity.notice;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.AloneSelectClassAdapter;
import com.sybelia.model_common.bean.AloneClassManageListResultBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.PreferencesManager;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class AloneSelectClassActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout layoutNoData;
    private RecyclerView recyclerView;
    /**
     * Replaced wholesale by each successful load; the adapter is built on this same list object.
     */
    private List<AloneClassManageListResultBean.DataBean> schoolBeanList;
    private AloneSelectClassAdapter mAdapter;
    /**
     * Set from the "type" extra in initData and null when the extra is missing, which the
     * "3".equals comparison tolerates.
     */
    private String type = "";

    @Override
    public int setLayoutId() {
        return R.layout.activity_aloneselect_class;
    }

    @Override
    public void initView() {
        setTitle("选择学生");

        layoutNoData = (LinearLayout) findViewById(R.id.layout_no_data);
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
    }

    @Override
    public void initData() {
        // Read here rather than in initView; it is only consulted when confirm succeeds.
        type = getIntent().getStringExtra("type");
        getData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ok) {
            // mAdapter is assigned only after the list request returns "ok"; until then the
            // selection is treated as empty.
            if (mAdapter == null || mAdapter.GetStuList().size()==0){
                showCenterToastCenter("请选择学生");
            } else {
                List<AloneClassManageListResultBean.DataBean.UnitsBean.StudentsBean> stuAloneBeans = mAdapter.GetStuList();
                Gson gson = new Gson();
                // Writing the JSON before posting the event means the list is already stored when
                // subscribers receive "ALONESTUDENT".
                PreferencesManager.getInstance().putString("stulist", gson.toJson(stuAloneBeans));
                EventBus.getDefault().post("ALONESTUDENT");
                // Both selection screens are finished by class through appManager, not just the
                // current instance.
                appManager.finishActivity(AloneSelectClassActivity.class);
                appManager.finishActivity(SelectClassActivity.class);
                if ("3".equals(type)) {
                }
            }
        }
    }

    private void getData() {
        // Sent empty: this screen supplies no parameters, and the server decides which students to
        // return.
        HashMap<String, String> stringHashMap = new HashMap<>();
        OkHttpManager.getInstance().postRequest(this, Base_url_jxgt + "/message/choose/stu", new LoadCallBack<String>(this) {

            @Override
            protected void onSuccess(Call call, Response response, String data) {
                AloneClassManageListResultBean bean = new Gson().fromJson(data, AloneClassManageListResultBean.class);
                if (bean.getResponse().equals("ok")) {
                    schoolBeanList = bean.getData();
                    // An empty list shows the no-data layout and hides the list, but the adapter
                    // is still attached, so confirm then finds an empty selection.
                    if (schoolBeanList.size() == 0) {
                        layoutNoData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        layoutNoData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    mAdapter = new AloneSelectClassAdapter(AloneSelectClassActivity.this, schoolBeanList);
                    recyclerView.setAdapter(mAdapter);
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                // On failure mAdapter stays null, so confirm keeps asking the user to choose
                // students.
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, stringHashMap);
    }

}
