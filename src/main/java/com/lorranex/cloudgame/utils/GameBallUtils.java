package com.lorranex.cloudgame.utils;

public class GameBallUtils {
    private static GameBallListioner ballListioner;

    public GameBallListioner getBallListioner() {
        return ballListioner;
    }

    public void setBallListioner(GameBallListioner ballListioner) {
        GameBallUtils.ballListioner = ballListioner;
    }

    public static void onValueChange(int nIndex,int i,int j, int m,int n) {
        ballListioner.onValueChanged(nIndex,i, j,m,n);
    }


    public static void onValueChangeRight(int nIndex,int i,int j, int m,int n){
        ballListioner.onValueChangedRight(nIndex,i, j,m,n);
    }
}
