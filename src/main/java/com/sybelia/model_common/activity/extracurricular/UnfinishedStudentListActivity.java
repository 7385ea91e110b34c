/*
 * Shows the students who have not finished an activity, in a five-column grid, with a count line
 * above it. The list arrives as the serializable extra "unfinishedStudentList". initView reads the
 * extra and configures the grid. initData then shows the list size and attaches the adapter, so
 * the caller must supply the extra.
 */
package com.sybelia.model_common.activity.extracurricular;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.UnfinishedStudentListAdapter;
import com.sybelia.model_common.bean.ExtraActivityResultBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.GridSpacingItemDecoration;

import java.util.List;

public class UnfinishedStudentListActivity extends BaseActivity {
    private TextView tvNum;
    private RecyclerView recyclerView;
    private UnfinishedStudentListAdapter adapter;
    private List<ExtraActivityResultBean.ExtraActivityStudentBean> unfinishedStudentList;
    @Override
    public int setLayoutId() {
        return R.layout.activity_unfinished_student_list;
    }

    @Override
    public void initView() {
        setTitle("活动");
        // The cast is unchecked; the extra must hold a list of ExtraActivityStudentBean, or the
        // adapter fails later when it reads an element.
        unfinishedStudentList = (List<ExtraActivityResultBean.ExtraActivityStudentBean>) getIntent().getSerializableExtra("unfinishedStudentList");
        tvNum = findViewById(R.id.tv_num);
        recyclerView = findViewById(R.id.recyclerView);
        // The same column count goes to both the layout manager and the spacing decoration, so the
        // spacing follows the actual columns.
        final int spanCount = 5;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount,30,true));
    }

    @Override
    public void initData() {
        // size() is called directly, so a missing extra makes the list null and this line throws.
        tvNum.setText("未完成："+unfinishedStudentList.size());
        adapter = new UnfinishedStudentListAdapter(this,unfinishedStudentList);
        recyclerView.setAdapter(adapter);
    }
}
