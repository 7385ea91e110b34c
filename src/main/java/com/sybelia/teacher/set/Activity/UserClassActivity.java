/*
 * Lists the classes the teacher currently belongs to, letting them quit a class or go to the
 * add-class page. The first list comes from the launching intent; each later resume, and each
 * successful quit, reloads it from the server. getClassData replaces both the list and the
 * adapter, and moves on to ClassSetActivity once the server reports no classes. Each row's quit
 * button stores its class id in a shared field, asks for confirmation in a dialog, and then calls
 * quitClass with a URL built from that id.
 */
package com.sybelia.teacher.set.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.BaseActivity;
import com.sybelia.teacher.api.RequestServer;
import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.set.Javabean.register.GradeBean;
import com.sybelia.teacher.set.Javabean.set.ClassSetData;
import com.sybelia.teacher.set.Javabean.set.ClassSetResult;
import com.sybelia.teacher.utils.Constant;
import com.sybelia.teacher.utils.DialogUtil;
import com.sybelia.teacher.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前班级列表：可退出班级或添加班级
 *
 */
public class UserClassActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_tv;  //顶部标题
    private ImageView back_img; //顶部返回按钮
    /**
     * Rows shown on screen. The list is replaced wholesale by the bundle or by each server reply,
     * and the adapter keeps its own reference to it, so a replaced list needs a new adapter.
     */
    List<ClassSetData> classSetDatas = new ArrayList<ClassSetData>();
    private ListView class_lv;  //当前班级数据列表
    private Button add_class_btn;
    private LayoutInflater inflater;
    /**
     * Set by a row's quit button just before the confirm dialog opens, and read only when the user
     * confirms, so it holds the id of the last row tapped.
     */
    private String class_id = "";//选择的班级ID
    private DataAdapter adapter = null;
    List<GradeBean> gradeBeanList = new ArrayList<GradeBean>();
    ArrayList<String> nameList = new ArrayList<String>();//年级名字
    private Intent intent = null;
    private Boolean isfirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initUi, because the adapter built there takes whatever classSetDatas
        // holds at that moment.
        receiveBundle();//接收传入的班级信息
        inflater = LayoutInflater.from(this);
        initUi();//初始化界面
    }

    /**
     * Reads the serialized list passed under "bean". When the extras or the key are missing, the
     * field keeps its empty list, so no rows show until a later refresh.
     */
    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("bean")) {
            classSetDatas = (List<ClassSetData>) bundle.getSerializable("bean");
        }
    }

    /**
     * 初始化界面
     * <p/>
     * 1.顶部标题
     * 2.当前班级数据列表
     * 3.添加班级按钮
     */
    private void initUi() {
        setContentView(R.layout.activity_class_list);
        title_tv = (TextView) findViewById(R.id.top_infotxt);
        title_tv.setText("当前班级");
        back_img = (ImageView) findViewById(R.id.top_btnback);
        back_img.setVisibility(View.VISIBLE);
        class_lv = (ListView) findViewById(R.id.class_lv);
        add_class_btn = (Button) findViewById(R.id.add_class_btn);
        add_class_btn.setOnClickListener(this);
        adapter = new DataAdapter(this, classSetDatas);
        class_lv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback://返回
                finish();
                break;
            case R.id.add_class_btn://添加班级（跳转到ClassSetActivity）
                intent = new Intent(this, ClassSetActivity.class);
                // Passes "show"="true" and finishes this page, so going back from the add page
                // does not return here.
                intent.putExtra("show", "true");
                startActivity(intent);
                finish();

                break;
        }
    }

    //网络请求：退出班级
    public void quitClass(String url) {
        RequestServer.getResultBean(this, url, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                ResultBean resultBean = (ResultBean) object;
                // The success toast appears only when the response is "ok".
                if (resultBean.getResponse().equals("ok")) {
                    showToastMsg("退出班级成功");
                }
                // The refresh runs after any successful reply, whatever its response, so the list
                // shows the server's current classes.
                getClassData();//退出之后，刷新页面

            }

            @Override
            public void onFail(Object object) {

            }
        }, true, true, false);
    }

    @Override
    protected void onResume() {
        // The first resume follows onCreate, which already shows the bundle list, so no request is
        // made. Every later resume, such as returning from another page, clears the rows and
        // fetches them again.
        if (isfirst) { //判断是否是第一次进入，如果是第一次进入
            isfirst = false;
        } else {//第二次进入删除所有数据，重新请求数据
            classSetDatas.clear();
            getClassData();
        }
        super.onResume();

    }

    // 获取服务器端数据
    public void getClassData() {
        httpurl = Constant.setClassInterf;
        RequestServer.getClassData(this, httpurl, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                ClassSetResult data = (ClassSetResult) object;
                classSetDatas = data.getClassSetDatas();
                // A new adapter is needed because the old one still points at the previous list
                // object.
                adapter = new DataAdapter(UserClassActivity.this, classSetDatas);
                class_lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // With no classes left, for example after quitting the last one, this opens
                // ClassSetActivity without the "show" extra and closes itself.
                if (classSetDatas.size() == 0) {
                    intent = new Intent(UserClassActivity.this, ClassSetActivity.class);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public void onFail(Object object) {

            }
        }, true, true, false);
    }

    /**
     * 适配器
     * 作用：当前班级页面获取数据并显示在界面
     */
    class DataAdapter extends BaseAdapter {
        List<ClassSetData> classSetDatas = null;
        private LayoutInflater mInflater;
        private Context mContext;

        public DataAdapter(Context context, List<ClassSetData> classSetDatas) {
            this.mInflater = LayoutInflater.from(context);
            this.classSetDatas = classSetDatas;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of failing.
            return classSetDatas == null ? 0 : classSetDatas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the ClassSetData; code needing the row's data
            // indexes classSetDatas directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses the recycled row's ViewHolder when there is one, so views are looked up only
            // when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.view_lclass_list_item, null);
                holder.class_tv = (TextView) convertView
                        .findViewById(R.id.class_tv);
                holder.quit_btn = (Button) convertView.findViewById(R.id.quit_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String class_str = classSetDatas.get(position).getUnit_class_name();
            holder.class_tv.setText(class_str);

            // The listener is rebound on every bind, so a recycled row's button always refers to
            // the position it now shows.
            holder.quit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    class_id = classSetDatas.get(position).getUnit_class_id();
                    LogUtil.showPrint(class_id + "//////////////////////");
                    new DialogUtil() {

                        @Override
                        public void negativeContent() {

                        }

                        @Override
                        public void positiveContent() {
                            // The URL is the quitClass prefix, the chosen id and a trailing slash;
                            // for id 12 the path ends in "12/".
                            String url = Constant.quitClass + class_id + "/";
                            quitClass(url);
                        }

                        @Override
                        public void middleContent() {

                        }
                    }.doubleDialog(UserClassActivity.this, getString(R.string.tip_title), "是否确定退出该班级", "退出", "取消");
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView class_tv;
            Button quit_btn;
        }
    }
}
