package com.lorranex.cloudgame.models;

/**
 * Holds three strings only and does not extend Response.
 */
public class MultiModel {
    public String url; //链接地址
    public String title; //标题
    public String button; //按钮
}
