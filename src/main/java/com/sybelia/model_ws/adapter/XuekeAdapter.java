/*
 * Backs a subject list where at most one row shows a check mark. The list comes from the caller,
 * index(int) records which position is chosen, and getView shows the mark only on that row.
 */
package com.sybelia.model_ws.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybelia.model_ws.R;
import com.sybelia.model_ws.bean.XuekeBean;

import java.util.List;

/**
 * 学科列表适配器: one row per subject, the row set by index(int) marked as chosen.
 */
public class XuekeAdapter extends BaseAdapter {
    private final List<XuekeBean> xuekeBeans;
    private final LayoutInflater inflater;
    /**
     * -1 means no row is chosen, because no position can equal it.
     */
    private int index = -1;

    public XuekeAdapter(Context context, List<XuekeBean> xuekeBeans) {
        this.xuekeBeans = xuekeBeans;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the position; the mark moves when the list next calls getView.
     */
    public void index(int index) {
        this.index = index;
    }

    @Override
    public int getCount() {
        return xuekeBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return xuekeBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Rows are recycled, so each call resets both the name and the check visibility.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_xueke_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_xueke)).setText(xuekeBeans.get(i).getName());
        // INVISIBLE rather than GONE keeps the space of the check mark, so names line up whether
        // or not a row is chosen.
        convertView.findViewById(R.id.iv_check).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
