/*
 * Part of the stand-in for SmartRefreshLayout 1.x (not served on Maven Central): the text line that
 * ClassicsHeader and ClassicsFooter share, telling the state of a pull.
 */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public abstract class ClassicsAbstract extends TextView {
    protected ClassicsAbstract(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setHeight((int) (60 * context.getResources().getDisplayMetrics().density));
        onStateChanged(RefreshState.None);
    }

    public View getView() {
        return this;
    }

    /** [0] background colour, [1] text colour (ARGB values). */
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            setTextColor(colors[1]);
        }
    }

    public abstract void onStateChanged(RefreshState state);
}
