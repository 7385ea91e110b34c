/*
 * Lists schools, each row nesting an animated expandable list whose groups are that school's units
 * and whose children come from a SelecteStuAdapter. Every row's adapter receives the same
 * studentsBeans list, which GetStuList hands back to the caller, so all schools share one student
 * collection. Groups are expanded on every bind. A tap toggles a group with animation in place of
 * the default behaviour and warns when the unit has no students.
 */
package com.sybelia.model_common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.AloneClassManageListResultBean;
import com.sybelia.model_common.widght.AnimatedExpandableListView;
import com.sybelia.model_lib.tools.Util;

import java.util.ArrayList;
import java.util.List;

public class AloneSelectClassAdapter extends RecyclerView.Adapter<AloneSelectClassAdapter.ViewHolder> {
    private List<AloneClassManageListResultBean.DataBean> schoolBeanList;
    private Context context;
    /**
     * Reassigned on every bind, so it refers only to the adapter of the most recently bound row.
     */
    private SelecteStuAdapter seleStudentAdapter;

    /**
     * One list instance given to every row's SelecteStuAdapter; rebinding a row builds a new
     * adapter but keeps this same list.
     */
    public List<AloneClassManageListResultBean.DataBean.UnitsBean.StudentsBean> studentsBeans = new ArrayList<>();

    public AloneSelectClassAdapter(Context context, List<AloneClassManageListResultBean.DataBean> schoolBeanList) {
        this.schoolBeanList = schoolBeanList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_class_alonemanage_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mText.setText(schoolBeanList.get(position).getSchool_name());
        seleStudentAdapter = new SelecteStuAdapter(context, schoolBeanList.get(position).getUnits(), studentsBeans);
        holder.expandableListView.setAdapter(seleStudentAdapter);
        // A newly set adapter starts with every group collapsed, so the item count here equals the
        // number of units, and each one is then expanded.
        int groupCount = holder.expandableListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            holder.expandableListView.expandGroup(i);
        }
        holder.expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The empty-class toast is skipped when Util.isFastDoubleClick reports a rapid
                // repeat tap; the group still toggles either way.
                if (schoolBeanList.get(position).getUnits().get(groupPosition).getStudents().size() == 0 && !Util.isFastDoubleClick()) {
                    Toast.makeText(context, "班级暂无学生", Toast.LENGTH_SHORT).show();
                }
                if (holder.expandableListView.isGroupExpanded(groupPosition)) {
                    //加入动画
                    holder.expandableListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    holder.expandableListView.expandGroupWithAnimation(groupPosition);
                }
                // Returning true consumes the click so ExpandableListView does not also run its
                // own expand or collapse on top of the animated one.
                return true;
            }
        });
        holder.expandableListView.setFocusable(false);
        // A transparent selector hides the pressed highlight on the nested list's items.
        holder.expandableListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        LinearLayout layoutContent;
        private AnimatedExpandableListView expandableListView;

        public ViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.tv_school);
            layoutContent = (LinearLayout) itemView.findViewById(R.id.layout_content);
            expandableListView = (AnimatedExpandableListView) itemView.findViewById(R.id.elv_collocation);

        }
    }

    @Override
    public int getItemCount() {
        return schoolBeanList.size();
    }

    public List<AloneClassManageListResultBean.DataBean.UnitsBean.StudentsBean> GetStuList() {
        return studentsBeans;
    }
}
