package com.lorranex.cloudgame.entity;

/**
 * 摇杆方向对应的轴值，-1、0 或 1；AXIS_Y 向上为正
 */
public class GamePallEntity {

    public float AXIS_X;
    public float AXIS_Y;
}
