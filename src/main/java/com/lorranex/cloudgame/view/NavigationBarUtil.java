/*
 * Wraps three window changes. One sets the decor view's system UI flags for a stable full-screen
 * layout with both bars hidden. The other two set and clear FLAG_NOT_FOCUSABLE, which stays on the
 * window until clearFocusNotAle removes it.
 */
package com.lorranex.cloudgame.view;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 全屏时隐藏导航栏，以及弹框期间窗口不抢焦点（不抢焦点则弹出时不唤出导航栏）
 */
public class NavigationBarUtil {

    /**
     * 隐藏导航栏与状态栏，手势滑出后自动再隐藏
     */
    public static void hideNavigationBar(Window window) {
        // setSystemUiVisibility replaces the whole flag set, so any flags set earlier on this
        // decor view are dropped.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 窗口设为不可获得焦点
     */
    public static void focusNotAle(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * 恢复窗口可获得焦点
     */
    public static void clearFocusNotAle(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
