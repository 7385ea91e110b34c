/*
 * Shows one card per school, each listing its classes (units) as check rows built by hand inside
 * the card's LinearLayout. The isSelect flag on each class bean is the source of truth. Binding
 * draws that flag and adds already-selected classes to the public selectClassList. Tapping a class
 * row flips the flag and adds the bean to selectClassList or removes it. Callers read
 * selectClassList to get the chosen classes across all schools.
 */
package com.sybelia.model_common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.ClassManageListResultBean;

import java.util.ArrayList;
import java.util.List;

public class SelectClassAdapter extends RecyclerView.Adapter<SelectClassAdapter.ViewHolder> {

    private List<ClassManageListResultBean.SchoolBean> schoolBeanList;
    private Context context;
    /**
     * Collects the selected class beans, both those already selected when bound and those picked
     * by tap; it persists across rebinds.
     */
    public List<ClassManageListResultBean.ClassBean> selectClassList=new ArrayList<>();
    public SelectClassAdapter(Context context, List<ClassManageListResultBean.SchoolBean> schoolBeanList) {
        this.schoolBeanList = schoolBeanList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_class_manage_list_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //根据position绑定当前位置的数据
        holder.mText.setText(schoolBeanList.get(position).getSchool_name());
        // A recycled card still holds the class rows of the school it last showed, so clearing
        // first stops rows from piling up.
        holder.layoutContent.removeAllViews();
        for (int classPos = 0; classPos < schoolBeanList.get(position).getUnits().size(); classPos++) {
            ItemViewHolder itemViewHolder=new ItemViewHolder();
            // Inflated with no parent, so the row gets no layout params from its parent here; it
            // is attached by addView at the end of the loop.
            View childView = LayoutInflater.from(context).inflate(R.layout.layout_select_class_item,null);
            itemViewHolder.layout=(LinearLayout)childView.findViewById(R.id.layout_item);
            itemViewHolder.tvName=(TextView)childView.findViewById(R.id.tv_class_name);
            itemViewHolder.ivCheck=(ImageView) childView.findViewById(R.id.iv_class_check);
            String className=schoolBeanList.get(position).getUnits().get(classPos).getUnit_name();
            itemViewHolder.tvName.setText(className);
            if(schoolBeanList.get(position).getUnits().get(classPos).isSelect()){
                itemViewHolder.ivCheck.setImageResource(R.drawable.image_checked);
                // A school's card can be bound many times, so the contains check stops a
                // preselected class from being added again on each rebind.
                if(!selectClassList.contains(schoolBeanList.get(position).getUnits().get(classPos))){
                    selectClassList.add(schoolBeanList.get(position).getUnits().get(classPos));
                }
            }else{
                itemViewHolder.ivCheck.setImageResource(R.drawable.image_unchecked);
            }
            final int finalClassPos = classPos;
            itemViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the bean's flag; the icon and selectClassList are then updated from
                    // the new value without rebinding the card.
                    schoolBeanList.get(position).getUnits().get(finalClassPos).setSelect(!schoolBeanList.get(position).getUnits().get(finalClassPos).isSelect());
                    if(schoolBeanList.get(position).getUnits().get(finalClassPos).isSelect()){
                        itemViewHolder.ivCheck.setImageResource(R.drawable.image_checked);
                        selectClassList.add(schoolBeanList.get(position).getUnits().get(finalClassPos));
                    }else{
                        itemViewHolder.ivCheck.setImageResource(R.drawable.image_unchecked);
                        // List.remove drops the first element equal to this bean.
                        selectClassList.remove(schoolBeanList.get(position).getUnits().get(finalClassPos));
                    }
                }
            });
            holder.layoutContent.addView(childView);
        }
    }

    /**
     * 获取数据的数量
     */
    @Override
    public int getItemCount() {
        return schoolBeanList.size();
    }

    private class ClassBean{
        public String id;
        public String className;
        public boolean select;
    }

    /**
     * Holds the school name label and the container that receives one inflated row per class.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        LinearLayout layoutContent;
        ViewHolder(View view) {
            super(view);
            mText = (TextView)view.findViewById(R.id.tv_school);
            layoutContent = (LinearLayout)view.findViewById(R.id.layout_content);

        }
    }
    /**
     * Plain holder for one class row's views, created fresh for each row on every bind and
     * captured by that row's click listener.
     */
    private class ItemViewHolder{
        private LinearLayout layout;
        private ImageView ivCheck;
        private TextView tvName;
    }
}
