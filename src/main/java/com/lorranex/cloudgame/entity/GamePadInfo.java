package com.lorranex.cloudgame.entity;

import android.view.InputDevice;

/**
 * 一个手柄槽位：占用它的输入设备、按该设备判定的轴配置，以及发给云端的当前按键与轴状态
 * （wButtons 为 XInput 按键位，L2/R2 为 0-255，LX/LY/RX/RY 为 -32767..32767，向上为正）。
 */
public class GamePadInfo {

    public InputDevice m_Device;            //占用该槽位的设备，null 为空闲
    public int m_mode;                      //轴配置类型，由 Utility.getGamePadUserIndex 判定
    public boolean m_brakeOnLeft;           //刹车在左扳机
    public boolean m_dropGasBrake;          //忽略油门/刹车轴
    public boolean m_hasRXRYRZ;             //右摇杆为 RX/RY，扳机为 Z/RZ
    public boolean m_hasLTRT;               //有 LTRIGGER/RTRIGGER 轴

    public int wButtons;
    public int L2;
    public int R2;
    public int LX;
    public int LY;
    public int RX;
    public int RY;

    public boolean isTheDeviceID(int deviceId) {
        return m_Device != null && m_Device.getId() == deviceId;
    }

    /**
     * 释放槽位并清空状态
     */
    public void clear() {
        m_Device = null;
        m_mode = 0;
        m_brakeOnLeft = false;
        m_dropGasBrake = false;
        m_hasRXRYRZ = false;
        m_hasLTRT = false;
        wButtons = 0;
        L2 = 0;
        R2 = 0;
        LX = 0;
        LY = 0;
        RX = 0;
        RY = 0;
    }
}
