/*
 * Part of the stand-in for SmartRefreshLayout 1.x (not served on Maven Central): the states the
 * layout tells its header and footer about.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
