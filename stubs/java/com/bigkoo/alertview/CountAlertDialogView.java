/*
 * Stand-in for com.bigkoo.alertview.CountAlertDialogView of the app's AlertView fork (not
 * published anywhere). Written from the app's callers (MainActivity); the dialog and its
 * countdown are AlertBase's.
 */
package com.bigkoo.alertview;

import android.content.Context;

public class CountAlertDialogView extends AlertBase {
    public enum Style {
        ActionSheet,
        Alert
    }

    /** Length of the countdown: the caller gives only the time already gone. */
    private static final long TOTAL = 120000;

    /**
     * @param elapsed milliseconds already gone of the 120 s countdown
     */
    public CountAlertDialogView(long elapsed, String title, String msg, String cancel, String[] others,
                                String[] destructive, Context context, Style style,
                                OnItemClickListener onItemClickListener) {
        super(title, msg, cancel, others, destructive, context, style == Style.ActionSheet, onItemClickListener);
        countDown(elapsed, TOTAL, null);
    }
}
