/*
 * Holds the settings for one game session as public mutable fields with no validation, and
 * GameBridge.startGame hands the whole object to the native startGame. Fields start at Java
 * defaults (0, false or null) until a caller sets them, and toString renders all of them in
 * declaration order.
 */
package com.lorranex.cloudgame;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field at its default;
 * callers fill the fields one by one before passing the object on.
 */
public class GlobalInfo {
    /**
     * client type
     */
    public String client_type;
    /**
     * 是否优先使用硬解码
     */
    public boolean use_mediacodec;
    /**
     * 是否启用ffmpeg
     */
    public boolean use_ffmpeg;
    /**
     * Shares its name with the third parameter of GameBridge.switchAVC, which takes that choice as
     * a separate boxed Boolean rather than reading this field.
     */
    public boolean use_audio_hard;
    /**
     * 操作记录
     */
    public String op_token;
    /**
     * A String, while the port fields below are ints; it stays null unless set, and toString then
     * prints gs_ip='null'.
     */
    public String gs_ip;
    /**
     * gs tcp 端口
     */
    public int gs_tcp_port;
    /**
     * gs udp 端口
     */
    public int gs_udp_port;
    /**
     * 游戏id
     */
    public int game_id;
    /**
     *游戏包id
     */
     public int gamepack_id;
    /**
     * 游戏模式
     */
    public int game_mode;
    /**
     * 付费类型
     */
    public int payment_type;
    /**
     * 存档id
     */
    public int save_id;
    /**
     * 游戏序列id
     */
    public int serial_id;
    /**
     * guid uuid
     */
    public String uuid;
    /**
     * 用户id
     */
    public int account_id;
    /**
     * 登录token
     */
    public String login_token;
    /**
     * 用户昵称
     */
    public String nickname;
    /**
     * 剩余赠送金币数
     */
    public int left_gift_coin;
    /**
     * 剩余金币数
     */
    public int left_bought_coin;
    /**
     * 已经使用了的金币数
     */
    public int total_used_coin;
    /**
     * 剩余可用毫秒数
     */
    public long left_milliseconds;
    /**
     * 截至时间
     */
    public long deadline_time;
    /**
     * 游戏分辨率宽
     */
    public int video_width;
    /**
     * 游戏分辨率高
     */
    public int video_height;
    /**
     * 编码码率
     */
    public int video_bitrate;
    /**
     * 游戏帧率
     */
    public int game_fps;
    /**
     * 编码等级
     */
    public int h264_profile;
    /**
     * 游戏声音
     */
    public int sound_volume;
    /**
     * 网络速度限制
     */
    public int speed_limit;
    /**
     * 最低码率
     */
    public int low_bitrate;
    /**
     * 中间码率
     */
    public int mid_bitrate;
    /**
     * 最高码率
     */
    public int high_bitrate;
    /**
     * 最大同时支持玩家数
     */
    public int max_player;
    /**
     * These gsm_ and gs_ fields carry no comments; within this class only toString reads them,
     * printing them in this same order.
     */
    public int gsm_id;
    public int gs_id;
    public String gsm_token;
    /**
     * Stored as an int rather than a boolean, so any int value is accepted and printed as a
     * number.
     */
    public int is_leftover;
    public String gsm_ip;
    public int gsm_port;
    /**
     * 游戏渲染层左上角x坐标
     */
    public int axis_x;
    /**
     * 游戏渲染层左上角y坐标
     */
    public int axis_y;
    /**
     * Like axis_x and axis_y, these are ints defaulting to 0, and toString prints them right after
     * those two.
     */
    public int axis_w;
    public int axis_h;
    /**
     * 该游戏在平台上的价格
     */
    public int price;
    /**
     * 游戏名字
     */
    public String gameName;
    /**
     * 游戏英文名字
     */
    public String gameName_en;
    /**
     * 游戏类型
     */
    public int gameType;
    /**
     * 游戏版本
     */
    public int ver;
    /**
     * 流类型
     */
    public int streamType;
    /**
     * 视频编码选择
     */
    public int video_codec;

    /**
     * Lists every field, including login_token, op_token and gsm_token, verbatim, so whatever logs
     * this string also logs those values.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the others printed bare; for a new
        // GlobalInfo with only game_id set to 39 the output begins GlobalInfo{client_type='null',
        // use_mediacodec=false, use_ffmpeg=false and shows game_id=39 further on.
        return "GlobalInfo{" +
                "client_type='" + client_type + '\'' +
                ", use_mediacodec=" + use_mediacodec +
                ", use_ffmpeg=" + use_ffmpeg +
                ", use_audio_hard=" + use_audio_hard +
                ", op_token='" + op_token + '\'' +
                ", gs_ip='" + gs_ip + '\'' +
                ", gs_tcp_port=" + gs_tcp_port +
                ", gs_udp_port=" + gs_udp_port +
                ", game_id=" + game_id +
                ", gamepack_id=" + gamepack_id +
                ", game_mode=" + game_mode +
                ", payment_type=" + payment_type +
                ", save_id=" + save_id +
                ", serial_id=" + serial_id +
                ", uuid='" + uuid + '\'' +
                ", account_id=" + account_id +
                ", login_token='" + login_token + '\'' +
                ", nickname='" + nickname + '\'' +
                ", left_gift_coin=" + left_gift_coin +
                ", left_bought_coin=" + left_bought_coin +
                ", total_used_coin=" + total_used_coin +
                ", left_milliseconds=" + left_milliseconds +
                ", deadline_time=" + deadline_time +
                ", video_width=" + video_width +
                ", video_height=" + video_height +
                ", video_bitrate=" + video_bitrate +
                ", game_fps=" + game_fps +
                ", h264_profile=" + h264_profile +
                ", sound_volume=" + sound_volume +
                ", speed_limit=" + speed_limit +
                ", low_bitrate=" + low_bitrate +
                ", mid_bitrate=" + mid_bitrate +
                ", high_bitrate=" + high_bitrate +
                ", max_player=" + max_player +
                ", gsm_id=" + gsm_id +
                ", gs_id=" + gs_id +
                ", gsm_token='" + gsm_token + '\'' +
                ", is_leftover=" + is_leftover +
                ", gsm_ip='" + gsm_ip + '\'' +
                ", gsm_port=" + gsm_port +
                ", axis_x=" + axis_x +
                ", axis_y=" + axis_y +
                ", axis_w=" + axis_w +
                ", axis_h=" + axis_h +
                ", price=" + price +
                ", gameName='" + gameName + '\'' +
                ", gameName_en='" + gameName_en + '\'' +
                ", gameType=" + gameType +
                ", ver=" + ver +
                ", streamType=" + streamType +
                ", video_codec=" + video_codec +
                '}';
    }
}
