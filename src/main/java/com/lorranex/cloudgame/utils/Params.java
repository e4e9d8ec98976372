package com.lorranex.cloudgame.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口请求参数
 * toParamsString() gives "k1=v1&k2=v2" in the order the keys were first put, each value
 * URL-encoded as UTF-8 (null as ""). This is the plain text that DESUtils.encrypt turns into auth.
 * Putting a key again replaces its value in place.
 */
public class Params {

    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public String toParamsString() {
        return join(params);
    }

    /**
     * 支付宝订单参数：key=URL编码后的value，以 & 连接，按 map 的迭代顺序
     */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map);
    }

    private static String join(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
