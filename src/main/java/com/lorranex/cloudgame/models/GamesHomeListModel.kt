/*
 * Shape of a game-list response: ret holds one Ret per game. Every field is a nullable String,
 * including numeric-looking ones such as coin, score and trial_time. Each Ret has a Pic whose
 * fields are lists of strings for different image and video slots.
 */
package com.lorranex.cloudgame.models

open class GamesHomeListModel : Response() {
    /**
     * Null when the response has no list.
     */
    var ret: ArrayList<Ret>? = null


    open class Ret {
        var game_id: String? = null
        var game_name: String? = null
        var game_name_en: String? = null
        var game_name_py: String? = null
        var pic_file: String? = null //竖型图
        var sign_pic_file: String? = null //横长型图
        var type: String? = null//游戏类型
        var status: String? = null//是否可玩
        var desc: String? = null//游戏描述
        var tag: List<String>? = null//游戏标签（列表）
        var controller: String? = null//手柄功能
        var save_enabled: String? = null//是否存档
        var coin: String? = null//消耗金币
        var trial_time: String? = null//游戏试玩时长
        var score: String? = null//游戏评分
        var is_collection: String? = null//当前用户是否收藏此游戏
        var level: String? = null//游戏难度级别
        var pic: Pic? = null//游戏要展示的图片信息
    }

    /**
     * Every slot is a list, even where a single image is expected.
     */
    open class Pic {
        var loading: List<String>? = null//加载图片列表
        var controlcpic: List<String>? = null//操作方面图片
        var icon: List<String>? = null//游戏图标图片
        var gamecovers: List<String>? = null//游戏说明封面
        var mastermap: List<String>? = null//游戏顶部大图
        var video: List<String>? = null//游戏视频列表
        var thumbnail: List<String>? = null//视频缩略图
        var screenshot: List<String>? = null//游戏截图
    }
}
