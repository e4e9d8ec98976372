/*
 * Stand-in for the common part of the AlertView library's dialogs (com.bigkoo.alertview, not
 * served on Maven Central): AlertView, AlertDialogView, CountAlertView and CountAlertDialogView
 * all extend this. Written from the app's callers.
 *
 * A real android.app.Dialog, built in code (no XML resources): title, message, a slot for an
 * extra view, and buttons. Buttons: the cancel button reports -1, destructive then other
 * buttons report 0..n-1. A click dismisses the dialog, then calls the listener. Alert style is a
 * centred dialog with the buttons in a row (cancel first); ActionSheet style sits at the bottom
 * with the buttons stacked (cancel last). The dialog is not cancelable by back key or outside
 * touch: only its buttons (or the code) close it. When the context is no Activity (a Service),
 * the window is an application overlay (TYPE_APPLICATION_OVERLAY, TYPE_PHONE before API 26).
 * Public only so that Kotlin callers reach show()/dismiss()/isShowing() through the subclasses.
 */
package com.bigkoo.alertview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.call.CountCallback;

public abstract class AlertBase {
    private final Dialog dialog;
    private final FrameLayout extSlot;
    private final TextView messageView;
    private final String message;
    private final OnItemClickListener listener;
    private CountDownTimer timer;

    AlertBase(String title, String msg, String cancel, String[] others, String[] destructive,
              Context context, boolean actionSheet, OnItemClickListener listener) {
        this.message = msg;
        this.listener = listener;
        float dp = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * dp);
        root.setBackground(background);

        if (title != null) {
            TextView titleView = text(context, title, 18, dp);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(titleView);
        }
        messageView = text(context, msg, 15, dp);
        messageView.setVisibility(msg == null ? View.GONE : View.VISIBLE);
        root.addView(messageView);
        extSlot = new FrameLayout(context);
        root.addView(extSlot, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(actionSheet ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        if (cancel != null && !actionSheet) {
            addButton(buttons, context, cancel, -1, actionSheet, dp);
        }
        int position = 0;
        if (destructive != null) {
            for (String label : destructive) {
                addButton(buttons, context, label, position++, actionSheet, dp).setTextColor(Color.RED);
            }
        }
        if (others != null) {
            for (String label : others) {
                addButton(buttons, context, label, position++, actionSheet, dp);
            }
        }
        if (cancel != null && actionSheet) {
            addButton(buttons, context, cancel, -1, actionSheet, dp);
        }
        if (buttons.getChildCount() > 0) {
            root.addView(buttons, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!(context instanceof Activity)) {
            window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
        if (actionSheet) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView text(Context context, String value, int sp, float dp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * dp);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private TextView addButton(LinearLayout row, Context context, String label, final int position,
                               boolean actionSheet, float dp) {
        TextView button = text(context, label, 16, dp);
        button.setTextColor(position == -1 ? Color.GRAY : Color.rgb(0, 122, 255));
        button.setClickable(true);
        button.setOnClickListener(v -> onButton(position));
        row.addView(button, actionSheet
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    private void onButton(int position) {
        dismiss();
        if (listener != null) {
            listener.onItemClick(this, position);
        }
    }

    /**
     * Sets up the countdown shown in the message: from total - elapsed down to 0 (from the whole
     * total when elapsed is not within 0..total, as when the callers' Account.endGameTime is still
     * unset), one update a second. The message shows the seconds left: through its format
     * placeholder when it has one (e.g. "%s" or "%d"), else after the text. At 0 the count stops;
     * with a callback the dialog is dismissed and callback.onOpenDialogClick(total seconds) is
     * called, without one the dialog stays and its buttons decide. Starts on show().
     */
    CountDownTimer countDown(long elapsed, long total, final CountCallback callback) {
        final long remaining = elapsed >= 0 && elapsed < total ? total - elapsed : total;
        final String totalSeconds = String.valueOf(total / 1000);
        showSeconds((remaining + 999) / 1000);
        timer = new CountDownTimer(remaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showSeconds((millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish() {
                showSeconds(0);
                if (callback != null) {
                    dismiss();
                    callback.onOpenDialogClick(totalSeconds);
                }
            }
        };
        return timer;
    }

    private void showSeconds(long seconds) {
        String text;
        if (message == null) {
            text = seconds + "s";
        } else if (message.contains("%")) {
            text = String.format(message, seconds);
        } else {
            text = message + " (" + seconds + "s)";
        }
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
    }

    public void show() {
        dialog.show();
        if (timer != null) {
            timer.start();
        }
    }

    public void dismiss() {
        if (timer != null) {
            timer.cancel();
        }
        dialog.dismiss();
    }

    public void dismissImmediately() {
        dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Puts a view of the caller's below the message (AlertDialogView.addExtView). */
    void addExt(View view) {
        extSlot.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
