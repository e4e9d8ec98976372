/*
 * A Response whose ret identifies one entry by name and id.
 */
package com.lorranex.cloudgame.models;

public class LastSaveModel extends Response {


    public Ret ret;

    public class Ret {

        public String name;
        public String id;
    }
}
