/*
 * A Response with a list of Ret entries, each pairing a game_id with contact and type strings.
 */
package com.lorranex.cloudgame.models;

import java.util.List;

public class KeFuModel extends Response{
    public List<Ret> ret;


    public class Ret {
        public String game_id;
        public String contact;
        public String type;
    }
}
