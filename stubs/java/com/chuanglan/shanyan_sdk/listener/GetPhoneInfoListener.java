/*
 * Stand-in for the phone-number pre-fetch callback of the Shanyan one-key login SDK
 * (com.chuanglan.shanyan_sdk, a sign-in service not served on Maven Central): the type of the
 * lambda the app passes to OneKeyLoginManager.getPhoneInfo.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
