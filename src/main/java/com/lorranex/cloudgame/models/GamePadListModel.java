/*
 * A Response whose ret carries a uuid and a list of ListGamePad entries; each entry has status,
 * game_id, setting and its own uuid, all strings.
 */
package com.lorranex.cloudgame.models;

import java.util.List;

public class GamePadListModel extends Response{

    public Ret ret;

    public class Ret {

        public String uuid;
        public List<ListGamePad> list;

    }

    public class ListGamePad {

        public String status;
        public String game_id;
        public String setting;
        public String uuid;
    }




}
