/*
 * Stand-in for com.scwang.smartrefresh.layout.constant.SpinnerStyle of SmartRefreshLayout 1.x
 * (1.x is not served on Maven Central). Written from the app's callers.
 */
package com.scwang.smartrefresh.layout.constant;

/** How a header/footer moves while pulled. Translate: it moves along with the content. */
public enum SpinnerStyle {
    Translate
}
