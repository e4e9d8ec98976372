/*
 * Gathers device identifiers and turns Android gamepad input into a four-slot controller model
 * with button flag values. getGenerateUUID returns a stored ID. It computes that ID once through
 * GenerateUUID, which falls back to UniqueRandomID's stored random UUID when the Android ID is
 * short or a lookup throws. getMac picks one of three MAC readers by API level. For input,
 * getCorrectKeyCode first calls getGamePadUserIndex, which gives a new gamepad the first free slot
 * in the shared m_GamePads array and sets that slot's axis-based mode flags, and then rewrites the
 * key code from the device name and hardware scan code.
 */
package com.lorranex.cloudgame.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lorranex.cloudgame.entity.GamePadInfo;
import com.lorranex.cloudgame.pre.PrefAppStore;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class Utility {
    /**
     * The D-pad, start/back, stick-click, shoulder and face values below each occupy their own
     * bit, so they can be ORed into one mask; for example, DPAD_UP together with A gives 0x1001.
     */
    public static final int XINPUT_GAMEPAD_DPAD_UP = 0x00000001;
    public static final int XINPUT_GAMEPAD_DPAD_DOWN = 0x00000002;
    public static final int XINPUT_GAMEPAD_DPAD_LEFT = 0x00000004;
    public static final int XINPUT_GAMEPAD_DPAD_RIGHT = 0x00000008;
    public static final int XINPUT_GAMEPAD_START = 0x00000010;
    public static final int XINPUT_GAMEPAD_BACK = 0x00000020;
    public static final int XINPUT_GAMEPAD_LEFT_THUMB = 0x00000040;
    public static final int XINPUT_GAMEPAD_RIGHT_THUMB = 0x00000080;
    public static final int XINPUT_GAMEPAD_LEFT_SHOULDER = 0x00000100;
    public static final int XINPUT_GAMEPAD_RIGHT_SHOULDER = 0x00000200;

    /**
     * Trigger codes, the values that L2/R2 and BUTTON_7/BUTTON_8 resolve to in m_GamePadMap.
     */
    public static final int XINPUT_GAMEPAD_LEFT_TRIGGER = 0x00100000;
    public static final int XINPUT_GAMEPAD_RIGHT_TRIGGER = 0x00100001;

    /**
     * Face button flags; KEYCODE_BUTTON_1 to BUTTON_4 in m_GamePadMap reuse these in the order Y,
     * B, A, X.
     */
    public static final int XINPUT_GAMEPAD_A = 0x00001000;
    public static final int XINPUT_GAMEPAD_B = 0x00002000;
    public static final int XINPUT_GAMEPAD_X = 0x00004000;
    public static final int XINPUT_GAMEPAD_Y = 0x00008000;

    //考虑到 gamepad 已有复数的情况。现在考虑各种情况都要支持1,2,3,4个的情况
    public static GamePadInfo[] m_GamePads = new GamePadInfo[4];

    /**
     * Maps an Android key code to one of the flag values above and is filled once in the static
     * initializer. Both the named gamepad key codes and the numbered BUTTON_1 to BUTTON_12 codes
     * are entered, so several key codes share one flag. A get without a default returns 0 for a
     * key code that isn't in the map.
     */
    public static SparseIntArray m_GamePadMap = new SparseIntArray();

    /**
     * Builds a device-bound UUID string. The high 64 bits are the Android ID's hash, and the low
     * 64 bits pack the device ID hash above the SIM serial hash. An Android ID shorter than 10
     * characters, or any exception along the way, sends the result to UniqueRandomID instead.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String GenerateUUID(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            String DEVICE_ID = tm.getDeviceId();//获取设备ID
            // Concatenating with "" turns a null into the text "null", so the hashCode calls below
            // never see a null reference.
            String deviceId = "" + DEVICE_ID;

            String SIM_SERIAL = tm.getSimSerialNumber();//获取SIM卡序列号
            String simSerial = "" + SIM_SERIAL;
            //加载AndroidID
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            androidId = ("" + androidId);
            // On API 26 and above the IMEI is also read into the static imei field; it takes no
            // part in the UUID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei();
            }
            MyLog.i("获取配置信息参数 UUID", "___deviceId:" + DEVICE_ID + " SimSerialNumber:" + SIM_SERIAL + " androidId:" + androidId + "  serialNumber:" + getSerialNumber() + "  SerialNumbers:" + android.os.Build.SERIAL);
            // A missing Android ID becomes the 4-character text "null" above, which is under 10
            // and so falls back to the stored random ID.
            if (androidId.isEmpty() || androidId.length() < 10) {
                return UniqueRandomID(context);
            }

            //使用 androidId、设备ID 和 SIM卡序列号生成UUID
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | simSerial.hashCode());
            MyLog.i("获取配置信息参数 UUID", "deviceUuid :" + deviceUuid);
            return deviceUuid.toString();


        } catch (Exception e) {
            e.printStackTrace();
            MyLog.i("获取配置信息参数 UUID", "eee :" + e);
            return UniqueRandomID(context);

        }
    }

    /**
     * First call computes GenerateUUID and stores it, and later calls return the stored value, so
     * the ID stays the same even if the Android ID or SIM changes. A null or empty stored value
     * counts as missing and triggers a fresh computation.
     */
    public static String getGenerateUUID(Context context) {
        String generateUuid = PrefAppStore.getPrefGrnerateUuid(context);
        if (generateUuid != null && !generateUuid.isEmpty()) {
            return generateUuid;
        }
        String uuid = GenerateUUID(context);
        PrefAppStore.setPrefGrnerateUuid(context, uuid);
        return uuid;
    }

    /**
     * Chooses a MAC reader by API level: below 23 WifiManager, exactly 23 the wlan0 sysfs file,
     * and 24 and up the network interface list. These three ranges cover every level. The first
     * two readers can return null, so callers must handle null as well as empty.
     */
    public static String getMac(Context context) {
        // 6.0以下
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getMacDefault(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return getMacAddress();
        } // 7.0 以上
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getMacFromHardware();
        }
        return "";

    }

    /**
     * Runs cat on the wlan0 address file and returns the first line it prints, trimmed. The result
     * is null when the process prints nothing or can't be started. The loop breaks after the first
     * line it reads.
     */
    public static String getMacAddress() {
        String macAddress = null;

        try {
            String s = "cat " + "/sys/class/net/wlan0/address";
            Process p = Runtime.getRuntime().exec(s);
            InputStreamReader ir = new InputStreamReader(p.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String str = "";
            while (str != null) {
                str = input.readLine();
                if (str != null) {
                    macAddress = str.trim();
                    break;
                }
            }
            input.close();
            p.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return macAddress;
    }

    /**
     * Android 6.0 以下获取Mac地址
     */
    @SuppressLint("HardwareIds")
    public static String getMacDefault(Context context) {
        String mac = "";
        if (context == null) {
            return mac;
        }

        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        try {
            // A throw here leaves info null, which the next check turns into a null return.
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            return null;
        }
        mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            // The English locale keeps hex letter case-mapping independent of the device's
            // language settings.
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * Android 7.0之后获取Mac地址
     * 遍历循环所有的网络接口，找到接口是 wlan0
     */
    public static String getMacFromHardware() {
        // Walks the network interfaces and stops at the first one named wlan0; other names are
        // skipped, and a list with no wlan0 yields an empty string.
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equals("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                // A null hardware address on wlan0 ends the search with an empty string; the
                // remaining interfaces are not checked.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits plus a colon. For example, bytes
                    // 0x0A and -1 give "0A:FF:", because Formatter widens a negative Byte by
                    // adding 256.
                    res1.append(String.format("%02X:", b));
                }
                // The trailing colon is removed only when something was appended, which avoids
                // deleteCharAt(-1) on an empty address.
                if (!TextUtils.isEmpty(res1)) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 通过反射读取系统属性 ro.serialno
     */
    @SuppressLint("PrivateApi")
    public static String getSerialNumber() {
        String serial = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }


    /**
     * Process-wide copy of the random fallback ID; it is reloaded from preferences on every
     * UniqueRandomID call.
     */
    private static String uniqueID = null;


    /**
     * Returns the stored random UUID, or creates, stores and returns a new one. The method is
     * synchronized on the class so two concurrent first calls can't each store a different ID.
     * Only a null from the store counts as missing here.
     */
    public synchronized static String UniqueRandomID(Context context) {

        uniqueID = PrefAppStore.getPrefUniqueId(context);
        if (uniqueID == null) {
            uniqueID = UUID.randomUUID().toString();
            PrefAppStore.setPrefUniqueId(context, uniqueID);

        }
        return uniqueID;

    }


    /**
     * Counts entries under the CPU sysfs directory whose whole name is "cpu" followed by digits.
     * For example, cpu0 to cpu7 give 8, while entries such as cpufreq don't match. If listFiles
     * returns null, reading files.length throws and the catch returns 1.
     */
    public static int getNumCores() {
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {

                    //Check if filename is "cpu", followed by digits
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;

                }

            });

            // Return the number of cores (virtual CPU devices)
            return files.length;

        } catch (Exception e) {
            // Default to return 1 core
            return 1;
        }

    }

    /**
     * Tag for getCorrectKeyCode's log lines.
     */
    static private String LogTag = "Utility";

    static {
        // Fills all four slots up front so getGamePadUserIndex can read m_Device on any slot
        // directly; a slot counts as free while its m_Device is null.
        for (int i = 0; i < 4; i++) {
            m_GamePads[i] = new GamePadInfo();
        }

        // append works like put when a key isn't larger than every existing key, so the key codes
        // here land correctly in any order.
        m_GamePadMap.append(KeyEvent.KEYCODE_DPAD_UP, XINPUT_GAMEPAD_DPAD_UP);
        m_GamePadMap.append(KeyEvent.KEYCODE_DPAD_DOWN, XINPUT_GAMEPAD_DPAD_DOWN);
        m_GamePadMap.append(KeyEvent.KEYCODE_DPAD_LEFT, XINPUT_GAMEPAD_DPAD_LEFT);
        m_GamePadMap.append(KeyEvent.KEYCODE_DPAD_RIGHT, XINPUT_GAMEPAD_DPAD_RIGHT);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_START, XINPUT_GAMEPAD_START);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_SELECT, XINPUT_GAMEPAD_BACK);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_THUMBL, XINPUT_GAMEPAD_LEFT_THUMB);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_THUMBR, XINPUT_GAMEPAD_RIGHT_THUMB);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_L1, XINPUT_GAMEPAD_LEFT_SHOULDER);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_R1, XINPUT_GAMEPAD_RIGHT_SHOULDER);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_L2, XINPUT_GAMEPAD_LEFT_TRIGGER);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_R2, XINPUT_GAMEPAD_RIGHT_TRIGGER);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_A, XINPUT_GAMEPAD_A);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_B, XINPUT_GAMEPAD_B);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_X, XINPUT_GAMEPAD_X);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_Y, XINPUT_GAMEPAD_Y);
        //Xbox
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_1, XINPUT_GAMEPAD_Y);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_2, XINPUT_GAMEPAD_B);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_3, XINPUT_GAMEPAD_A);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_4, XINPUT_GAMEPAD_X);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_5, XINPUT_GAMEPAD_LEFT_SHOULDER);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_6, XINPUT_GAMEPAD_RIGHT_SHOULDER);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_7, XINPUT_GAMEPAD_LEFT_TRIGGER);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_8, XINPUT_GAMEPAD_RIGHT_TRIGGER);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_9, XINPUT_GAMEPAD_BACK);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_10, XINPUT_GAMEPAD_START);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_11, XINPUT_GAMEPAD_LEFT_THUMB);
        m_GamePadMap.append(KeyEvent.KEYCODE_BUTTON_12, XINPUT_GAMEPAD_RIGHT_THUMB);
    }

    // 这个方法里面可以多次调用
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static int getGamePadUserIndex(InputDevice m_Device) {
        if (m_Device == null) //断开的情况下有这种情况
        {
            return -1;
        }
        String corrected_name = "";//名称
        // A StackOverflowError from getName is swallowed and leaves the name empty, so every
        // name-based check below misses.
        try {
            if (m_Device != null && m_Device.getName() != null) {

                corrected_name = m_Device.getName().toLowerCase();//所有小写
            }
            MyLog.d("手柄名称：       》》", corrected_name);
        } catch (StackOverflowError e) {

        }
        // Both source bits must be set; a device with only one of them is treated as player 0
        // without taking a slot. Within this branch, a gpio-keys name is also player 0.
        if (((m_Device.getSources() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) &&
                ((m_Device.getSources() & InputDevice.SOURCE_GAMEPAD) != 0))//如果不是手柄，使用用户0处理
        {
            if (corrected_name.contains("gpio-keys")) {
                return 0;
            }
            int user_index = 0;
            int null_index = -1; //空闲位置，范围 0-3，一共4个用户
            // One pass finds both an existing slot with the same device id, breaking early, and
            // the lowest free slot. For example, slots [A, free, B, free] and a new device C end
            // with user_index 4 and null_index 1. An existing match wins even when a lower slot is
            // free.
            for (user_index = 0; user_index < 4; user_index++) {
                if ((m_GamePads[user_index].m_Device != null) &&
                        (m_GamePads[user_index].m_Device.getId() == m_Device.getId())) {
                    break; //已经存在，退出
                }

                if ((m_GamePads[user_index].m_Device == null) &&
                        (null_index == -1)) //空闲的选择第一个
                {
                    null_index = user_index;
                }
            }
            // 4 means the loop ran to the end without a match.
            if (user_index == 4) //没有找到已存在的设备
            {
                user_index = -1;
            }
            if ((user_index == -1) && (null_index != -1)) //搜索完所有，如果没有找到。选择新的游戏杆指定的控制id
            {
                if ((m_GamePads[null_index].m_Device == null) &&
                        (m_Device != null)) {
                    user_index = null_index;
                    m_GamePads[user_index].m_Device = m_Device;
                    int rxryrz_count = 0;
                    int ltrt_count = 0;
                    int gas_break_throttle_count = 0;
                    // Only joystick-class ranges are tallied, and only the listed axes; these
                    // three counts decide the profile chosen below.
                    for (InputDevice.MotionRange range : m_Device.getMotionRanges()) {
                        if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {

                            Log.v("AXIS>>>>", "===" + range.getAxis());

                            switch (range.getAxis()) {
                                case MotionEvent.AXIS_GAS:
                                case MotionEvent.AXIS_BRAKE:
                                case MotionEvent.AXIS_THROTTLE:
                                    gas_break_throttle_count += 1;
                                    break;
                                case MotionEvent.AXIS_RZ:
                                case MotionEvent.AXIS_RX:
                                case MotionEvent.AXIS_RY:
                                    rxryrz_count += 1;
                                    break;
                                case MotionEvent.AXIS_LTRIGGER:
                                case MotionEvent.AXIS_RTRIGGER:
                                    ltrt_count += 1;
                                    break;
                            }
                        }
                    }

                    // A name containing x-box takes mode 1 whatever the axis counts, with the
                    // right-stick and analog-trigger flags set only for exactly 3 of RX/RY/RZ and
                    // both L/R triggers. With no gas/brake/throttle axis the device gets mode 3
                    // (logitech g920) or mode 0. Devices with such an axis, and the flydigi and
                    // broadcom names, get mode 2.
                    if (corrected_name.contains("x-box")) {
                        m_GamePads[null_index].m_mode = 1;
                        m_GamePads[null_index].m_brakeOnLeft = true;
                        m_GamePads[null_index].m_dropGasBrake = false;
                        m_GamePads[null_index].m_hasRXRYRZ = false;
                        m_GamePads[null_index].m_hasLTRT = false;

                        if (rxryrz_count == 3) {
                            m_GamePads[null_index].m_hasRXRYRZ = true;
                        }
                        if (ltrt_count == 2) {
                            m_GamePads[null_index].m_hasLTRT = true;
                        }
                    } else if ((gas_break_throttle_count < 1) && (!corrected_name.contains("flydigi motionelf x9")) &&
                            (!corrected_name.contains("broadcom bluetooth hid"))
                    ) {
                        // For this name m_hasLTRT ends up true whatever the trigger count, while
                        // m_hasRXRYRZ still needs all three right-side axes.
                        if (corrected_name.contains("logitech g920")) {
                            m_GamePads[null_index].m_mode = 3;

                            MyLog.e("逻辑G920>>>", "rxryrz_count===" + rxryrz_count + "    ltrt_count==" + ltrt_count + "   gas_break_throttle_count==" + gas_break_throttle_count);
                            m_GamePads[null_index].m_brakeOnLeft = true;
                            m_GamePads[null_index].m_dropGasBrake = false;
                            m_GamePads[null_index].m_hasRXRYRZ = false;
                            m_GamePads[null_index].m_hasLTRT = true;
                            if (rxryrz_count == 3) {
                                m_GamePads[null_index].m_hasRXRYRZ = true;
                            }
                            if (ltrt_count == 2) {
                                m_GamePads[null_index].m_hasLTRT = true;
                            }
                        } else {
                            m_GamePads[null_index].m_mode = 0;
                            m_GamePads[null_index].m_hasRXRYRZ = false;
                            m_GamePads[null_index].m_hasLTRT = false;
                            m_GamePads[null_index].m_brakeOnLeft = true;
                            m_GamePads[null_index].m_dropGasBrake = false;
                        }
                    } else {
                        // Mode 2 name adjustments: wamo clears m_brakeOnLeft, and betop or memsart
                        // set m_dropGasBrake.
                        m_GamePads[null_index].m_mode = 2;
                        m_GamePads[null_index].m_hasRXRYRZ = false;
                        m_GamePads[null_index].m_hasLTRT = false;
                        m_GamePads[null_index].m_brakeOnLeft = true;
                        m_GamePads[null_index].m_dropGasBrake = false;

                        if (corrected_name.contains("wamo")) {
                            m_GamePads[null_index].m_brakeOnLeft = false;
                        }
                        if (corrected_name.contains("betop") || corrected_name.contains("memsart")) {
                            m_GamePads[null_index].m_dropGasBrake = true;
                        }
                    }
                }
            }

            // Logs only when a slot was found; -1 skips the log and is returned below.
            if (user_index >= 0 && user_index < 4) {
                MyLog.i("getGamePadUserIndex",
                        "device:" + m_Device.getId() + " device:" + m_Device.getName() +
                                " null_index:" + null_index + " user_index:" + user_index +
                                " mode:" + m_GamePads[user_index].m_mode + " rxryrz:" +
                                m_GamePads[user_index].m_hasRXRYRZ + " ltrt:" + m_GamePads[user_index].m_hasLTRT);
            }
            return user_index;
        } else //否则使用用户0处理
        {
            MyLog.i("getGamePadUserIndex", "not joystick. treat as user 0.");
            return 0;
        }
    }

    /**
     * 根据设备名称和硬件扫描码修正按键码
     */
    public static int getCorrectKeyCode(KeyEvent event) {
        int ret_keycode;//返回的按键码
        int key_code = event.getKeyCode();//原始按键码
        int scan_code = event.getScanCode();//硬件扫描码

        String corrected_name = "";//名称

        // This call registers the device before any remapping. A -1 result, from a null device or
        // all four slots full, returns the raw key code unchanged.
        int user_index = getGamePadUserIndex(event.getDevice());
        if (user_index == -1) {
            return key_code;
        }
        try {
            if (event.getDevice() != null && event.getDevice().getName() != null) {
                corrected_name = event.getDevice().getName().toLowerCase();//所有小写
            }
        } catch (StackOverflowError e) {

        }
        ret_keycode = key_code;//默认使用原始按键码
        // Shared scan-code table for these four names. The litestar and qanba overrides inside
        // each case swap the face buttons, and for qanba also the left and right shoulders and
        // triggers. For example, scan 304 gives Y for btp-2185, X for litestar ls pc controller
        // and A for hjc qanba joystick plus. Scan codes outside 304 to 315 keep the original key
        // code.
        if (corrected_name.contains("btp-2185")
                || corrected_name.contains("hjc game [betop controller]")
                || corrected_name.contains("litestar ls pc controller")
                || corrected_name.contains("hjc qanba joystick plus")) {
            switch (scan_code) {
                case 304:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_Y;
                    if (corrected_name.contains("litestar")) {
                        ret_keycode = KeyEvent.KEYCODE_BUTTON_X;
                    }
                    if (corrected_name.contains("logitech")) {
                        ret_keycode = KeyEvent.KEYCODE_BUTTON_X;
                    }
                    if (corrected_name.contains("hjc qanba joystick plus")) {
                        ret_keycode = KeyEvent.KEYCODE_BUTTON_A;
                    }
                    break;
                case 305:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_B;
                    if (corrected_name.contains("litestar")) {
                        ret_keycode = KeyEvent.KEYCODE_BUTTON_A;
                    }
                    if (corrected_name.contains("logitech")) {
                        ret_keycode = KeyEvent.KEYCODE_BUTTON_A;
                    }
                    break;
                case 306:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_A;
                    if (corrected_name.contains("litestar")) {
                        ret_keycode = KeyEvent.KEYCODE_BUTTON_B;
                    }
                    if (corrected_name.contains("logitech")) {
                        ret_keycode = KeyEvent.KEYCODE_BUTTON_B;
                    }
                    if (corrected_name.contains("hjc qanba joystick plus")) {
                        ret_keycode = KeyEvent.KEYCODE_BUTTON_X;
                    }
                    break;
                case 307:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_X;
                    if (corrected_name.contains("litestar")) {
                        ret_keycode = KeyEvent.KEYCODE_BUTTON_Y;
                    }
                    if (corrected_name.contains("logitech")) {
                        ret_keycode = KeyEvent.KEYCODE_BUTTON_Y;
                    }
                    if (corrected_name.contains("hjc qanba joystick plus")) {
                        ret_keycode = KeyEvent.KEYCODE_BUTTON_Y;
                    }
                    break;
                case 308:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_L1;
                    if (corrected_name.contains("hjc qanba joystick plus")) {
                        ret_keycode = KeyEvent.KEYCODE_BUTTON_R1;
                    }
                    break;
                case 309:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_R1;
                    if (corrected_name.contains("hjc qanba joystick plus")) {
                        ret_keycode = KeyEvent.KEYCODE_BUTTON_L1;
                    }
                    break;
                case 310:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_L2;
                    if (corrected_name.contains("hjc qanba joystick plus")) {
                        ret_keycode = KeyEvent.KEYCODE_BUTTON_R2;
                    }
                    break;
                case 311:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_R2;
                    if (corrected_name.contains("hjc qanba joystick plus")) {
                        ret_keycode = KeyEvent.KEYCODE_BUTTON_L2;
                    }
                    break;
                case 312:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_SELECT;
                    break;
                case 313:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_START;
                    break;
                case 314:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_THUMBL;
                    break;
                case 315:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_THUMBR;
                    break;
                default:
                    break;
            }
        }
        // Allow Alibaba Keyboard to operate the Game
        if (corrected_name.contains("alitv-vkeyboard")) { //adjust scancodes
            switch (scan_code) { // 将输入的Alibaba键盘扫描代码转换为映射虚拟控制器的预期扫描代码。
                case 1:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_A;//ESC
                    break;
                case 28:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_B;//回车
                    break;
                case 304:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_Y;
                    break;
                case 312:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_SELECT;
                    break;
                case 307:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_X;
                    break;
                case 313:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_START;
                    break;
                case 309:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_R1;
                    break;
                case 310:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_L1;
                    break;
            }
        }
        // Logitech G29
        if (corrected_name.contains("logitech g29")) {
            switch (scan_code) {


                case 288:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_X;
                    break;
                case 291:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_Y;
                    break;
                case 289:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_A;
                    break;
                case 290:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_B;
                    break;
                case 304:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_X;
                    break;
                case 305:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_A;
                    break;
                case 306:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_B;
                    break;
                case 307:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_Y;
                    break;
                case 308:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_L1;
                    break;
                case 309:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_R1;
                    break;
                case 310:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_L2;
                    break;
                case 311:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_R2;
                    break;
                case 312:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_SELECT;
                    break;
                case 314:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_THUMBL;
                    break;
                case 313:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_START;
                    break;
                case 315:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_THUMBR;
                    break;
            }
        }


        // Logitech G920
        if (corrected_name.contains("logitech g920")) {
            switch (scan_code) {

                case 288:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_A;
                    break;
                case 289:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_B;
                    break;
                case 290:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_X;
                    break;
                case 291:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_Y;
                    break;


                case 292:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_R1;
                    break;
                case 293:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_L1;
                    break;
                case 294:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_START;
                    break;
                case 295:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_SELECT;
                    break;
                case 296:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_THUMBR;
                    break;
                case 297:
                    ret_keycode = KeyEvent.KEYCODE_BUTTON_THUMBL;
                    break;
            }
        }


        // GPIO 返回键
        if (scan_code == 158 && corrected_name.contains("gpio-keys")) {
            ret_keycode = KeyEvent.KEYCODE_BUTTON_SELECT;
        }

        // 手柄的返回键映射为 SELECT
        if (((event.getSource() & InputDevice.SOURCE_GAMEPAD) != 0) && ret_keycode == KeyEvent.KEYCODE_BACK) {
            ret_keycode = KeyEvent.KEYCODE_BUTTON_SELECT;
        }
        // Fallback for codes still 0: scan codes 288 to 299 map in order onto BUTTON_1 to
        // BUTTON_12. For example, scan 290 gives BUTTON_1 + 2, which is BUTTON_3. It applies only
        // to joystick-class sources or a betop name.
        if ((ret_keycode == 0) && (scan_code >= 288) && (scan_code <= 299)) //Gamepad key
        {
            if ((((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) ||
                    corrected_name.contains("betop"))) {
                ret_keycode = scan_code - 288 + KeyEvent.KEYCODE_BUTTON_1;
            }
        }

        // 将键盘 F1-F12 的扫描码映射为 KEYCODE_F1-F12（131-142）
        if ((scan_code >= 59) && (scan_code <= 68)) {
            ret_keycode = KeyEvent.KEYCODE_F1 + (scan_code - 59);//Key event F1-F10
        } else if ((scan_code == 87) || (scan_code == 88)) {
            ret_keycode = KeyEvent.KEYCODE_F11 + (scan_code - 87);//Key event F11、F12
        }

        // Last fallback, only for keyboard-source events still at 0 with a nonzero scan code: a
        // fixed table from scan code to key code. Unlisted scan codes stay 0 and are logged below
        // as unknown.
        if ((ret_keycode == 0) && (scan_code != 0) && ((event.getSource() & InputDevice.SOURCE_KEYBOARD) != 0)) {
            MyLog.d(LogTag, "键盘：：：" + ret_keycode);
            switch (scan_code) {
                case 1:
                    ret_keycode = 111;
                    break;
                case 14:
                    ret_keycode = 112;
                    break;
                case 29:
                    ret_keycode = 113;
                    break;
                case 55:
                    ret_keycode = 155;
                    break;
                case 58:
                    ret_keycode = 115;
                    break;
                case 119:
                    ret_keycode = 121;
                    break;
                case 110:
                    ret_keycode = 124;
                    break;
                case 111:
                    ret_keycode = 67;
                    break;
                case 19:
                    ret_keycode = 38;
                    break;
                case 20:
                    ret_keycode = 40;
                    break;
                case 21:
                    ret_keycode = 37;
                    break;
                case 22:
                    ret_keycode = 39;
                    break;
                case 69:
                    ret_keycode = 143;
                    break;
                case 70:
                    ret_keycode = 116;
                    break;
                case 71:
                    ret_keycode = 151;
                    break;
                case 72:
                    ret_keycode = 152;
                    break;
                case 73:
                    ret_keycode = 153;
                    break;
                case 74:
                    ret_keycode = 156;
                    break;
                case 75:
                    ret_keycode = 148;
                    break;
                case 76:
                    ret_keycode = 149;
                    break;
                case 77:
                    ret_keycode = 150;
                    break;
                case 78:
                    ret_keycode = 157;
                    break;
                case 79:
                    ret_keycode = 145;
                    break;
                case 80:
                    ret_keycode = 146;
                    break;
                case 81:
                    ret_keycode = 147;
                    break;
                case 82:
                    ret_keycode = 144;
                    break;
                case 83:
                    ret_keycode = 158;
                    break;
                case 96:
                    ret_keycode = 160;
                    break;
                case 97:
                    ret_keycode = 114;
                    break;
                case 98:
                    ret_keycode = 154;
                    break;
                case 99:
                    ret_keycode = 120;
                    break;
                default:
                    break;
            }
        }
        // A zero result is still returned to the caller after this log line.
        if (ret_keycode == 0) {
            MyLog.e(LogTag, "unknown key event. scancode:" + scan_code);
        }

        MyLog.i(LogTag, "getKeyCodeFromScanCode. original keyCode:" + key_code + " scanCode:" + scan_code + " corrected keyCode:" + ret_keycode + " source:" + event.getSource());

        return ret_keycode;
    }

    /**
     * Written in this class only by GenerateUUID, on API 26 and above.
     */
    public static String imei = "";

}
