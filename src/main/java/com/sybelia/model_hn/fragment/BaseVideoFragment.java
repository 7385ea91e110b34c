package com.sybelia.model_hn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.IOException;

/**
 * A page of the vertical works player: inflates getLayoutId into rootView, binds it in initView,
 * then loads its work once, when the view exists.
 */
public abstract class BaseVideoFragment extends Fragment {
    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void loadData() throws IOException;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        try {
            loadData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rootView;
    }
}
