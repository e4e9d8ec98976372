/*
 * Stores app and session settings in the app's default SharedPreferences, with one private key
 * constant per setting. Each setter fetches the store, writes one value through an Editor and
 * calls commit. Each getter reads the same key and falls back to a fixed default when the key was
 * never written. A key must be read with the same type it was written with, because
 * SharedPreferences getters throw ClassCastException on a type mismatch. Every method goes through
 * getSharedPreferences, so all settings share one store.
 */
package com.lorranex.cloudgame.pre;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorranex.cloudgame.R;

public class PrefAppStore {
  /**
   * Each constant's value is the key actually written to storage, so changing a value makes data
   * saved under the old key unreachable; the text must stay fixed even though the constant's name
   * may change.
   */
  private static final String GAME_LOADING = "GAME_LOADING";
  private static final String GSM_ADDR_COUSTOR = "GSM_ADDR_COUSTOR";
  private static final String GSM_ADDR_PORT_COUSTOR = "GSM_ADDR_PORT_COUSTOR";
  private static final String REGION_ID_COUSTOR = "REGION_ID_COUSTOR";
  private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
  private static final String PREF_GRNERATE_UUID = "PREF_GRNERATE_UUID";
  private static final String GAME_KEY_SET = "GAME_KEY_SET";
  private static final String GAME_PAD_UUID = "GAME_PAD_UUID";
  private static final String GAME_USERID = "GAME_USERID";
  private static final String GAME_USERID_COUSTOR = "GAME_USERID_COUSTOR";
  private static final String PREMISS_USER_COUSTOR = "PREMISS_USER_COUSTOR";
  private static final String GAME_ID = "GAME_ID";
  private static final String GAME_WIDTH = "GAME_WIDTH";
  private static final String GAME_HEIGHT = "GAME_HEIGHT";
  private static final String VIDEO_WIDTH = "VIDEO_WIDTH";
  private static final String VIDEO_HEIGHT = "VIDEO_HEIGHT";
  /**
   * The stored key text of this constant differs from its name; setVideoBitrate and
   * getVideoBitrate both go through the constant, so they stay in step.
   */
  private static final String VIDEO_BITRATE = "BETTORS";
  private static final String GSM_IP = "GSM_IP";
  private static final String GAME_TOKEN = "GAME_TOKEN";
  private static final String GAME_QQ_GROUP = "GAME_QQ_GROUP";
  private static final String QUESTION_URL = "GAME_QUESTION_URL";
  private static final String GAME_HEAD_ICON = "GAME_HEAD_ICON";
  private static final String GAME_NICK_NAME = "GAME_NICK_NAME";
  private static final String GAME_CONTROLLER = "GAME_CONTROLLER";
  private static final String USER_INFO = "USER_INFO";
  private static final String URL_DOWNLOAD = "URL_DOWNLOAD";
  private static final String TITLE_LOADING = "TITLE_LOADING";
  private static final String BUTTON_LOADING = "BUTTON_LOADING";
  private static final String PIC_LOADING = "PIC_LOADING";


  /**
   * Returns null for a null context. Every method below calls edit or a getter on the result at
   * once, so callers must pass a non-null Context or get a NullPointerException.
   */
  static SharedPreferences getSharedPreferences(Context context) {
    return context != null ? PreferenceManager.getDefaultSharedPreferences(context) : null;
  }

  /**
   * Every setter follows this pattern: get the store, open an Editor, put one value, then commit.
   * commit writes to disk on the calling thread before returning, so each setter call blocks for
   * one write.
   */
  public static void setGameLoading(Context context, String s) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(GAME_LOADING, s);
    edit.commit();
  }

  /**
   * Returns the empty string when the key was never written, so a caller cannot tell an unset
   * value from a stored empty one.
   */
  public static String getGameLoading(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getString(GAME_LOADING, "");
  }


  /**
   * The address is kept as a string and its port separately as an int under GSM_ADDR_PORT_COUSTOR,
   * so the two are written by separate calls and can each be read on their own.
   */
  public static void setGsmAddrCoustor(Context context, String ip) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(GSM_ADDR_COUSTOR, ip);
    edit.commit();
  }

  public static String getGsmAddrCoustor(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getString(GSM_ADDR_COUSTOR, "");
  }

  public static void setGsmAddrPortCoustor(Context context, int ip_port) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putInt(GSM_ADDR_PORT_COUSTOR, ip_port);
    edit.commit();
  }

  /**
   * Returns 0 if no port was ever stored.
   */
  public static int getGsmAddrPortCoustor(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getInt(GSM_ADDR_PORT_COUSTOR, 0);
  }

  //游戏尺寸宽度
  public static void setGameWidth(Context context, int width) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putInt(GAME_WIDTH, width);
    edit.commit();
  }

  /**
   * Defaults to 1280, and together with getGameHeight's 720 an untouched store yields a 1280 by
   * 720 game size.
   */
  public static int getGameWidth(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getInt(GAME_WIDTH, 1280);
  }

  public static void setGameHeight(Context context, int height) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putInt(GAME_HEIGHT, height);
    edit.commit();
  }

  public static int getGameHeight(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getInt(GAME_HEIGHT, 720);
  }

  public static void setRegionIdCoustor(Context context, String id) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(REGION_ID_COUSTOR, id);
    edit.commit();
  }

  /**
   * Unlike most getters here, this returns null rather than "" when unset, so callers must check
   * for null before using the id.
   */
  public static String getRegionIdCoustor(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getString(REGION_ID_COUSTOR, null);
  }


  public static void setPrefUniqueId(Context context, String id) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(PREF_UNIQUE_ID, id);
    edit.commit();
  }

  /**
   * Also defaults to null, as do getPrefGrnerateUuid, getGameUserId and getGameController.
   */
  public static String getPrefUniqueId(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getString(PREF_UNIQUE_ID, null);
  }

  public static void setPrefGrnerateUuid(Context context, String id) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(PREF_GRNERATE_UUID, id);
    edit.commit();
  }

  public static String getPrefGrnerateUuid(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getString(PREF_GRNERATE_UUID, null);
  }

  /**
   * The whole key set is stored as one string value; any structure inside it is left to the caller
   * to encode and decode.
   */
  public static void setGameKeySet(Context context, String keySet) {
    SharedPreferences sharedPreferences = getSharedPreferences(context);
    SharedPreferences.Editor edit = sharedPreferences.edit();
    edit.putString(GAME_KEY_SET, keySet);
    edit.commit();

  }

  /**
   * Returns "" until setGameKeySet has been called.
   */
  public static String getGameKeySet(Context context) {
    SharedPreferences sharedPreferences = getSharedPreferences(context);
    return sharedPreferences.getString(GAME_KEY_SET, "");
  }

  //存储游戏手柄的uuid
  public static void setGamePadUuid(Context context, String uuid) {
    SharedPreferences sharedPreferences = getSharedPreferences(context);
    SharedPreferences.Editor edit = sharedPreferences.edit();
    edit.putString(GAME_PAD_UUID, uuid);
    edit.commit();

  }

  //存储游戏手柄的uuid
  public static String getGamePadUuid(Context context) {
    // Returns "" when no gamepad uuid was stored.
    SharedPreferences sharedPreferences = getSharedPreferences(context);
    return sharedPreferences.getString(GAME_PAD_UUID, "");
  }

  public static void setGameUserId(Context context, String id) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(GAME_USERID, id);
    edit.commit();
  }

  /**
   * Defaults to null, while the separate getGameUseridCoustor defaults to "", so the two user id
   * keys need different empty checks.
   */
  public static String getGameUserId(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getString(GAME_USERID, null);
  }

  public static void setGameUseridCoustor(Context context, String id) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(GAME_USERID_COUSTOR, id);
    edit.commit();
  }

  public static String getGameUseridCoustor(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getString(GAME_USERID_COUSTOR, "");
  }

  /**
   * Written with putBoolean, so the key must be read with getBoolean; getPremissUserCoustor
   * returns false when it was never set.
   */
  public static void setPremissUserCoustor(Context context, boolean id) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putBoolean(PREMISS_USER_COUSTOR, id);
    edit.commit();
  }

  public static boolean getPremissUserCoustor(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getBoolean(PREMISS_USER_COUSTOR, false);
  }

  public static void setGameId(Context context, String gameId) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(GAME_ID, gameId);
    edit.commit();
  }

  /**
   * Returns "" when no game id was stored.
   */
  public static String getGameId(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getString(GAME_ID, "");
  }

  //存储视频的宽度
  public static void setVideoWidth(Context context, String width) {
    // Video size is stored as strings, unlike the int game size. The defaults "1280" and "720"
    // equal the game size defaults in value, but they live under separate keys and change
    // independently.
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(VIDEO_WIDTH, width);
    edit.commit();
  }

  public static String getVideoWidth(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getString(VIDEO_WIDTH, "1280");
  }

  //存储视频的高度
  public static void setVideoHeight(Context context, String height) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(VIDEO_HEIGHT, height);
    edit.commit();
  }

  public static String getVideoHeight(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getString(VIDEO_HEIGHT, "720");
  }

  //视频码率
  public static void setVideoBitrate(Context context, int videoBitrate) {
    // Stored as an int; getVideoBitrate returns 1000 when nothing was written.
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putInt(VIDEO_BITRATE, videoBitrate);
    edit.commit();
  }

  public static int getVideoBitrate(Context context){
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getInt(VIDEO_BITRATE,1000);
  }


  //gsm
  public static void setGsmIp(Context context, String gsm_ip) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(GSM_IP, gsm_ip);
    edit.commit();
  }

  /**
   * Returns "" when no address was stored.
   */
  public static String getGsmIp(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getString(GSM_IP, "");
  }

  //token
  public static void setGameToken(Context context, String game_token) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(GAME_TOKEN, game_token);
    edit.commit();
  }

  /**
   * An empty string, not null, means that no token is stored.
   */
  public static String getGameToken(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getString(GAME_TOKEN, "");
  }

  //qq群
  public static void setGameQqGroup(Context context, String qqGroup) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(GAME_QQ_GROUP, qqGroup);
    edit.commit();
  }

  /**
   * Returns "" when unset, as does getGameQuestionUrl.
   */
  public static String getGameQqGroup(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getString(GAME_QQ_GROUP, "");
  }

  //问卷url
  public static void setGameQuestionUrl(Context context, String url) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(QUESTION_URL, url);
    edit.commit();
  }

  public static String getGameQuestionUrl(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getString(QUESTION_URL, "");
  }


  //游戏的头像
  public static void setGameHeadIcon(Context context, String headIcon) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(GAME_HEAD_ICON, headIcon);
    edit.commit();
  }

  /**
   * Returns "" when no icon was stored.
   */
  public static String getGameHeadIcon(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getString(GAME_HEAD_ICON, "");
  }

  //游戏的昵称
  public static void setGameNickName(Context context, String nickName) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(GAME_NICK_NAME, nickName);
    edit.commit();
  }


  public static String getGameNickName(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    // The fallback argument is evaluated on every call, so the string resource is loaded even when
    // a nickname is stored, and it resolves against the context's current configuration, such as
    // its locale. This is the only getter that also uses context directly, outside
    // getSharedPreferences.
    return prefs.getString(GAME_NICK_NAME, context.getResources().getString(R.string.mine_item_group_s3));
  }

  public static void setGameController(Context context, String controller) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(GAME_CONTROLLER, controller);
    edit.commit();
  }


  public static String getGameController(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    // Returns null when no controller value was stored.
    return prefs.getString(GAME_CONTROLLER, null);
  }


  //下载地址
  public static void setUrlDownload(Context context, String url) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(URL_DOWNLOAD, url);
    edit.commit();
  }


  public static String getUrlDownload(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    // Returns "" when no value was stored.
    return prefs.getString(URL_DOWNLOAD, "");
  }
  //加载页

  //标题
  public static void setTitleLoading(Context context, String title) {
    // Title, button and picture each have their own key and are written separately, so updating
    // one leaves the other two unchanged.
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(TITLE_LOADING, title);
    edit.commit();
  }
  /**
   * Returns "" when unset, as do getButtonLoading and getPicLoading.
   */
  public static String getTitleLoading(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getString(TITLE_LOADING, "");
  }

  //按钮
  public static void setButtonLoading(Context context, String button) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(BUTTON_LOADING, button);
    edit.commit();
  }
  public static String getButtonLoading(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getString(BUTTON_LOADING, "");
  }

  //图片
  public static void setPicLoading(Context context, String url) {
    SharedPreferences prefs = getSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(PIC_LOADING, url);
    edit.commit();
  }
  public static String getPicLoading(Context context) {
    SharedPreferences prefs = getSharedPreferences(context);
    return prefs.getString(PIC_LOADING, "");
  }


}
