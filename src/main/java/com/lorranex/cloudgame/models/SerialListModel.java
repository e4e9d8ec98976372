/*
 * A Response whose ret is a list of Ret entries, each with create_time, name, id, count and its
 * own list of Saves. count is a string, and no code ties it to the size of saves. Every Saves
 * field is also a string, including sizes, hashes and times.
 */
package com.lorranex.cloudgame.models;

import java.util.List;

public class SerialListModel extends Response {
    public List<Ret> ret;
    public class Ret {
        public String create_time;
        public String name;
        public String id;
        public String count;
        public List<Saves> saves;
    }
    public class Saves{
            public String content_hash;
            public String serial_id;
            public String upload_time;
            public String game_mode;
            public String gs_report_time;
            public String compressed_size;
            public String derived_from;
            public String create_time;
            public String derived_count;
            public String id;
            public String compressed_md5;
    }
}
