/*
 * A top-level reply with its own int status; unlike the other models it does not extend Response.
 * Its ret bundles a token, a timer, a BindAccount and a Region. res, bbs and vip_validity_time are
 * typed Object, so their shape depends on the incoming data.
 */
package com.lorranex.cloudgame.models;

public class Model {


    public int status;
    public Ret ret;

    public class Ret {

        public Object res;
        public String token;
        public BindAccount bind_account;
        public Region region;
        public String timer;
        public Object bbs;
    }

    public class BindAccount{

        public int series;
        public String exp;
        public String bind_phone;
        public String mycoin;
        public String avatar;
        public String account_id;
        public Object vip_validity_time;
        public int stage;
        public String level;
        public String bind_email;
        public String nickname;
        public String vip;


    }

    /**
     * All of Region's values are strings, the ports gsm_port and speed_test_port included, and it
     * has backup variants for gsm_addr and speed_test_addr.
     */
    public class Region {
        public String status;
        public String name;
        public String speed_test_addr;
        public String note;
        public String id;
        public String level;
        public String gsm_addr;
        public String speed_test_port;
        public String gsm_addr_backup;
        public String speed_test_addr_backup;
        public String gsm_port;
    }
}
