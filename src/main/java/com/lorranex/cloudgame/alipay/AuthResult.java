/*
 * Builds three strings from the raw result map of an Alipay authorization. resultStatus and result
 * are copied as given. resultCode is found by splitting result on '&' and keeping the text after
 * the first '=' of the pair that starts with result_code=. A null map leaves all three fields
 * null, and so does a result with no such pair.
 */
package com.lorranex.cloudgame.alipay;

import java.util.Map;

/**
 * 支付宝授权结果：result 形如 "success=true&result_code=200&auth_code=..."
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String resultCode;

    /**
     * @param removeBrackets 为 true 时去掉取值两端的双引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (result != null) {
            // When several pairs start with result_code=, each overwrites the last, so the final
            // one wins.
            for (String pair : result.split("&")) {
                if (pair.startsWith("result_code=")) {
                    resultCode = value(pair, removeBrackets);
                }
            }
        }
    }

    private static String value(String pair, boolean removeBrackets) {
        String value = pair.substring(pair.indexOf('=') + 1);
        // The length check matters for a lone quote. For the one-character value made of just a
        // double quote, startsWith and endsWith both hold, but substring(1, 0) would throw.
        if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * 200 为授权成功
     */
    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};result={" + result + "};resultCode={" + resultCode + "}";
    }
}
