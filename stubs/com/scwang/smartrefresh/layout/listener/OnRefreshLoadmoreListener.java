// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadmoreListener {
    /** The user pulled the content down past the header. */
    void onRefresh(RefreshLayout refreshlayout);

    /** The user pulled the content up past the footer. */
    void onLoadmore(RefreshLayout refreshlayout);
}
