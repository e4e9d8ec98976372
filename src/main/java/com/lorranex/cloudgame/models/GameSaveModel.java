/*
 * A Response whose ret reports is_saved as an int together with a msg string.
 */
package com.lorranex.cloudgame.models;

public class GameSaveModel extends Response {

    public Ret ret;


    public class Ret {

        /***
         * 默认0 , 重复提交为 1
         */
        public int is_saved;
        public String msg;
    }
}
