/*
 * Stand-in for com.bigkoo.alertview.AlertView (the AlertView library is not served on Maven
 * Central). Written from the app's callers; the dialog itself is AlertBase.
 */
package com.bigkoo.alertview;

import android.content.Context;

public class AlertView extends AlertBase {
    public enum Style {
        ActionSheet,
        Alert
    }

    public AlertView(String title, String msg, String cancel, String[] others, String[] destructive,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        super(title, msg, cancel, others, destructive, context, style == Style.ActionSheet, onItemClickListener);
    }
}
