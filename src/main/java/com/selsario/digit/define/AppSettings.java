/*
 * Keeps the app's settings in public fields and mirrors each one to a SharedPreferences key.
 * persistLoad copies every stored value into the fields, using a default when a key is absent.
 * Callers then read or change the fields directly, and persistSave writes all of them back in one
 * synchronous commit. clear removes every key this class declares, while LogoutClear removes only
 * a subset. Both clear methods touch storage only, so the fields keep their values until
 * persistLoad runs again; the same SharedPreferences instance has to be passed to every method for
 * these to line up.
 */
package com.selsario.digit.define;

import android.content.SharedPreferences;

/**
 * 基础设置，所有设置值都存放在 SharedPreferences 里面，
 * 这里是保存的地方，设置这些值。方便使用的时候调用。
 */
public class AppSettings {
    /**
     * The key strings are the storage names. Changing one makes persistLoad miss the value already
     * stored under the old name and fall back to its default, so keep them as they are even where
     * the spelling differs from the field name, as with DARK_MODEL.
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_FORMHASH = "formhash";
    private static final String KEY_UID = "uid";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PUSH = "push";
    private static final String KEY_SPLASH_EXPIRED = "splash_expired";
    private static final String KEY_SPLASH_VERSION = "splash_version";
    private static final String KEY_SPLASH_PATH = "splash_path";
    private static final String KEY_SINA_UID = "sina_uid";
    private static final String KEY_SINA_USERNAME = "sina_username";
    private static final String KEY_PSD_WEAK = "psd_weak";
    private static final String PHONE = "phone";
    private static final String KEY_BRIGHTNESS = "brightness";
    private static final String KEY_APP_FIRST_RUN = "appfirstrun";
    private static final String KEY_SAVE_FLOW = "saveflow";
    private static final String KEY_SAVE_FLOW_STATE = "saveflow_state";
    private static final String KEY_SAVE_FLOW_QUEST = "saveflow_quest";
    private static final String KEY_APP_FIRST_RUN_FOR_SAVE_FLOW = "appfirstrunforsaveflow";
    private static final String SYSTEM_MSG_SHOW = "system_msg_show";
    private static final String SYSTEM_MSG_AID = "system_msg_aid";
    private static final String THREAD_NUM = "thread_num";
    private static final String FAVOURITE_NUM = "favourite_num";
    private static final String ATTENTION_NUM = "attention_num";
    private static final String GROUP_ID = "groupid";
    private static final String CDN_IMG = "cdn_img";
    private static final String DARK_MODEL = "dark_medel";
    private static final String SHUAI_MSG_SHOW = "shuai_msg_show";
    private static final String SHUAI_MSG_AID = "shuai_msg_aid";
    private static final String HISTORY_EMOJI = "history_emoji";//emoji 表情最近使用
    private static final String SKIN_TYPE = "skin_type";//皮肤
    private static final String REPLY_DRAFT = "reply_draft";
    private static final String AUTO_OFFLINE_DOWNLOAD = "auto_offline_download";//开启离线缓存
    private static final String OFFLINE_DOWNLOAD_NUM = "offline_download_num";//离线下载数量
    private static final String GROUP_NAME = "groupname";
    private static final String LAUNCH_PIC_URL = "launch_pic_url";//启动图片地址
    private static final String CLOSE_DAILY_SPEECH_TIME = "close_daily_speech_time";
    private static final String LAUNCH_MORE_URL = "launch_more_url";//启动更多地址
    private static final String WECHAT_USER_NAME = "wechat_user_name";
    private static final String WECHAT_BOUND = "wechat_bound";
    private static final String WEIBO_USER_NAME = "weibo_user_name";
    private static final String WEIBO_BOUND = "weibo_bound";
    private static final String APP_INTRO_CLOSE = "appintro_close";//是否关闭介绍界面

    private static final String KEY_LOGIN_OUT_DATE = "login_outdate";

    private static final String EMAIL_BIND = "email_bind";
    private static final String EMAIL_REGISTER = "email_register";

    private static final String SCAN_PIC_QUALITY = "scanpic_quality";
    private static final String GROUP_MSG_SHOW = "group_msg_show";
    private static final String GROUP_MSG_FID = "group_msg_fid";
    private static final String OPTIONAL_SKIN = "optional_skin";
    private static final String HISTORY_SEARCH = "history_search";
    private static final String MY_GROUP_SORTF_ID = "mygroup_sortfid";
    private static final String UPDATE_VERSION_CODE = "update_version_code";
    /**
     * Kept as a string and loaded with the default "0"; nothing in this class parses it.
     */
    public String closeDailySpeechTime;

    /**
     * Loaded with the default 0, so 0 also stands for no value stored yet.
     */
    public int update_version_code;

    /**
     * Reads back as an empty string when nothing is stored, and both clear and LogoutClear remove
     * it from storage.
     */
    public String access_token;

    public String login;
    public String formhash;
    public String uid; //用户id
    public String username;  //用户名
    public String font_size;  //字体大小
    public String sina_uid;
    public String sina_username;
    public float brightness;
    public String history_emoji;
    public String reply_draft;
    public String appfirstrun;//app第一次运行，用于启动引导
    public String appfirstrunforsaveflow;
    public String groupid;
    public String groupname;

    public String scanpic_quality;

    public String cdn_img;

    public String expires_in;

    /**
     * These three counters are stored as strings with the default "0", so callers that need
     * numbers have to parse them.
     */
    public String thread_num;
    public String favourite_num;
    public String attention_num;
    public String system_msg_aid;
    public String shuai_msg_aid;
    public String launch_pic_url;
    public String launchMoreUrl;
    public String emailBind;
    public String emailRegister;
    public String phone;
    public String group_msg_fid;
    public String mygroup_sortfid;

    /**
     * The three save-flow flags default to false and survive LogoutClear; only clear removes them
     * from storage.
     */
    public boolean saveflow;
    public boolean saveflow_state;
    public boolean saveflow_quest;
    /**
     * 是否显示系统消息
     */
    public boolean system_msg_show;
    public boolean shuai_msg_show;
    /**
     * splashExpired and splashVersion load as -1 when their keys are absent, so -1 marks that no
     * splash data has been saved; splashPath loads as an empty string.
     */
    public long splashExpired;
    public int splashVersion;
    public String splashPath;
    public boolean appintro_close;

    public boolean auto_offline_download;//自动离线下载
    public int offline_download_num;

    public boolean group_msg_show;

    public boolean login_outdate;//登录过期标识

    public boolean psd_weak;//密码强度弱

    public boolean wechatBound;
    public boolean weiboBound;
    /**
     * Declared together but read and written under separate keys, each paired with its own bound
     * flag.
     */
    public String wechatUserName, weiboUserName;

    public boolean dark_model;

    public boolean push;

    public boolean optionalSkin;
    public String history_search;
    public String skinType;

    /**
     * The constructor sets nothing, so strings start null, numbers 0 and booleans false until
     * persistLoad runs. Calling persistSave before that would write those zero values, and on
     * SharedPreferences a null string put removes its key.
     */
    public AppSettings() {

    }

    /**
     * Must run before the fields are read. Each call re-reads every key, so it also discards
     * unsaved changes in the fields. Defaults apply only to absent keys, which is also the state
     * right after clear or LogoutClear: for example, after logout font_size reads back as "17",
     * brightness as 0.7f and groupid as "0".
     */
    public void persistLoad(SharedPreferences prefers) {
        this.splashPath = prefers.getString(KEY_SPLASH_PATH, "");
        this.splashVersion = prefers.getInt(KEY_SPLASH_VERSION, -1);
        this.splashExpired = prefers.getLong(KEY_SPLASH_EXPIRED, -1);
        access_token = prefers.getString(KEY_ACCESS_TOKEN, "");
        expires_in = prefers.getString(KEY_EXPIRES_IN, "");
        login = prefers.getString(KEY_LOGIN, "");
        formhash = prefers.getString(KEY_FORMHASH, "");
        uid = prefers.getString(KEY_UID, "");
        username = prefers.getString(KEY_USERNAME, "");
        font_size = prefers.getString(KEY_FONT_SIZE, "17");
        sina_uid = prefers.getString(KEY_SINA_UID, "");
        sina_username = prefers.getString(KEY_SINA_USERNAME, "");
        brightness = prefers.getFloat(KEY_BRIGHTNESS, 0.7f);
        // A string rather than a boolean. An absent key reads as "true", so a fresh install or a
        // clear makes it read as a first run, while LogoutClear leaves the stored value in place.
        appfirstrun = prefers.getString(KEY_APP_FIRST_RUN, "true");
        saveflow = prefers.getBoolean(KEY_SAVE_FLOW, false);
        saveflow_state = prefers.getBoolean(KEY_SAVE_FLOW_STATE, false);
        saveflow_quest = prefers.getBoolean(KEY_SAVE_FLOW_QUEST, false);
        appfirstrunforsaveflow = prefers.getString(KEY_APP_FIRST_RUN_FOR_SAVE_FLOW, "true");
        // The message display flags default to true, so an absent key means show.
        system_msg_show = prefers.getBoolean(SYSTEM_MSG_SHOW, true);
        system_msg_aid = prefers.getString(SYSTEM_MSG_AID, "");
        thread_num = prefers.getString(THREAD_NUM, "0");
        favourite_num = prefers.getString(FAVOURITE_NUM, "0");
        attention_num = prefers.getString(ATTENTION_NUM, "0");
        // push defaults to true when nothing is stored.
        push = prefers.getBoolean(KEY_PUSH, true);
        groupid = prefers.getString(GROUP_ID, "0");
        cdn_img = prefers.getString(CDN_IMG, "");
        dark_model = prefers.getBoolean(DARK_MODEL, false);
        history_emoji = prefers.getString(HISTORY_EMOJI, "");
        // scanpic_quality defaults to "auto".
        scanpic_quality = prefers.getString(SCAN_PIC_QUALITY, "auto");
        shuai_msg_show = prefers.getBoolean(SHUAI_MSG_SHOW, true);
        shuai_msg_aid = prefers.getString(SHUAI_MSG_AID, "");
        launch_pic_url = prefers.getString(LAUNCH_PIC_URL, "");
        launchMoreUrl = prefers.getString(LAUNCH_MORE_URL, "");
        // appintro_close defaults to true, so with no stored value the intro counts as closed.
        appintro_close = prefers.getBoolean(APP_INTRO_CLOSE, true);
        reply_draft = prefers.getString(REPLY_DRAFT, "");
        groupname = prefers.getString(GROUP_NAME, "");
        wechatBound = prefers.getBoolean(WECHAT_BOUND, false);
        wechatUserName = prefers.getString(WECHAT_USER_NAME, "");
        weiboBound = prefers.getBoolean(WEIBO_BOUND, false);
        weiboUserName = prefers.getString(WEIBO_USER_NAME, "");
        group_msg_show = prefers.getBoolean(GROUP_MSG_SHOW, true);
        group_msg_fid = prefers.getString(GROUP_MSG_FID, "");
        login_outdate = prefers.getBoolean(KEY_LOGIN_OUT_DATE, false);
        psd_weak = prefers.getBoolean(KEY_PSD_WEAK, false);
        emailBind = prefers.getString(EMAIL_BIND, "");
        phone = prefers.getString(PHONE, "");
        emailRegister = prefers.getString(EMAIL_REGISTER, "");
        history_search = prefers.getString(HISTORY_SEARCH, "");
        auto_offline_download = prefers.getBoolean(AUTO_OFFLINE_DOWNLOAD, false);
        // offline_download_num defaults to 20, and auto_offline_download defaults to false.
        offline_download_num = prefers.getInt(OFFLINE_DOWNLOAD_NUM, 20);
        mygroup_sortfid = prefers.getString(MY_GROUP_SORTF_ID, "");
        update_version_code = prefers.getInt(UPDATE_VERSION_CODE, 0);
        optionalSkin= prefers.getBoolean(OPTIONAL_SKIN, false);
        skinType= prefers.getString(SKIN_TYPE, "");
        // closeDailySpeechTime defaults to "0" and, like the other string counters, stays unparsed
        // here.
        closeDailySpeechTime= prefers.getString(CLOSE_DAILY_SPEECH_TIME, "0");

    }

    /**
     * Writes every field, including ones that were never changed, so it overwrites whatever
     * another editor stored under these keys since the last persistLoad.
     */
    public void persistSave(SharedPreferences prefers) {
        SharedPreferences.Editor editor = prefers.edit();
        // If a string field is null, as on an instance that was never loaded, putString drops that
        // key instead of storing a value.
        editor.putString(KEY_SPLASH_PATH, splashPath);
        editor.putInt(KEY_SPLASH_VERSION, splashVersion);
        editor.putLong(KEY_SPLASH_EXPIRED, splashExpired);
        editor.putString(KEY_ACCESS_TOKEN, access_token);
        editor.putString(KEY_EXPIRES_IN, expires_in);
        editor.putString(KEY_LOGIN, login);
        editor.putString(KEY_FORMHASH, formhash);
        editor.putString(KEY_UID, uid);
        editor.putString(KEY_USERNAME, username);
        editor.putString(KEY_FONT_SIZE, font_size);
        editor.putString(KEY_SINA_UID, sina_uid);
        editor.putString(KEY_SINA_USERNAME, sina_username);
        editor.putFloat(KEY_BRIGHTNESS, brightness);
        editor.putString(KEY_APP_FIRST_RUN, appfirstrun);
        editor.putBoolean(KEY_SAVE_FLOW, saveflow);
        editor.putBoolean(KEY_SAVE_FLOW_STATE, saveflow_state);
        editor.putBoolean(KEY_SAVE_FLOW_QUEST, saveflow_quest);
        editor.putString(KEY_APP_FIRST_RUN_FOR_SAVE_FLOW, appfirstrunforsaveflow);
        editor.putBoolean(SYSTEM_MSG_SHOW, system_msg_show);
        editor.putString(SYSTEM_MSG_AID, system_msg_aid);
        editor.putString(THREAD_NUM, thread_num);
        editor.putString(FAVOURITE_NUM, favourite_num);
        editor.putString(ATTENTION_NUM, attention_num);
        editor.putBoolean(KEY_PUSH, push);
        editor.putString(GROUP_ID, groupid);
        editor.putString(CDN_IMG, cdn_img);
        editor.putBoolean(DARK_MODEL, dark_model);
        editor.putString(HISTORY_EMOJI, history_emoji);
        editor.putString(SCAN_PIC_QUALITY, scanpic_quality);
        editor.putBoolean(SHUAI_MSG_SHOW, shuai_msg_show);
        editor.putString(SHUAI_MSG_AID, shuai_msg_aid);
        editor.putString(LAUNCH_PIC_URL, launch_pic_url);
        editor.putString(LAUNCH_MORE_URL, launchMoreUrl);
        editor.putBoolean(APP_INTRO_CLOSE, appintro_close);
        editor.putString(REPLY_DRAFT, reply_draft);
        editor.putString(GROUP_NAME, groupname);
        editor.putBoolean(WECHAT_BOUND, wechatBound);
        editor.putString(WECHAT_USER_NAME, wechatUserName);
        editor.putBoolean(WEIBO_BOUND, weiboBound);
        editor.putString(WEIBO_USER_NAME, weiboUserName);
        editor.putBoolean(GROUP_MSG_SHOW, group_msg_show);
        editor.putString(GROUP_MSG_FID, group_msg_fid);
        editor.putBoolean(KEY_LOGIN_OUT_DATE, login_outdate);
        editor.putBoolean(KEY_PSD_WEAK, psd_weak);
        editor.putString(EMAIL_BIND, emailBind);
        editor.putString(PHONE, phone);
        editor.putString(EMAIL_REGISTER, emailRegister);
        editor.putString(HISTORY_SEARCH, history_search);
        editor.putBoolean(AUTO_OFFLINE_DOWNLOAD, auto_offline_download);
        editor.putInt(OFFLINE_DOWNLOAD_NUM, offline_download_num);
        editor.putString(MY_GROUP_SORTF_ID, mygroup_sortfid);
        editor.putInt(UPDATE_VERSION_CODE, update_version_code);
        editor.putBoolean(OPTIONAL_SKIN,optionalSkin );
        editor.putString(SKIN_TYPE, skinType);
        editor.putString(CLOSE_DAILY_SPEECH_TIME, closeDailySpeechTime);

        // commit applies all puts in this editor as one batch and blocks the calling thread until
        // the write finishes; its boolean result is not checked here.
        editor.commit();
    }

    /**
     * Removes every key declared in this class but leaves the fields unchanged. A later
     * persistSave without a persistLoad in between writes the old field values back, which
     * reverses the clear.
     */
    public void clear(SharedPreferences prefers) {
        SharedPreferences.Editor editor = prefers.edit();
        // After these removals persistLoad returns only defaults: empty strings, "0" counters, -1
        // splash values, "true" first-run flags and true display flags.
        editor.remove(KEY_SPLASH_PATH);
        editor.remove(KEY_SPLASH_VERSION);
        editor.remove(KEY_SPLASH_EXPIRED);
        editor.remove(KEY_ACCESS_TOKEN);
        editor.remove(KEY_EXPIRES_IN);
        editor.remove(KEY_LOGIN);
        editor.remove(KEY_FORMHASH);
        editor.remove(KEY_UID);
        editor.remove(KEY_USERNAME);
        editor.remove(KEY_FONT_SIZE);
        editor.remove(KEY_SINA_UID);
        editor.remove(KEY_SINA_USERNAME);
        editor.remove(KEY_BRIGHTNESS);
        editor.remove(THREAD_NUM);
        editor.remove(FAVOURITE_NUM);
        editor.remove(ATTENTION_NUM);
        editor.remove(GROUP_ID);
        editor.remove(CDN_IMG);
        editor.remove(DARK_MODEL);
        editor.remove(HISTORY_EMOJI);
        editor.remove(SCAN_PIC_QUALITY);
        editor.remove(REPLY_DRAFT);
        editor.remove(GROUP_NAME);
        editor.remove(WECHAT_BOUND);
        editor.remove(WECHAT_USER_NAME);
        editor.remove(WEIBO_BOUND);
        editor.remove(WEIBO_USER_NAME);
        editor.remove(SYSTEM_MSG_SHOW);
        editor.remove(SYSTEM_MSG_AID);
        editor.remove(SHUAI_MSG_SHOW);
        editor.remove(SHUAI_MSG_AID);
        editor.remove(KEY_PUSH);
        editor.remove(KEY_APP_FIRST_RUN);
        editor.remove(KEY_SAVE_FLOW);
        editor.remove(KEY_SAVE_FLOW_STATE);
        editor.remove(KEY_SAVE_FLOW_QUEST);
        editor.remove(KEY_APP_FIRST_RUN_FOR_SAVE_FLOW);
        editor.remove(LAUNCH_PIC_URL);
        editor.remove(LAUNCH_MORE_URL);
        editor.remove(APP_INTRO_CLOSE);
        editor.remove(GROUP_MSG_SHOW);
        editor.remove(GROUP_MSG_FID);
        editor.remove(KEY_LOGIN_OUT_DATE);
        editor.remove(KEY_PSD_WEAK);
        editor.remove(EMAIL_BIND);
        editor.remove(PHONE);
        editor.remove(EMAIL_REGISTER);
        editor.remove(HISTORY_SEARCH);
        editor.remove(AUTO_OFFLINE_DOWNLOAD);
        editor.remove(OFFLINE_DOWNLOAD_NUM);
        editor.remove(MY_GROUP_SORTF_ID);
        editor.remove(UPDATE_VERSION_CODE);
        editor.remove(OPTIONAL_SKIN);
        editor.remove(SKIN_TYPE);
        editor.remove(CLOSE_DAILY_SPEECH_TIME);

        editor.commit();
    }

    /**
     * Removes 31 keys: login and token data, bound account names and flags, counters, group id and
     * name, draft, emoji history, email and phone, and the display values font size, brightness
     * and dark mode. It keeps push, the message display flags and ids, the first-run, save-flow
     * and intro flags, launch URLs, scan quality, search history, offline download settings, skin
     * settings, update version code and closeDailySpeechTime.
     */
    public void LogoutClear(SharedPreferences prefers) {
        SharedPreferences.Editor editor = prefers.edit();
        // The splash path, version and expiry are removed too, so after logout splashVersion and
        // splashExpired reload as -1 and splashPath as empty.
        editor.remove(KEY_SPLASH_PATH);
        editor.remove(KEY_SPLASH_VERSION);
        editor.remove(KEY_SPLASH_EXPIRED);
        editor.remove(KEY_ACCESS_TOKEN);
        editor.remove(KEY_EXPIRES_IN);
        editor.remove(KEY_LOGIN);
        editor.remove(KEY_FORMHASH);
        editor.remove(KEY_UID);
        editor.remove(KEY_USERNAME);
        editor.remove(KEY_FONT_SIZE);
        editor.remove(KEY_SINA_UID);
        editor.remove(KEY_SINA_USERNAME);
        editor.remove(KEY_BRIGHTNESS);
        editor.remove(THREAD_NUM);
        editor.remove(FAVOURITE_NUM);
        editor.remove(ATTENTION_NUM);
        editor.remove(GROUP_ID);
        editor.remove(CDN_IMG);
        editor.remove(DARK_MODEL);
        editor.remove(HISTORY_EMOJI);
        editor.remove(REPLY_DRAFT);
        editor.remove(GROUP_NAME);
        editor.remove(WECHAT_BOUND);
        editor.remove(WECHAT_USER_NAME);
        editor.remove(WEIBO_BOUND);
        editor.remove(WEIBO_USER_NAME);
        editor.remove(KEY_LOGIN_OUT_DATE);
        editor.remove(KEY_PSD_WEAK);
        editor.remove(EMAIL_BIND);
        editor.remove(PHONE);
        editor.remove(EMAIL_REGISTER);
        // As with clear, the fields still hold the logged-out account's values. persistLoad must
        // run before the next persistSave, or the removed keys are written back.
        editor.commit();
    }

}
