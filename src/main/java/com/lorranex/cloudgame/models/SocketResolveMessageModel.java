/*
 * A flat message in which every field is a string, including rank_num, all_rank_num and can_enter,
 * which GetrankModel types as int.
 */
package com.lorranex.cloudgame.models;

public class SocketResolveMessageModel {

    public String status;
    public String type;
    public String all_rank_num;
    public String rank_num;
    public String can_enter;
    public String user_id;
    public String game_id;

    public String token;
    public String device_id;

    public String startgame;
}
