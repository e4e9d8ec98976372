/*
 * Stand-in for com.scwang.smartrefresh.layout.footer.ClassicsFooter of SmartRefreshLayout 1.x
 * (not served on Maven Central). Written from the app's callers: a text line below the content
 * telling the load-more state.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ClassicsAbstract;

public class ClassicsFooter extends ClassicsAbstract implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context);
    }

    /** Translate is the only style: the footer moves along with the content. */
    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        return this;
    }

    @Override
    public void onStateChanged(RefreshState state) {
        setText(state == RefreshState.ReleaseToLoad ? "松开查看更多游戏" : "上拉查看更多游戏");
    }
}
