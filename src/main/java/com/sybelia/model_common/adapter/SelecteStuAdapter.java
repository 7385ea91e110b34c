/*
 * Backs an animated expandable list in which each group is a class (unit) and each child is a
 * student of that class, so the user can tick students across classes. A student's isSelect flag
 * drives its check icon. Tapping a student flips the flag. When the student becomes selected, it
 * is stamped with its class name and class id and then added to the shared studentsBeans list;
 * when deselected, it is removed. The constructor's list is kept by reference, so the caller sees
 * selections as they happen. Group and child views are reused through tags that hold their view
 * holders.
 */
package com.sybelia.model_common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.AloneClassManageListResultBean;
import com.sybelia.model_common.widght.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class SelecteStuAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<AloneClassManageListResultBean.DataBean.UnitsBean> data;

    /**
     * The initializer's empty list is replaced in the constructor, so this field ends up being the
     * caller's list.
     */
    public List<AloneClassManageListResultBean.DataBean.UnitsBean.StudentsBean> studentsBeans=new ArrayList<>();
    public SelecteStuAdapter(Context context, List<AloneClassManageListResultBean.DataBean.UnitsBean> data,List<AloneClassManageListResultBean.DataBean.UnitsBean.StudentsBean> studentsBeans) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
        this.studentsBeans=studentsBeans;
    }

    //获取一级标签总个数
    @Override
    public int getGroupCount() {
        return data.size();
    }

    //获取一级标签下二级标签的总个数
    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Number of students in the class at groupPosition.
        return data.get(groupPosition).getStudents().size();
    }

    //获取一级标签内容
    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    //获取一级标签下二级标签的内容
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getStudents().get(childPosition);
    }

    //一级标签的id
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; a group's id equals its index.
        return groupPosition;
    }

    //对应的二级标签的id
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; for example, the first student of every class has id 0.
        return childPosition;
    }

    //id是否稳定
    @Override
    public boolean hasStableIds() {
        return true;
    }
    //对一级标签进行设置
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        ParentViewHolder holder;
        // A null view means there is nothing to reuse: inflate a row and store its holder as the
        // tag. Otherwise take the holder back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_aloneselect_class_item, parent, false);
            holder = new ParentViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ParentViewHolder) view.getTag();
        }
        AloneClassManageListResultBean.DataBean.UnitsBean bean = data.get(groupPosition);
        holder.tv_class_name.setText(bean.getUnit_name());
        // The arrow icon follows the expansion state.
        holder.iv_class_check.setImageResource(isExpanded ?R.drawable.stu_alow :R.drawable.stu_xia);
        // The horizontal scroll strip is hidden while the group is expanded and shown while it is
        // collapsed.
        holder.hsv_goods_list.setVisibility(isExpanded ?View.GONE :View.VISIBLE);
        // A focusable view inside a list row can keep the row from receiving taps, so the strip is
        // made unfocusable.
        holder.hsv_goods_list.setFocusable(false);

        return view;
    }
    //对二级标签进行设置
    @Override
    public View getRealChildView(final int groupPosition,final int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        ChildViewHolder mholder;
        if (view == null) {
            view=inflater.inflate(R.layout.layout_aloneselect_stu_item, parent, false);
            mholder = new ChildViewHolder(view);
            view.setTag(mholder);
        } else {
            mholder = (ChildViewHolder) view.getTag();
        }
        mholder.tv_stu_name.setText(data.get(groupPosition).getStudents().get(childPosition).getReal_name());
        // The icon is set from the bean's flag on every bind, so a recycled row shows the state of
        // the student it now holds.
        if(data.get(groupPosition).getStudents().get(childPosition).isSelect()){
            mholder.iv_stu_check.setImageResource(R.drawable.stu_selecter);
        }else {
            mholder.iv_stu_check.setImageResource(R.drawable.stu_noselecter);
        }
        final ChildViewHolder finalMholder = mholder;
        mholder.stu_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the student's flag; the icon and studentsBeans are then updated from the
                // new value without a rebind.
                data.get(groupPosition).getStudents().get(childPosition).setSelect(!data.get(groupPosition).getStudents().get(childPosition).isSelect());
                if(data.get(groupPosition).getStudents().get(childPosition).isSelect()){
                    finalMholder.iv_stu_check.setImageResource(R.drawable.stu_selecter);
                    // Copies the class name and class id onto the student, so each entry in the
                    // selected list records which class it came from.
                    data.get(groupPosition).getStudents().get(childPosition).setUnit_name(data.get(groupPosition).getUnit_name());
                    data.get(groupPosition).getStudents().get(childPosition).setUnit_class_id(data.get(groupPosition).getUnit_class_id());
                    studentsBeans.add(data.get(groupPosition).getStudents().get(childPosition));
                }else{
                    finalMholder.iv_stu_check.setImageResource(R.drawable.stu_noselecter);
                    // List.remove drops the first element equal to this student.
                    studentsBeans.remove(data.get(groupPosition).getStudents().get(childPosition));
                }

            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list accept taps on student rows.
        return true;
    }
    /**
     * Views of a class header row, kept as the row's tag.
     */
    class ParentViewHolder {
        private TextView tv_class_name;
        private ImageView iv_class_check;
        private LinearLayout class_item;
        private HorizontalScrollView hsv_goods_list;

        private ParentViewHolder(View view) {

            tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
            iv_class_check = (ImageView)view.findViewById(R.id.iv_class_check);
            class_item = (LinearLayout) view.findViewById(R.id.class_item);
            hsv_goods_list = (HorizontalScrollView) view.findViewById(R.id.hsv_goods_list);
        }
    }

    /**
     * Views of a student row, kept as the row's tag so a reused row skips findViewById.
     */
    private class ChildViewHolder {
        private TextView tv_stu_name;
        private ImageView iv_stu_check;
        private LinearLayout stu_item;
        public boolean select;

        private ChildViewHolder(View view) {
            tv_stu_name = (TextView) view.findViewById(R.id.tv_stu_name);
            iv_stu_check = (ImageView)view.findViewById(R.id.iv_stu_check);
            stu_item = (LinearLayout) view.findViewById(R.id.stu_item);
        }
    }
}
