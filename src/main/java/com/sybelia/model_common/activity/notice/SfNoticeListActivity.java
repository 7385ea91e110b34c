/*
 * Shows the history of sent calligraphy SMS reminders as a striped list. initView sets the title,
 * finds the ListView and starts the fetch at once. initData is left empty. On an "ok" reply
 * getData stores the records in listBean and attaches a new SFAdapter. That adapter reads listBean
 * directly rather than keeping its own copy.
 */
package com.sybelia.model_common.activity.notice;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.SfMessageListBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 发送记录列表
 */

public class SfNoticeListActivity extends BaseActivity {
    private ListView listView;
    /**
     * Shared by the activity and SFAdapter; assigned before the adapter is created, which keeps
     * getCount from reading it while it is unset.
     */
    private List<SfMessageListBean.SfMessageListBeanInnnerBean>listBean;
    @Override
    public int setLayoutId() {
        return R.layout.sf_send_notice_list;
    }

    @Override
    public void initView() {
        setTitle("发送记录");
        listView = (ListView)findViewById(R.id.listView);
        getData();
    }

    private void getData() {
        OkHttpManager.getInstance().getRequest(this, Base_url_hd + "/sf_train/log/", new LoadCallBack<String>(this, true) {

            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                SfMessageListBean sfMessageListBean = gson.fromJson(s, SfMessageListBean.class);
                if (sfMessageListBean.getResponse().equals("ok")){
                    listBean = sfMessageListBean.getData();
                    listView.setAdapter(new SFAdapter(SfNoticeListActivity.this));
                }
            }

            @Override
            protected void onError(Call call, int code, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        });
    }

    @Override
    public void initData() {
    }


    public class SFAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public SFAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the shared list on each call, so the row count follows whatever list the
            // activity holds.
            return listBean.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position rather than the record; rows read records from listBean
            // by position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates only when no recycled view is offered; the tag carries the ViewHolder so
            // recycled rows skip the lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_sf_message, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Alternates row backgrounds by parity: positions 0 and 2 get "#ffffff", positions 1
            // and 3 get "#F6F9FF".
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#F6F9FF"));
            }
            holder.data.setText(listBean.get(position).getSend_time());
            // The recipients text is a fixed label, the same on every row.
            holder.sendPersons.setText("班内开通书法的学生");
            holder.num.setText(listBean.get(position).getNum());
            return convertView;
        }
    }

    /**
     * Caches the three TextViews of a row so findViewById runs once per inflated view.
     */
    class ViewHolder {
        TextView data, sendPersons, num;

        ViewHolder(View v) {
            data = (TextView) v.findViewById(R.id.data);
            sendPersons = (TextView) v.findViewById(R.id.sendPersons);
            num = (TextView) v.findViewById(R.id.num);
        }
    }
}
