/*
 * Routes a cloud-game session's calls from Android code to one shared GameManager, whose methods
 * are all native. Each public method passes its arguments through unchanged. initClient,
 * startGame, stopGame and getDetecMsg catch any Exception, print its stack trace and return 0 or
 * an empty string. The input, render, volume, bitrate, codec and window calls let exceptions reach
 * the caller.
 */
package com.lorranex.cloudgame;

import android.util.Log;
import android.view.Surface;

import androidx.appcompat.app.AppCompatActivity;

public class GameBridge extends AppCompatActivity {

    private GameManager gameManager;

    /**
     * Synchronized so that two threads calling it at once cannot each build a GameManager; the
     * first call creates the instance and every later call returns that same one.
     */
    public synchronized GameManager getGameManager() {
        if (gameManager == null) {
            gameManager = new GameManager();
        }
        return gameManager;
    }

    public int initClient(String url, int gameId, int gameUrlType) {
        try {
            return getGameManager().initClient(url, gameId, gameUrlType);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("#####eeee", "33333");
            // Returns 0 for any caught Exception; Errors such as UnsatisfiedLinkError are not
            // Exceptions, so they pass through this catch.
            return 0;
        }
    }

    public int startGame(GlobalInfo globalInfo) {
        try {
            return getGameManager().startGame(globalInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    public int stopGame() {
        try {
            return getGameManager().stopGame();

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    public void onKeyEvent(int value, int action) {
        // Unlike the session calls above, input forwarding has no try block, so anything thrown on
        // the native side reaches the caller.
        getGameManager().onKeyEvent(value, action);
    }

    public void onGamePadEvent(int value, int lx, int ly, int rx, int ry, int lt, int rt, int index) {
        getGameManager().onGamePadEvent(value, lx, ly, rx, ry, lt, rt, index);
    }

    public void onMouseClick(int x, int y, int type, int action) {
        getGameManager().onMouseClick(x, y, type, action);
    }

    public void onMouseMove(int deltaX, int deltaY) {
        getGameManager().onMouseMove(deltaX, deltaY);
    }

    public void initRender(Surface surface, int width, int height) {
        getGameManager().initRender(surface, width, height);
    }

    /**
     * 设置游戏声音大小
     */
    public void setVolume(float vol) {
        getGameManager().setVolume(vol);
    }

    public int resetVideoBitrate(int value) {
        return getGameManager().resetVideoBitrate(value);
    }

    public void switchAVC(Boolean use_mediacodec, Boolean use_ffmpeg, Boolean use_audio_hard) {
        getGameManager().switchAVC(use_mediacodec, use_ffmpeg, use_audio_hard);
    }

    //设置小窗口
    public void setVideoWindow(int aspectWidth, int aspectHeight, int xPos, int yPos) {
        getGameManager().setVideoWindow(aspectWidth, aspectHeight, xPos, yPos);
    }

    public String getDetecMsg() {
        try {
            return getGameManager().getDetecMsg();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("#####eeee", "33333");
            return "";
        }
    }
}
