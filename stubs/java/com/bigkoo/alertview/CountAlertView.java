/*
 * Stand-in for com.bigkoo.alertview.CountAlertView of the app's AlertView fork (not published
 * anywhere). Written from the app's callers (FloatingService); the dialog and its countdown are
 * AlertBase's.
 */
package com.bigkoo.alertview;

import android.content.Context;
import android.os.CountDownTimer;

import com.bigkoo.alertview.call.CountCallback;

public class CountAlertView extends AlertBase {
    public enum Style {
        ActionSheet,
        Alert
    }

    /** The countdown of the CountAlertView built last; callers cancel it when a button is pressed. */
    public static CountDownTimer floatCount;

    /**
     * @param countCallback told when the countdown runs out (may be null)
     * @param elapsed       milliseconds already gone of the countdown
     * @param total         the countdown's whole length in milliseconds
     */
    public CountAlertView(CountCallback countCallback, long elapsed, long total,
                          String title, String msg, String cancel, String[] others, String[] destructive,
                          Context context, Style style, OnItemClickListener onItemClickListener) {
        super(title, msg, cancel, others, destructive, context, style == Style.ActionSheet, onItemClickListener);
        if (floatCount != null) {
            floatCount.cancel();
        }
        floatCount = countDown(elapsed, total, countCallback);
    }
}
