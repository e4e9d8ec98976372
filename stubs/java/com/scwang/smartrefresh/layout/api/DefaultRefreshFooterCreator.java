/*
 * Stand-in for the footer creator of SmartRefreshLayout 1.x (not served on Maven Central), the
 * type of the lambda MainApp passes to SmartRefreshLayout.setDefaultRefreshFooterCreator.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
