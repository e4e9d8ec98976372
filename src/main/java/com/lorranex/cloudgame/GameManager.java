/*
 * Declares the native entry points for a cloud-game client: every method is native, so its work
 * happens in a JNI library and the class holds no Java state. GameBridge keeps one instance and
 * forwards each call to it.
 */
package com.lorranex.cloudgame;

import android.view.Surface;

public class GameManager {

    public native int initClient(String url, int gameId, int gameUrlType);

    public native int startGame(GlobalInfo globalInfo);

    public native String getDetecMsg();

    public native int stopGame();

    public native void onKeyEvent(int value, int action);

    public native void onGamePadEvent(int value, int lx, int ly, int rx, int ry, int lt, int rt, int index);

    public native void onMouseClick(int x, int y, int type, int action);

    public native void onMouseMove(int deltaX, int deltaY);

    public native void initRender(Surface surface, int width, int height);

    /**
     * 设置游戏声音大小
     */
    public native void setVolume(float vol);

    public native int resetVideoBitrate(int value);

    /**
     * Takes boxed Boolean objects rather than primitives, so the native side receives object
     * references instead of jboolean values.
     */
    public native void switchAVC(Boolean use_mediacodec, Boolean use_ffmpeg, Boolean use_audio_hard);

    //设置小窗口
    public native void setVideoWindow(int aspectWidth, int aspectHeight, int xPos, int yPos);
}
