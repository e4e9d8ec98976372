/*
 * A Response whose ret gives ranking counts, can_enter and expire_time as ints, and the user and
 * game ids as strings.
 */
package com.lorranex.cloudgame.models;

public class GetrankModel extends Response {


    public Ret ret;

    public class Ret {

        public int all_rank_num;
        public int rank_num;
        public int can_enter;
        public int expire_time;
        public String user_id;
        public String game_id;
    }
}
