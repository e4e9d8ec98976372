/*
 * Stand-in for com.bigkoo.alertview.call.CountCallback of the app's AlertView fork (not
 * published anywhere). Written from the app's callers (FloatingService implements it).
 */
package com.bigkoo.alertview.call;

/**
 * Told when a CountAlertView's countdown has run out without a button being pressed.
 */
public interface CountCallback {
    /**
     * @param time the countdown's whole length in seconds, as text (e.g. "120")
     */
    void onOpenDialogClick(String time);
}
