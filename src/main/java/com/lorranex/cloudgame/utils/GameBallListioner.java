package com.lorranex.cloudgame.utils;

public interface GameBallListioner {
    void xuni_shoubing(int xuni_1,int shoubing);
    void onBarClick(int key, int value);
    void onValueChanged(int nIndex,int i,int j, int m,int n);
    void onValueChangedRight(int nIndex,int i,int j, int m,int n);

}
