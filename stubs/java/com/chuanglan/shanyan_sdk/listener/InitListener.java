/*
 * Stand-in for the init callback of the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk,
 * a sign-in service not served on Maven Central): the type of the lambda the app passes to
 * OneKeyLoginManager.init.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
