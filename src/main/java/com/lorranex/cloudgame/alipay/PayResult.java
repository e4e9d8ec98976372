/*
 * Keeps just the resultStatus and result entries of the raw map from an Alipay payment. A null map
 * leaves both null, and any other keys in the map are ignored.
 */
package com.lorranex.cloudgame.alipay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回的结果
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    /**
     * 结果码，9000 为支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * 同步返回需要验证的信息
     */
    public String getResult() {
        return result;
    }
}
