// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout: the served 2.x RefreshLayout plus the old "Loadmore" names.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout setEnableLoadmore(boolean enabled);

    RefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enabled);

    RefreshLayout finishLoadmore();

    RefreshLayout finishLoadmore(boolean success);
}
