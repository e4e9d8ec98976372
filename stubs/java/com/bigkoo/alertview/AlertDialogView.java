/*
 * Stand-in for com.bigkoo.alertview.AlertDialogView of the app's AlertView fork (not published
 * anywhere). Written from the app's callers; the dialog itself is AlertBase.
 */
package com.bigkoo.alertview;

import android.content.Context;
import android.view.View;

public class AlertDialogView extends AlertBase {
    public enum Style {
        ActionSheet,
        Alert
    }

    public AlertDialogView(String title, String msg, String cancel, String[] others, String[] destructive,
                           Context context, Style style, OnItemClickListener onItemClickListener) {
        super(title, msg, cancel, others, destructive, context, style == Style.ActionSheet, onItemClickListener);
    }

    /** Shows the caller's view inside the dialog, below title and message. */
    public void addExtView(View extView) {
        addExt(extView);
    }
}
