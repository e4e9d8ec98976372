/*
 * A Response whose ret is a list of Ret entries. Every Ret field is a string, force_update
 * included, so any number or flag arrives as text.
 */
package com.lorranex.cloudgame.models;

import java.util.List;

public class ConfigModel extends Response{
    public List<Ret> ret;

    public class Ret {
        public String key;
        public String val;
        public String pid;
        public String name;
        public String url;
        public String ver;
        public String title;
        public String desc;
        public String code;
        public String force_update;
    }
}
