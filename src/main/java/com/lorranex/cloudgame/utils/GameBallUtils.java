/*
 * Keeps one listener in a static field, so setting it through any instance replaces it for all
 * instances and for the static forwarders. setBallListioner must run before either forwarder.
 */
package com.lorranex.cloudgame.utils;

public class GameBallUtils {
    private static GameBallListioner ballListioner;

    public GameBallListioner getBallListioner() {
        return ballListioner;
    }

    public void setBallListioner(GameBallListioner ballListioner) {
        GameBallUtils.ballListioner = ballListioner;
    }

    /**
     * Calls the stored listener directly; with none set, this throws NullPointerException.
     */
    public static void onValueChange(int angle,int power,int direction, int leftTrigger,int rightTrigger) {
        ballListioner.onValueChanged(angle,power, direction,leftTrigger,rightTrigger);
    }


    public static void onValueChangeRight(int angle,int power,int direction, int leftTrigger,int rightTrigger){
        ballListioner.onValueChangedRight(angle,power, direction,leftTrigger,rightTrigger);
    }
}
