/*
 * Lists the homework tasks on the first page of the task list. onCreate sets the shared layout and
 * title, then asks RequestServer for taskListUrl plus "pageno=1". Only the success callback builds
 * the adapter, so the list stays empty until the answer arrives and stays empty on failure.
 * Subclasses swap just taskListUrl.
 */
package com.sybelia.teacher.prim_math.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.BaseActivity;
import com.sybelia.teacher.api.RequestServer;
import com.sybelia.teacher.prim_math.javabean.workManage.WorkListData;
import com.sybelia.teacher.prim_math.javabean.workManage.WorkListResult;
import com.sybelia.teacher.utils.Constant;

/**
 * The homework the teacher has set (extra "class_list" the teacher's classes): first page of the
 * task list.
 */
public class TaskManageActivity extends BaseActivity {
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_list);
        ((TextView) findViewById(R.id.top_infotxt)).setText(R.string.menu_item_homework);
        list = (ListView) findViewById(R.id.old_list);
        // The query is appended bare, so the path must end in "?"; the math2 path
        // "/tea/math2/task/list/?" becomes "/tea/math2/task/list/?pageno=1". No later page is
        // asked for.
        RequestServer.getTaskListData(this, taskListUrl() + "pageno=1", null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                list.setAdapter(new ArrayAdapter<WorkListData>(TaskManageActivity.this, android.R.layout.simple_list_item_2,
                        android.R.id.text1, ((WorkListResult) object).getWorkListDatas()) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        // A task of 10 questions with 3 wrong shows text2 as "begin ~ end  10题  错
                        // 3", with the two times as the server sent them.
                        WorkListData task = getItem(position);
                        ((TextView) view.findViewById(android.R.id.text1)).setText(task.getTitle());
                        ((TextView) view.findViewById(android.R.id.text2)).setText(task.getBegin_time() + " ~ " + task.getEnd_time()
                                + "  " + task.getNquestion() + "题  错 " + task.getNwrong());
                        return view;
                    }
                });
            }

            @Override
            public void onFail(Object object) {
            }
        }, true, true, false);
    }

    /**
     * MidTaskManageActivity returns the math2 task list path instead.
     */
    protected String taskListUrl() {
        return Constant.getTaskListInterf;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.top_btnback) {
            finish();
        }
    }
}
