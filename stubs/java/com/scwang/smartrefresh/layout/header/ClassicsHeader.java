/*
 * Stand-in for com.scwang.smartrefresh.layout.header.ClassicsHeader of SmartRefreshLayout 1.x
 * (not served on Maven Central). Written from the app's callers: a text line above the content
 * telling the pull-to-refresh state.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ClassicsAbstract;

public class ClassicsHeader extends ClassicsAbstract implements RefreshHeader {
    public ClassicsHeader(Context context) {
        super(context);
    }

    /** Translate is the only style: the header moves along with the content. */
    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        return this;
    }

    @Override
    public void onStateChanged(RefreshState state) {
        setText(state == RefreshState.ReleaseToRefresh ? "松开刷新游戏列表" : "下拉刷新游戏列表");
    }
}
