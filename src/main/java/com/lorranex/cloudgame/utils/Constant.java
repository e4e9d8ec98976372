/*
 * Collects the app's shared string identifiers and a few integer values in one interface, so other
 * classes refer to a name instead of repeating a literal. Every field is implicitly public static
 * final. Strings and ints initialised this way are compile-time constants, so Java copies their
 * values into each class that uses them, and a changed value only takes effect in classes that are
 * recompiled. Several names share one string, which makes them interchangeable.
 */
package com.lorranex.cloudgame.utils;

public interface Constant {

    String DEVICE_LIST = "device_list";
    String UA = "ua";

    /**
     * These four values are dotted, package-style strings, unlike the short lowercase words used
     * elsewhere; anything matching on one needs the identical text, so changing a value means
     * changing every place that compares against it.
     */
    String CHANGE_PAGE_ACTION = "cn.gloud.change_game_type";
    String TO_CONVERSION_ACTION = "cn.gloud.to_conversion";
    String CENTER_ENTER_RECEIVER = "cn.gloud.centerenter.receiver";
    String SYSTEMBRODECVICE_GAME = "com.cloudgame.mobile.activities.systemgamebrodecaserecever";

    String LOGIN_TYPE = "login_type";

    String SHOW_PAGE = "show_page"; // 跳转到 显示的 页面
    String BAND_WIDTH = "band_width";

    String LOGIN = "devicelogin";// 设备登陆
    String GET_SIGN = "my_wallet_info";//获取 用户 签到 金币
    String GETUSERINFO = "getUserinfo";
    String GAME_LIST = "gamelist";// 游戏 列表 ;
    String SIGN_URL = "continuously_sign_in";// 签到 页面

    // 获取 手机验证码
    String SEND_CODE = "sendyzm";
    // 电话 号码
    String MPHONE = "phone";
    //验证码 或 邮箱号
    String VERIFY = "verify";

    /**
     * DEVICEID and DEVICE_ID hold the same string, so equals treats them as the same value
     * wherever they are compared.
     */
    String DEVICEID = "deviceid";
    String DEVICE_ID = "deviceid";

    String GSMIP = "gsmip";

    /**
     * Holds the same value as REG_PUSH further down; editing only one of them makes the two
     * differ.
     */
    String PUSH = "reg_baidu_push";



    String ACCOUNT = "account";
    String MOBILE = "mobile";
    String EMAIL = "email";
    String GSM = "gsm";
    String GSM_ID = "gsm_id";
    String PORT = "gsm_port";
    String STATUS = "status";
    String AUTH = "auth";
    String M = "c";
    String A = "a";
    String STSIP = "stsip";
    String STPORT = "stsport";
    String GSMFAIL = "gsmfail";
    String USER_ID = "user_id";

    String IMEI = "imei";
    String ISTCP = "is_tcp";
    String TOKEN = "token";
    String PLAYED = "played_games";

    String MODEL = "model";
    String MANU = "manu";

    /**
     * Two distinct ints, 70 and 72; because they are compile-time constants they can serve as
     * switch case labels.
     */
    int SURPLUS_TIME = 70;
    int SURPLUS_NO_TIME = 72;



    /**
     * A few values, such as Main, Client, Anony and Business, start with a capital letter; equals
     * is case-sensitive, so main would not match Main.
     */
    String GAME_MAIN = "Main";

    String VERSION = "res";
    String VER = "ver";

    String LOADURL = "url";
    String CLIENT = "Client";
    String ERROR = "error";

    String ANONY = "Anony";
    String DISPLAY = "display";
    String VBUF = "vbuf";
    String NET_TEST = "nettest";
    String BUSINESS = "Business";

    String ACCOUNT_ID = "account_id";

    String KBPS = "kbps";

    String CUSTOMERSERVICE = "customerservice";
    String ABOUTUS = "aboutus";

    String PACKAGE = "game_pack";
    String CARD = "card";
    String RECHARGE = "use_recharge_card";
    String CONFIG = "config";
    String FINISH = "finish";
    String GAMELIST_INTO = "gamelist_into";
    String MY_GAME = "mygames";
    String RECOMMEND = "recommends";
    String HISTORY_LIST = "history";
    String CATEGORY = "category";
    String GAME_INFO = "gameinfo";
    /**
     * The PERMISSION_ constants come in agree and disagree pairs for three names, and the values
     * in each pair differ only in their last word.
     */
    String PERMISSION_ACCESS_AGREE = "permission_access_agree";
    String PERMISSION_ACCESS_DISAGREE = "permission_access_disagree";
    String PERMISSION_MEMORY_AGREE = "permission_memory_agree";
    String PERMISSION_MEMORY_DISAGREE = "permission_memory_disagree";
    String PERMISSION_SUSPENDED_AGREE = "permission_suspended_agree";
    String PERMISSION_SUSPENDED_DISAGREE = "permission_suspended_disagree";
    String HARDWARE = "hardware";
    String CODE = "code";
    String ANNOUNCEMENTDIALOG_CODE = "announce_code";
    /**
     * Unlike most values here, the MAI_GAME constants hold upper-case text equal to their own
     * names, so case-sensitive lookups must use exactly this case.
     */
    String MAI_GAMEID = "MAI_GAMEID";
    String MAI_GAMETITLE = "MAI_GAMETITLE";
    String MAI_GAME_DEVICEID = "MAI_GAME_DEVICEID";
    String MAI_GAME_USERID = "MAI_GAME_USERID";
    String MAI_GAME_NICKNAME = "MAI_GAME_NICKNAME";
    String HWINFO = "hwinfo";
    String SETTING = "setting";
    String FIRSTFLAG = "first_flag";

    String CLIENT_VERSION = "client_ver";
    String SERIAL_ID = "serials_id";
    String ADD_SAVE = "serial_add";
    String SAVE_DEL = "save_del";
    String GET_SAVE = "get_save";
    String LAST_SAVE = "last_save";
    String AUTO_CREATE = "autonewacc";
    String SAVE_DATA = "save_data";
    String SAVE_LIST = "serial_list";
    String GET_RANK = "getrank";
    String USERLEVEL = "level";
    String EXP = "exp";
    String NEXT_EXP = "ext";
    String CPU = "cpucores";

    String BAIDU_CHANNEL = "baidu_channel";
    String BAIDU_ID = "baidu_id";
    String START_GAME_COUNT = "start_game_count";
    String REG_PUSH = "reg_baidu_push";

    String GAMETRACK = "gametrack";


    String ROWS = "rows";

    String DEVICESN = "devicesn";

    String ERROE_JNI = "error_jni";

    String CARD_HISTORY = "card_payment_list";
    String COIN_HISTORY = "coin_payment_list";
    String RMB_HISTORY = "rmb_payment_list";
    String RANDOM_CODE = "random_code";
    String RE_SELECT_SERVER = "select_server";
    String SELECT_SERVER_AFTER_BACK = "select_server_after_back";

    String REPORT = "report";
    String UNBIND = "device_unbind";
    String UNBINDDEVICE = "unbinddeviceid";
    String APP_URL = "app_url";
    String VIDEO_CODEC = "video_codec";
    /**
     * From here through REGISTER_RETURN_MAIN_Y most names come in Y/N pairs, but the values follow
     * no single pattern: most pairs end in _y and _n, while LINE_SUCCESS_INTO_Y and _N hold
     * line_success_into and line_success_quit. Go by the string, not by the suffix.
     */
    String CHANGE_LINE_Y = "change_line_y";
    String CHANGE_LINE_N = "change_line_n";
    String QUIT_LINE_Y = "quit_line_y";
    String QUIT_LINE_N = "quit_line_n";
    String LINE_SUCCESS_INTO_Y = "line_success_into";
    String LINE_SUCCESS_INTO_N = "line_success_quit";
    String GAME_START_INTO = "game_start_into";
    String LOADING_INTO = "loading_into";
    String LINE_LOADING_N = "line_loading_n";
    String LINE_CONNECTED_N = "line_connected_n";
    String GAME_START_INTO_NO = "game_await_start_into";
    String REGISTER_SENDCODE_N = "register_sendcode_n";
    String REGISTER_SENDCODE_Y = "register_sendcode_y";
    String REGISTER_RETURN_MAIN_N = "register_return_main_n";
    String REGISTER_RETURN_MAIN_Y = "register_return_main_y";

    String REGION_LIST = "regionlist";
    String REGION_ID = "region_id";
    String REGION_INFO = "region_info";
    String RECMOEEDNITEM = "recommend_item";

    String GSMID = "gsmid";
    String GSMBAK = "gsm_bak";
    String PING = "ping";

    String GAME_MODE = "mode";
    String GAMESTART = "gamestart";

    String GAME_ID = "game_id";
    String GAME_PIC = "game_pic";

    //缓存轮询服务器
    String SERVERENTITY = "server_entity";
    /**
     * ARCADE_GAME is an int rather than a string, so it is compared with == and not with equals.
     */
    int ARCADE_GAME = 2;
    String PING_DELAY = "ping_delay";
    String SAVEID = "saveid";

    String PRODUCT = "product";
    /**
     * CAT_LIST and the later GAME_CAT_LIST share the value catlist, so they are interchangeable.
     */
    String CAT_LIST = "catlist";
    String CAT_CACHE = "cat_cache";
    String FORCED = "forced";
    String GAME_COLLECT = "addcollect";
    String GAME_COLLECT_LIST = "collect";
    String CAT = "catid";


    String POSTION_FLAG = "postion_flag";
    String FIRST_ARCADE_OPEN = "first_arcade_open";
    String VIDEO_BITRATE_POSTION = "VideoBitrate";
    String ACTIVE = "active";
    String NICK = "nickname";
    String CHANGE_NICK = "modify_nick_name";
    String EMAIL_ACTIVATE = "email_activate";
    String EMAIL_VERIFY = "email_verify";
    String PHONE_ACTIVATE = "phone_activate";
    String PHONE_VERIFY = "phone_verify";
    String E_ACTIVATED = "e_activated";
    String P_ACTIVATED = "p_activated";
    String FAQ_CATIDS = "faqcatid";
    String FAQ_LIST = "faqlist";
    String TYPE_FLAG = "type_flag";
    String GAMEID = "gameid";
    String ONCLICK_MINE = "onclick_mine";
    String ONCLICK_JIAOZI_QUESTION = "onclick_jiaozi_question";


    String BUY_POINT_ID = "chargepointid";

    String PACKAGEID = "packid";
    String CHANNELID = "channelid";

    String TEST_TIME = "test_time";

    String GAME_BUTTON_SET = "gamepad_set_list";
    String SERVERREGIONID = "server_regionid";
    String SHOW_BTN = "show_btn";
    String SET_ID = "set_id";
    String NAME = "name";
    String VERSIONCODE = "version_code";
    String VERSION_DATA = "version_data";
    String PID = "pid";
    String TYPE = "type";
    String SET_XML_NAME = "yunwan_set_xml";
    String PRIVILEGE = "privilege";

    String JSON_FORMAT = "json";
    String PURCASE = "purchase";

    String PERF_KEY_VIDEO_BITRATE = "perf_key_video_bitrate";

    String ONCLICK_NICKNAMEAND_HEADICON = "onclick_nickname_and_headicon";
    String GAME_PAD_ADD = "gamepad_add";
    String GAME_PAD_SAVE = "gamepad_save";

    String GAME_PAD_CHANGE_USE = "gamepad_change_used";
    String NET_LEVEL = "net_level";

    String GAME_DETAIL = "game_detail";// 首页游戏详情
    String MAIN_PAGE_USER = "main_page_user";// 首页 用户


    //首页游戏分类请求参数
    String GAME_CAT_LIST = "catlist";

    /**
     * Each VIDEO_BITRATE_ value equals the number in its name, and they rise from 800 to 4000 in
     * declaration order, so they can be compared numerically.
     */
    int VIDEO_BITRATE_800 = 800;
    int VIDEO_BITRATE_1000 = 1000;
    int VIDEO_BITRATE_1500 = 1500;
    int VIDEO_BITRATE_2500 = 2500;
    int VIDEO_BITRATE_4000 = 4000;

}
