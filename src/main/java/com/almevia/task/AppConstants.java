/*
 * Shared constants for display text, stored-field keys, extra names, request codes, chat list item
 * identifiers and cache paths. Several key values match literals that TaskApp.logout clears, such
 * as islogin, uid, nikename and authcode, so renaming one here without the other splits them
 * apart.
 */
package com.almevia.task;

import android.os.Environment;

public interface AppConstants {

    /** 默认的code */
    String DEFAULT_CODE = "123456";
    /** app的名称 */
    String APP_NAME = "旅行助手";
    /** 默认的头像 */
    String DEFAULT_AVATAR_URL = "http://static.travelapp.example/useravart/12/8/REZYUVZV/148x148";
    /** 获取验证码的时候使用的 */
    String ACCESS_CODE = "YOUR_ACCESS_CODE";
    /** 环信的 key  */
    String IM_APP_KEY = "YOUR_IM_APP_KEY";
    /** 详情的URL前缀 */
    String DETAIL_URL_PREFIX = "http://p.travelapp.example/detail/";

    String SERVICE_PHONE = "4000-000-000";
    /** 欢迎界面显示的时间长度 */
    long SPLASH_DURATION = 5500;
    /** 用户的登录认证码，之前登录成功后的返回值*/
    String SIGN_KEY = "sign";
    /** 用户id KEY */
    String ID_KEY = "id";
    /** 用户登录的key */
    String LOGIN_KEY = "islogin";
    /** 用户昵称key */
    String NICKNAME_KEY = "nikename";
    /** 头像key */
    String HEAD_ICON_KEY = "head_ico";
    /** 用户id key */
    String UID_KEY = "uid";
    /** 用户验证码key */
    String AUTH_CODE_KEY = "authcode";
    /** 电话号码key */
    String TELEPHONE_KEY = "telephone";
    /** 电子邮箱key */
    String EMAIL_KEY = "email";
    /** 通知key */
    String MSG_TYPE_KEY = "msgtype";

    String EXTRA_PRODUCT_ID = "extra.product.id";
    String EXTRA_TOPIC_ID = "extra.topic.id";
    int REQUEST_CODE_PRIMARY = 888;
    int REQUEST_CODE_LARGE = 88888;


    //环信
    String ITEM_NEW_FRIENDS = "item_new_friends";
    String ITEM_GROUPS = "item_groups";
    String ITEM_CHATROOM = "item_chatroom";
    String IS_VOICE_CALL = "is_voice_call";
    String IS_VIDEO_CALL = "is_video_call";
    String ACCOUNT_REMOVED = "account_removed";
    String ITEM_ROBOTS = "item_robots";
    /**
     * Not a compile-time constant: it is evaluated once, when the interface is first initialized,
     * from the external storage root. The trailing slash lets ICON_PATH append the file name,
     * giving <root>/travelapp_cache/icon.png.
     */
    String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/travelapp_cache/";
    String ICON_PATH = CACHE_DIR + "icon.png";
}
