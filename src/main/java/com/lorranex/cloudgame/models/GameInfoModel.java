/*
 * A Response that carries one game in ret. Ret holds the type, tags and game_id, and points to a
 * Detail with names, stream settings and counters and to a Pic made of media lists. Most Detail
 * values are strings, even video sizes and bitrates; coin and max_player are its only int fields.
 */
package com.lorranex.cloudgame.models;

import java.util.List;

public class GameInfoModel extends Response{
    public Ret ret;

    public class Ret {
        public int type;
        public List<String> tag;
        public Detail detail;
        public Pic pic;
        public String game_id;
    }

    public class Detail {
        public String game_name;
        public String game_name_py;
        public String game_name_en;
        public String desc;
        public String controller;
        public String frame;
        public String developer;
        /**
         * The video sizes are strings here, and PrefAppStore's setVideoWidth and setVideoHeight
         * also take strings, so no conversion is needed between the two.
         */
        public String video_width;
        public String video_height;
        public String high_bitrate;
        public String mid_bitrate;
        public String low_bitrate;
        public String score;
        public int coin;
        public int max_player;
        public String operate;
        public String trial_time;
        public String level;
        /**
         * 0:没有保存游戏按钮
         * 1有保存游戏按钮
         */
        public String save_enabled;

        public String is_collection;
        public String uploader;
    }

    public class Pic {
        /**
         * Each Pic field is a list of strings, so one game may hold several entries of each kind.
         */
        public List<String> icon;
        public List<String> mastermap;
        public List<String> gamecovers;
        public List<String> loading;
        public List<String> controlcpic;
        public List<String> thumbnail;
        public List<String> screenshot;
        public List<String> video;

    }




}
