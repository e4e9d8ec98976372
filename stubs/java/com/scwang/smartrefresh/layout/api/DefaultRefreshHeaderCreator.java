/*
 * Stand-in for the header creator of SmartRefreshLayout 1.x (not served on Maven Central), the
 * type of the lambda MainApp passes to SmartRefreshLayout.setDefaultRefreshHeaderCreator.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
