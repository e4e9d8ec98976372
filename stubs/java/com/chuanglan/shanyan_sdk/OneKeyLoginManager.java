/*
 * Plain stand-in for com.chuanglan.shanyan_sdk.OneKeyLoginManager, the Shanyan one-key login
 * SDK (a carrier sign-in service, not served on Maven Central). Written from the app's callers.
 *
 * No carrier service is reachable here: init answers that the manager is ready, getPhoneInfo
 * answers that no phone number is available, so the app's own phone + SMS code login is the way
 * in. Answers come through the callbacks on the main thread, logged when debug is on.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;

public class OneKeyLoginManager {
    private static final String TAG = "OneKeyLoginManager";
    private static final int CODE_OK = 0;
    private static final int CODE_NO_NUMBER = 1;
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean debug;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context, String appId, String appKey, InitListener listener) {
        String result = "{\"message\":\"ready, no carrier sign-in service\"}";
        log("init", CODE_OK, result);
        main.post(() -> listener.getInitStatus(CODE_OK, result));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        String result = "{\"message\":\"no phone number available\"}";
        log("getPhoneInfo", CODE_NO_NUMBER, result);
        main.post(() -> listener.getPhoneInfoStatus(CODE_NO_NUMBER, result));
    }

    private void log(String call, int code, String result) {
        if (debug) {
            Log.d(TAG, call + " -> " + code + " " + result);
        }
    }
}
