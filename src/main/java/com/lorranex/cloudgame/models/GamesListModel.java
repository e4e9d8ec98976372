package com.lorranex.cloudgame.models;

import java.util.List;

/**
 * Every Ret field, even position and version, is a string.
 */
public class GamesListModel extends Response{
    public List<Ret> ret;

    public class Ret {
        public String id;
        public String title;
        public String type;
        public String content;
        public String desc;
        public String pic_file;
        public String level;
        public String position;
        public String version;
    }
}
