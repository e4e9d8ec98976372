/*
 * Stand-in for com.scwang.smartrefresh.layout.listener.OnLoadMoreListener of SmartRefreshLayout
 * 1.x (not served on Maven Central). Written from the app's callers.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the user has pulled the content's end up and let go; end it with finishLoadMore(). */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
