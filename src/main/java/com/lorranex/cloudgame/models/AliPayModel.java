/*
 * Holds ten public string fields named in snake_case, such as app_id, sign_type and biz_content,
 * and has no behavior.
 */
package com.lorranex.cloudgame.models;

public class AliPayModel {

    public String app_id;
    public String method;
    public String charset;
    public String sign_type;
    public String timestamp;
    public String version;
    public String biz_content;
    public String notify_url;
    public String sign;
    public String passback_params;
}
