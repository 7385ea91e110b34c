/*
 * Shows the coin rebate breakdown for a class from a list of fee entries passed in the launching
 * intent. initView builds a coloured HTML summary whose cutoff is 24:00 on the last day of the
 * previous month. The summary uses the list size both as the count of opened members and as the
 * number of coins returned. initView also gives the list a vertical layout, and initData then
 * fills it through CoinDetailListAdapter.
 */
package com.sybelia.model_common.activity.me;

import android.text.Html;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.CoinDetailListAdapter;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ClassManageDetailResultBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CoinDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private List<ClassManageDetailResultBean.LastFeeBean> lastFeeBeanList;

    @Override
    public int setLayoutId() {
        return R.layout.activity_coin_detail;
    }

    @Override
    public void initView() {
        setTitle("返金币明细");
        // The caller must supply lastFeeBeanList, since its size is read a few lines below and the
        // adapter is built from it.
        lastFeeBeanList = (List<ClassManageDetailResultBean.LastFeeBean>) getIntent().getSerializableExtra("lastFeeBeanList");
        TextView tvContent = findViewById(R.id.tv_content);
        Calendar c = Calendar.getInstance();
        // Day 0 of the current month resolves to the last day of the previous month because the
        // default Calendar is lenient. Formatting then gives that day as yyyy-MM-dd.
        c.set(Calendar.DAY_OF_MONTH, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 上个月最后一天
        String date = sdf.format(c.getTime());
        // One coin per opened member: for a list of 12 entries, both highlighted numbers in the
        // text read 12.
        String openNum = lastFeeBeanList.size() + "";
        tvContent.setText(Html.fromHtml("<font color='#aaaaaa' size='5'>本次返费数据以</font><font color='#ff6600' size='5'>"
                + date + " 24:00</font><font color='#aaaaaa' size='5'>时班级中的已开通人数为准，截至返费时已开通人数</font><font color='#ff6600' size='5'>"
                + openNum + "</font><font color='#aaaaaa' size='5'>人，返金币数为</font><font color='#ff6600' size='5'>"
                + openNum + "</font>"));

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void initData() {
        // Relies on initView having already set recyclerView and lastFeeBeanList.
        CoinDetailListAdapter coinDetailListAdapter = new CoinDetailListAdapter(this, lastFeeBeanList);
        recyclerView.setAdapter(coinDetailListAdapter);


    }


}
