/*
 * Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout of SmartRefreshLayout 1.x (not
 * served on Maven Central). Written from the app's callers.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /**
     * Colours of header and footer, as colour resource ids: [0] background, [1] text.
     */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}
