/*
 * Turns numbered UI requests sent as Messages from the game session into dialogs, toasts and calls
 * on the hosting GameActivity. Senders put a code in msg.what and, depending on the code, a String
 * in msg.obj or an int in arg1/arg2; handleMessage routes each code to its own branch. The alert
 * branches share one static AlertDialogView field, so a new alert replaces the one already on
 * screen. Most exit branches call exitGame() on the activity and then finish() it.
 */
package com.lorranex.cloudgame.activitis;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.bigkoo.alertview.AlertDialogView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lorranex.cloudgame.GameActivity;
import com.lorranex.cloudgame.R;
import com.lorranex.cloudgame.utils.DialogKeyListener;
import com.lorranex.cloudgame.utils.GloudDialog;
import com.lorranex.cloudgame.utils.GloudToast;
import com.lorranex.cloudgame.utils.MyLog;

import java.util.List;

/**
 * Runs each message on the thread whose Looper it was created on, which must be the UI thread for
 * the dialogs and toasts below to work.
 */
public final class UIHandler extends Handler {
    /**
     * Message codes compared against msg.what; each handled code must differ from every other one,
     * because a switch needs distinct case labels.
     */
    public static final int DISPLAY_UI_TOAST = 0;
    public static boolean isgotobuy = false;
    public static final int DISPLAY_UI_DIALOG_NOTIFICATION = 1;
    public static final int DISPLAY_UI_DIALOG_EXIT = 2;
    public static final int DISPLAY_UI_DIALOG_GSM_FAIL = 3;
    public static final int DISPLAY_UI_DIALOG_LEFTOVER_GS = 4;
    public static final int DISPLAY_UI_DIALOG_GS_FAIL = 5;
    public static final int DISPLAY_UI_DIALOG_CONFIRM_EXIT_GAME = 6;
    public static final int DISPLAY_UI_DIALOG_CONFIRM_EXIT_GAME_PLAYDEMO = 20;
    public static final int DISPLAY_UI_DIALOG_NEED_MONEY = 17;
    public static final int DISPLAY_UI_UPDATE_PLAYER_LIST = 16;
    /**
     * 开始界面
     */
    public static final int DISPLAY_UI_START = 8;
    public static final int DISPLAY_UI_TOAST_MID_STANDALONE = 9;
    public static final int DISPLAY_UI_TOAST_EXIT = 10;
    public static final int DISPLAY_UI_GAME_INFO = 11;
    public static final int DISPLAY_UI_DIALOG_CHOOSE_GAME_MODE = 12;
    public static final int DISPLAY_UI_DIALOG_SLOW_EXIT = 13;
    public static final int DISPLAY_UI_UPDATE_USER_INFO = 14;
    public static final int DISPLAY_UI_DIALOG_CHANGE_NICKNAME = 15;
    public static final int DISPLAY_UI_ANY_KEY_ENTER = 18;
    /**
     * These large codes sit apart from the small sequential ones, so they never clash with them.
     */
    public static final int DISPLAY_UI_GAME_LOADING_EXIT = 169;
    public static final int DISPLAY_UI_GAME_LOADING_TITLE = 211;
    public static final int DISPLAY_UI_GAME_LOADING_GONE = 2111;
    public static final int DISPLAY_UI_GAME_LOADING_START = 1269;



    public static final int DISPLAY_UI_GAME_LOADING = 21;
    public static final int DISPLAY_UI_GAME_LOADING_TIMEOUT = 22;
    public static final int DISPLAY_UI_DIALOG_SERVER_BUSY = 23;
    public static final int DISPLAY_UI_GAME_LOADING_COUNTDOWN = 24;

    private List<String> mGamePlayerList;
    private GloudDialog mNeedMoneyDialog;

    /**
     * m_context and m_ga hold the same activity; both get cast to GameActivity, so the handler
     * only works when built with that activity type.
     */
    Context m_context;
    Activity m_ga;

    /**
     * Static, so a toast or dialog made by one handler can be cancelled or replaced by another.
     */
    private static GloudToast m_globalToast;
    private static GloudToast m_globalToast_Center;
    private static AlertDialogView dialogExitView;
    /**
     * The single current alert, used by the server-lost, session-kicked, loading-timeout and
     * server-busy branches; each branch dismisses the old one before creating a new one.
     */
    private static AlertDialogView alertView;
    private static AlertDialogView dialogErrExitView;

    /**
     * Stores the activity that owns every dialog this handler shows and receives its GameActivity
     * calls.
     */
    public UIHandler(Activity ga) {
        this.m_ga = ga;
        m_context = ga;
    }

    @Override
    public void handleMessage(Message msg) {
        // A msg.what that matches no case does nothing. Cases that cast msg.obj need it to be a
        // String, or the cast throws.
        switch (msg.what) {
            case DISPLAY_UI_TOAST:
                // The toast code only logs the text; nothing is shown on screen.
                MyLog.e("handleMessage  ", (String) msg.obj);
                break;
            case DISPLAY_UI_DIALOG_NOTIFICATION:
                // A one-button notice whose button only closes it. A new dialog is made per
                // message, so repeated messages stack.
                GloudDialog Tipsdialog = new GloudDialog(m_context);
                Tipsdialog.BulidOneBtnView((String) msg.obj, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Tipsdialog.dismiss();
                    }
                }, m_context.getString(R.string.yes));
                Tipsdialog.show();

                break;
            case DISPLAY_UI_DIALOG_EXIT: {
                MyLog.e("exitGame", "底层踢出游戏  ，链接服务器失败");
                // Dismissing first keeps at most one dialog tracked by alertView on screen.
                if (alertView != null) {
                    alertView.dismissImmediately();
                }
                alertView = new AlertDialogView(null, (String) msg.obj, null, new String[]{"确定"}, null, m_context, AlertDialogView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Only position 0, the single button, exits. At click time the listener
                        // reads the static field, so it dismisses whatever alert is current then.
                        if (position == 0) {
                            ((GameActivity) m_ga).exitGame();
                            alertView.dismissImmediately();
                            m_ga.finish();
                        }
                    }
                });
                alertView.show();
            }
            break;
            case DISPLAY_UI_DIALOG_CONFIRM_EXIT_GAME: {
                // The exit confirmation uses its own field, separate from alertView, so it neither
                // replaces nor is replaced by the error alerts.
                if (dialogExitView != null) {
                    dialogExitView.dismissImmediately();
                }
                dialogExitView = new AlertDialogView("提示", "退出游戏"
                        , "取消"
                        , new String[]{"确定"}, null, m_context, AlertDialogView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            MyLog.e("exitGame", "主动退出游戏");
                            ((GameActivity) m_ga).exitGame();
                            m_ga.finish();
                        }

                    }
                });
                dialogExitView.show();
            }
            break;
            case DISPLAY_UI_TOAST_MID_STANDALONE: {
                // Cancels the earlier toast before making a new one, so quick repeats don't queue
                // behind each other.
                if (m_globalToast_Center != null) {
                    GloudToast.cancel();
                }
                // arg1 is passed to makeText as the display duration.
                m_globalToast_Center = GloudToast.makeText(m_context, (String) msg.obj, msg.arg1);
                m_globalToast_Center.setGravity(Gravity.CENTER, 0, 0);
                m_globalToast_Center.show();
            }
            break;
            case DISPLAY_UI_TOAST_EXIT: {
                MyLog.e("exitGame", "底层踢出游戏  ，链接服务器失败");
                if (alertView != null) {
                    alertView.dismissImmediately();
                }
                alertView = new AlertDialogView("提示", "服务器走丢了，请稍后重新尝试", null, new String[]{"确定"}, null, m_context, AlertDialogView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            MyLog.e("exitGame", "主动退出游戏");
                            ((GameActivity) m_ga).exitGame();
                            alertView.dismissImmediately();
                            m_ga.finish();
                        }
                    }
                });
                alertView.show();
            }
            break;
            case DISPLAY_UI_DIALOG_SLOW_EXIT: {
                // The button only dismisses the dialog; leaving the activity happens in the
                // dismiss listener below.
                GloudDialog slowExitDialog = new GloudDialog(m_context);
                slowExitDialog.BulidOneBtnView((String) msg.obj, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        slowExitDialog.dismiss();
                    }
                }, m_context.getString(R.string.x_a_exit));
                slowExitDialog.setOnKeyListener(new DialogKeyListener(true));
                // Because finish() sits in the dismiss listener, any way the dialog closes also
                // ends the activity, not just the button.
                slowExitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        m_ga.finish();
                    }
                });
                // Skips showing the dialog if the activity is already finishing, so no window is
                // attached to an activity that is going away.
                if (!((Activity) m_context).isFinishing()) {
                    slowExitDialog.show();
                }
            }
            break;
            // These codes are accepted but do nothing.
            case DISPLAY_UI_GAME_INFO:
            case DISPLAY_UI_DIALOG_CHOOSE_GAME_MODE:
                break;
            case DISPLAY_UI_UPDATE_USER_INFO:
                break;
            case DISPLAY_UI_DIALOG_CHANGE_NICKNAME: {
            }
            break;

            case DISPLAY_UI_UPDATE_PLAYER_LIST: {
            }
            break;
            case DISPLAY_UI_ANY_KEY_ENTER:
                break;
            case DISPLAY_UI_GAME_LOADING_GONE:
                ((GameActivity) m_context).startGameOver();
                break;
            case DISPLAY_UI_GAME_LOADING_EXIT:
                if (alertView != null) {
                    alertView.dismissImmediately();
                }
                // Shown when the account is signed in on another device; confirming exits the game
                // and closes the activity.
                alertView = new AlertDialogView("提示", "当前账号在其它设备登录", null, new String[]{"确定"}, null, m_context, AlertDialogView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            MyLog.e("exitGame", "主动退出游戏");
                            ((GameActivity) m_context).exitGame();
                            alertView.dismissImmediately();
                            m_ga.finish();
                        }
                    }
                });
                alertView.show();
                break;
            case DISPLAY_UI_GAME_LOADING_TITLE:
                ((GameActivity) m_context).gameTitleView((String) msg.obj);

                break;
            case DISPLAY_UI_GAME_LOADING_START:
            // Both codes lead to the same draw call on the activity.
            case DISPLAY_UI_START:
                ((GameActivity) m_context).gemeDrawView();

                break;
            case DISPLAY_UI_GAME_LOADING:

                (( GameActivity ) m_context).gameLoadingView(( String ) msg.obj);


                break;
            case DISPLAY_UI_GAME_LOADING_TIMEOUT:

                // arg2 picks the failure text. For example, arg2 = 3 gives the game-data failure,
                // arg2 = 2 gives the cloud-connection failure, and any other value, 0 included,
                // gives the cloud-launch failure.
                String msgStr = "";
                MyLog.e("uihangler", msg.arg2 + "---------");

                if (msg.arg2 == 2) {
                    msgStr = "连接云端数据异常，请稍后尝试！";
                } else if (msg.arg2 == 3) {
                    msgStr = "获取游戏数据失败，请稍后尝试！";
                } else {
                    msgStr = "云端启动游戏失败，请稍后尝试！";
                }
                (( GameActivity ) m_ga).stopLost();
                if (alertView != null) {
                    alertView.dismissImmediately();
                }
                alertView = new AlertDialogView("提示", msgStr, null, new String[]{"确定"}, null, m_context, AlertDialogView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // After confirming, the game is exited and the activity closed, as in the
                        // other error alerts.
                        if (position == 0) {
                            (( GameActivity ) m_ga).exitGame();
                            alertView.dismissImmediately();

                            m_ga.finish();
                        }
                    }
                });
                alertView.show();
                break;

            case DISPLAY_UI_DIALOG_SERVER_BUSY:

                if (alertView != null) {
                    alertView.dismissImmediately();
                }
                // Unlike the other alerts, confirming here ends the whole process with
                // System.exit(0) instead of calling exitGame() and finish().
                alertView = new AlertDialogView("提示", "服务器繁忙，请稍后重新尝试！", null, new String[]{"确定"}, null, m_context, AlertDialogView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            alertView.dismissImmediately();
                            System.exit(0);
                        }
                    }
                });
                alertView.show();

                break;
            case DISPLAY_UI_GAME_LOADING_COUNTDOWN:

                (( GameActivity ) m_ga).startApi();
                break;
        }
    }

}
