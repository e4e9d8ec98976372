/*
 * Part of the stand-in for SmartRefreshLayout 1.x (not served on Maven Central): what the layout
 * needs of the header a DefaultRefreshHeaderCreator makes.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {
    View getView();

    /** [0] background colour, [1] text colour (ARGB values). */
    void setPrimaryColors(int... colors);

    void onStateChanged(RefreshState state);
}
