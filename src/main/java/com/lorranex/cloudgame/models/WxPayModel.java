/*
 * Gson fills these seven strings from the WeChat Pay JSON the server sends. Every field, timestamp
 * included, is kept as text.
 */
package com.lorranex.cloudgame.models;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数，字段名与服务端下发的 JSON 键一致；"package" 是 Java 关键字，故为 packageX。
 */
public class WxPayModel {

    public String appid;
    public String partnerid;
    public String prepayid;
    @SerializedName("package")
    public String packageX;
    public String noncestr;
    public String timestamp;
    public String sign;
}
