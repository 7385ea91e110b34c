/*
 * Shows one student's learning situation: a title built from the "name" extra, last week's tests,
 * and the knowledge points mastered and not mastered, all taken from the StudentSituation in the
 * "bean" extra. init hides sections whose lists are empty and shows a message when there are no
 * tests. It then binds each list to its adapter and sets each list's height to the total height of
 * its rows, so a list shows every row without scrolling on its own.
 */
package com.sybelia.teacher.mid_math.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.BaseActivity;
import com.sybelia.teacher.adapter.KnowledgeListAdapter;
import com.sybelia.teacher.adapter.TestListAdapter;
import com.sybelia.teacher.javabean.menu.StudentSituation;
import com.sybelia.teacher.javabean.menu.StudentSituationMaster;
import com.sybelia.teacher.javabean.menu.StudentSituationTest;
import com.sybelia.teacher.widgets.MyListView;

import java.util.List;

public class MidStudentSituationActivity extends BaseActivity
{
    /**
     * 顶部标题
     */
    private TextView top_infotxt;

    /* 上周数据，上周答题总数据*/
    private LinearLayout last_info_layout;

    /* 掌握的知识点*/
    private LinearLayout master_layout;

    /* 未掌握的知识点*/
    private LinearLayout unmaster_layout;

    /* 上周没有学习*/
    private LinearLayout fail_layout;
    private TextView fail_tv;

    /* 上周数据和总数据*/
    private LinearLayout stua_data_layout;

    /* 上周数据*/
    private MyListView lastweek_listv;

    /**
     * 掌握的知识点
     */
    private MyListView master_knowledge_listv;

    /**
     * 未掌握的知识点
     */
    private MyListView un_master_knowledge_listv;

    private Bundle bundle = null;

    /**
     * Stays empty when the Intent carries no extras.
     */
    String stu_name = "";

    private StudentSituation situationData = null;
    private List<StudentSituationTest> tests = null;
    private List<StudentSituationMaster> master_knowledge = null;
    private List<StudentSituationMaster> n_master_knowledge = null;


    private TestListAdapter test_adapter = null;
    KnowledgeListAdapter knowledge_adapter = null;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_situ);
        init();
    }

    public void init()
    {
        bundle = getIntent().getExtras();
        if (bundle != null)
        {
            stu_name = bundle.getString("name");
            situationData = (StudentSituation) bundle.getSerializable("bean");
        }

        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        String str = getResources().getString(R.string.study_stiu);
        top_infotxt.setText(stu_name + str);

        last_info_layout = (LinearLayout) findViewById(R.id.last_info_layout);
        master_layout = (LinearLayout) findViewById(R.id.master_layout);
        unmaster_layout = (LinearLayout) findViewById(R.id.unmaster_layout);
        fail_layout = (LinearLayout) findViewById(R.id.fail_layout);
        stua_data_layout = (LinearLayout) findViewById(R.id.stua_data_layout);
        fail_tv = (TextView) findViewById(R.id.fail_tv);

        // An empty knowledge list hides its whole section.
        if (situationData.getMaster_knowledge().size() == 0) master_layout.setVisibility(View.GONE);
        if (situationData.getN_master_knowledge().size() == 0) unmaster_layout.setVisibility(View.GONE);

        // Checked before the header row is added below, so a header alone never counts as test
        // data. The lists are still bound after this even when the section is hidden.
        if (situationData.getTests().size() == 0)
        {
            stua_data_layout.setVisibility(View.GONE);
            fail_layout.setVisibility(View.VISIBLE);
            fail_tv.setText("该学生上周没有学习记录");
        }

        lastweek_listv = (MyListView) findViewById(R.id.lastweek_list);
        master_knowledge_listv = (MyListView) findViewById(R.id.master_knowledge);
        un_master_knowledge_listv = (MyListView) findViewById(R.id.un_master_knowledge);

        tests = situationData.getTests();
        // Inserts a header row at index 0 of the list held by situationData, so the adapter's
        // first row shows the column titles "测试名称" and "错题".
        tests.add(0, new StudentSituationTest("0", "测试名称", "错题"));
        test_adapter = new TestListAdapter(MidStudentSituationActivity.this, tests);
        lastweek_listv.setAdapter(test_adapter);
        setListViewHeightBasedOnChildren(lastweek_listv);

        master_knowledge = situationData.getMaster_knowledge();
        knowledge_adapter = new KnowledgeListAdapter(this, master_knowledge);
        master_knowledge_listv.setAdapter(knowledge_adapter);
        setListViewHeightBasedOnChildren(master_knowledge_listv);

        n_master_knowledge = situationData.getN_master_knowledge();
        // Reuses the field, which afterwards refers to the adapter for the knowledge not mastered.
        knowledge_adapter = new KnowledgeListAdapter(this, n_master_knowledge);
        un_master_knowledge_listv.setAdapter(knowledge_adapter);
        setListViewHeightBasedOnChildren(un_master_knowledge_listv);

    }

    /**
     * Closes the screen for the top back button and ignores any other view id.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.top_btnback:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 解决ListView与ScrollView合用的方法之一
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter, the list's layout height is left unchanged.
        if (listAdapter == null)
        {
            return;
        }

        // Creates each row from the adapter, measures it with unspecified size constraints (0, 0),
        // and adds its measured height to the total.
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            // listAdapter.getCount()返回数据项目的个数
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of adjacent rows; for example, 3 rows of 40px with a
        // 2px divider give 120 + 2 × 2 = 124px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
