/*
 * Holds a response whose ret lists game entries, each with ids, names, level, score, coin and time
 * strings plus picture data; status and msg are inherited from Response.
 */
package com.lorranex.cloudgame.models

import java.util.ArrayList

class MineItemModel : Response() {
    /**
     * Stays null until assigned; inside this class Ret means the nested class below, not the
     * top-level Ret.
     */
    var ret: ArrayList<Ret>? = null

    open class Ret {
        var coin: String? = null
        var controller: String? = null
        var end_time: String? = null
        var game_id: String? = null
        var game_name: String? = null
        var game_name_en: String? = null
        var game_name_py: String? = null
        var level: String? = null
        /**
         * Typed as GamesHomeListModel.Pic, not the Pic nested here.
         */
        var pic: GamesHomeListModel.Pic? = null
        var pic_file: String? = null
        var score: String? = null
        var sign_pic_file: String? = null
        var trial_time: String? = null
    }

    open class Pic {
        var controlcpic: List<String>? = null
        var gamecovers: List<String>? = null
        var icon: List<String>? = null
        var loading: List<String>? = null
        var mastermap: List<String>? = null
        var screenshot: List<String>? = null
        var thumbnail: List<String>? = null
        var video: List<String>? = null
    }
}
