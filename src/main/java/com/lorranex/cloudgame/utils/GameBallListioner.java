/*
 * Callback that GameBallUtils forwards its two streams of stick values to, with separate key and
 * bar events.
 */
package com.lorranex.cloudgame.utils;

public interface GameBallListioner {
    void xuni_shoubing(int keyCode,int action);
    void onBarClick(int key, int value);
    void onValueChanged(int angle,int power,int direction, int leftTrigger,int rightTrigger);
    void onValueChangedRight(int angle,int power,int direction, int leftTrigger,int rightTrigger);

}
