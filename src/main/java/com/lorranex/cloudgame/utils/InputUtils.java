/*
 * Holds one shared instance that, while registered, listens for USB permission replies and
 * input-device changes. RegisterReceiver adds a broadcast receiver and an InputManager device
 * listener, and unRegisterReceiver removes both and clears the first four gamepad slots in
 * Utility.m_GamePads. When a device is removed, the listener clears the first slot whose
 * GamePadInfo matches that device id. USB permission refusals are only logged.
 */
package com.lorranex.cloudgame.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.lorranex.cloudgame.entity.GamePadInfo;

@SuppressLint("NewApi")
public class InputUtils {

	private InputUtils() {
	}

	public static final InputUtils Instance() {
		return sf_InputUtils;
	}

	private static final InputUtils sf_InputUtils = new InputUtils();

	/**
	 * Only broadcasts with this action are handled, and RegisterReceiver builds its filter from
	 * the same constant.
	 */
	private static final String ACTION_USB_PERMISSION = "cn.gloud.client.betop.USB_PERMISSION";
	private final BroadcastReceiver _USB_Receiver = new BroadcastReceiver()
    {
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action))
            {
                UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                
                if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                {
                    MyLog.i("InputUtils", "permission denied for device " + device);
                }
            }
        }
    };
	
	private final InputManager.InputDeviceListener _InputListener = new InputManager.InputDeviceListener()
    {

        @Override
        public void onInputDeviceAdded(int deviceId)
        {
            MyLog.d("InputUtils", "InputDeviceAdded: " + deviceId);
        }

        @Override
        public void onInputDeviceRemoved(int deviceId)
        {
            MyLog.d("InputUtils", "InputDeviceRemoved: " + deviceId);
            // Only slots 0 to 3 are searched and each must be non-null. The loop stops at the
            // first match, so one removal clears at most one slot.
            for (int i = 0; i < 4; i++)
            {
                GamePadInfo info = Utility.m_GamePads[i];
                if (info.isTheDeviceID(deviceId))
                {
                    MyLog.d("InputUtils", "InputDeviceRemoved:" + deviceId + " index:" + i + " name:" + info.m_Device.getName());
                    info.clear();
                    break;
                }
            }
        }

        @Override
        public void onInputDeviceChanged(int deviceId)
        {
            MyLog.d("InputUtils", "InputDeviceChanged: " + deviceId);
        }
    };
    
    public void RegisterReceiver(Context context) {
    	// NoClassDefFoundError is caught for platforms without the input device listener API; if
    	// it is thrown at the listener call, the receiver stays registered without the listener.
    	// The null handler means callbacks arrive on the calling thread's looper.
    	try {
    		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            context.registerReceiver(_USB_Receiver, filter);
            ((InputManager)context.getSystemService(Context.INPUT_SERVICE)).registerInputDeviceListener(_InputListener, null);
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		}
	}
    
    /**
     * unregisterReceiver throws IllegalArgumentException if the receiver was never registered with
     * this context. All four slots are cleared whether or not a device is attached.
     */
    public void unRegisterReceiver(Context context) {
    	context.unregisterReceiver(_USB_Receiver);
        ((InputManager)context.getSystemService(Context.INPUT_SERVICE)).unregisterInputDeviceListener(_InputListener);
        for (int i = 0; i < 4; i++)
        {
            GamePadInfo info = Utility.m_GamePads[i];
             info.clear();
        }
    }
    
}
