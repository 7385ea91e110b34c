/*
 * Feeds a list of schools to an Android list view, highlights at most one row, and narrows that
 * list by text typed through its Filter. The public list field must be set before the view asks
 * for rows, since getCount reads it directly. On the first filter run the current list is copied
 * into mOriginalValues. Every later run searches that copy and replaces list with the matches, so
 * a list assigned after the first run is not searched.
 */
package com.sybelia.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.model_lib.tools.ToastUtils;
import com.sybelia.teacher.R;
import com.sybelia.teacher.bean.common.SchoolResultBean;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends BaseAdapter implements Filterable {
    /**
     * Position of the highlighted row in the current list; -1 highlights none.
     */
    private int index = -1;// 默认值
    private ArrayFilter mFilter;
    private final Object mLock = new Object();
    private ArrayList<SchoolResultBean.SchoolBean> mOriginalValues;
    public List<SchoolResultBean.SchoolBean> list;
    private Context context;
    private LayoutInflater mInflater;

    public SchoolAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores and returns the selected position; no refresh is triggered here, so the highlight
     * moves only when rows are next redrawn.
     */
    public int index(int position) {
        return index = position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the child views are looked
        // up only when a new row is inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_school, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // index counts positions in the current, possibly filtered list, so after filtering the
        // highlight sits on whichever school now occupies that position.
        if (index == position) {
            holder.statue.setVisibility(View.VISIBLE);
            holder.tv_school_name.setTextColor(context.getResources().getColor(R.color.themeColor));
        } else {
            holder.statue.setVisibility(View.GONE);
            holder.tv_school_name.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        holder.tv_school_name.setText(list.get(position).getSchool_name());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    /**
     * performFiltering runs on the Filter's worker thread and publishResults runs on the main
     * thread; mLock guards each copy taken of the original list.
     */
    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<SchoolResultBean.SchoolBean>(list);
                }
            }
            if (prefix == null || prefix.length() == 0) {
                ArrayList<SchoolResultBean.SchoolBean> list;
                synchronized (mLock) {
                    list = new ArrayList<SchoolResultBean.SchoolBean>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Both the query and each school name are lower-cased, which makes the match
                // case-insensitive.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<SchoolResultBean.SchoolBean> values;
                synchronized (mLock) {
                    values = new ArrayList<SchoolResultBean.SchoolBean>(mOriginalValues);
                }
                final int count = values.size();
                final ArrayList<SchoolResultBean.SchoolBean> newValues = new ArrayList<SchoolResultBean.SchoolBean>();

                for (int i = 0; i < count; i++) {
                    SchoolResultBean.SchoolBean value = values.get(i);
                    String valueText = value.getSchool_name().toLowerCase();

                    // 匹配命中的内容
                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString) || valueText.contains(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        // Start at index 0, in case valueText starts with space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The matches replace list itself, and an empty result also shows a toast before the
            // list is refreshed.
            list = (List<SchoolResultBean.SchoolBean>) results.values;
            if (results.count == 0) {
                ToastUtils.showToast(context, "未找到任何结果");
            }
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches the three row views, which are found once for each inflated row.
     */
    static class ViewHolder {
        LinearLayout item_school;
        TextView tv_school_name;
        ImageView statue;

        ViewHolder(View view) {
            item_school = view.findViewById(R.id.item_school);
            tv_school_name = view.findViewById(R.id.tv_school_name);
            statue = view.findViewById(R.id.statue);
        }
    }
}
