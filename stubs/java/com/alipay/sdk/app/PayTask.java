/*
 * Stand-in for com.alipay.sdk.app.PayTask of the Alipay SDK (com.alipay.sdk:alipaysdk-android,
 * served; the rest of that SDK stays the served one). The served PayTask pays through Alipay's
 * gateway (mobilegw.alipay.com) and then the Alipay app or its web cashier, none of which exists
 * here; build/android.sh leaves the served PayTask.class out so that this one is used. Billing
 * answers unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Reads the order string (key=URL-encoded value pairs joined by '&') and answers in PayTask's
     * result map (resultStatus, result, memo): 4000 (order failed) when app_id, method,
     * biz_content or sign is missing, else 6001 (left without paying: there is no cashier to pay
     * in). Never 9000.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                order.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        boolean complete = true;
        for (String key : new String[]{"app_id", "method", "biz_content", "sign"}) {
            complete &= order.get(key) != null && !order.get(key).isEmpty();
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", complete ? "6001" : "4000");
        result.put("result", "");
        result.put("memo", complete ? "用户中途取消" : "订单参数错误");
        return result;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
