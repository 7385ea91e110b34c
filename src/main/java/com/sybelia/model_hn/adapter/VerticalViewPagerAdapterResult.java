/*
 * Builds each page's fragment on demand, passing it the work at that position plus the three
 * strings shared by all pages as arguments. setUrlList swaps the list without notifying, so the
 * caller must call notifyDataSetChanged afterwards.
 */
package com.sybelia.model_hn.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sybelia.model_hn.bean.TaskVideoBean;
import com.sybelia.model_hn.fragment.VideoFragmentResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One VideoFragmentResult page per work, with the question's title, text and school.
 */
public class VerticalViewPagerAdapterResult extends FragmentStatePagerAdapter {
    private final String article_namer, content, school_name;
    private List<TaskVideoBean.DataBean.ReadingVideoListBean> urlList = new ArrayList<>();

    public VerticalViewPagerAdapterResult(FragmentManager fm, String article_namer, String content, String school_name) {
        super(fm);
        this.article_namer = article_namer;
        this.content = content;
        this.school_name = school_name;
    }

    public void setUrlList(List<TaskVideoBean.DataBean.ReadingVideoListBean> urlList) {
        // The list is kept by reference, not copied, so later edits to it change getCount.
        this.urlList = urlList;
    }

    @Override
    public int getCount() {
        return urlList.size();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putSerializable(VideoFragmentResult.BEAN, urlList.get(position));
        args.putString("article_namer", article_namer);
        args.putString("content", content);
        args.putString("school_name", school_name);
        VideoFragmentResult fragment = new VideoFragmentResult();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be recreated on notifyDataSetChanged, so a replaced list
        // leaves no stale fragments.
        return POSITION_NONE;
    }
}
