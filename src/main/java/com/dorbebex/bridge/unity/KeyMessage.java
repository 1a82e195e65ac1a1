/*
 * Holds the string keys that tag each message passed to sendUnityMessage, mostly in
 * _SUCCESS/_FAILED pairs so that one operation's outcomes can be told apart by key alone. The
 * string values, not the constant names, are what get sent. Renaming a constant changes nothing on
 * the wire, but changing a value changes what the receiving side must match.
 */
package com.dorbebex.bridge.unity;

public class KeyMessage {
    public final static String INIT_SUCCESS = "init_success";
    public final static String INIT_FAILED = "init_failed";
    public final static String EXIT_SUCCESS = "exit_success";
    public final static String EXIT_FAILED = "exit_failed";
    public final static String LOGIN_SUCCESS = "login_success";
    public final static String LOGIN_FAILED = "login_failed";
    public final static String SWITCH_ACCOUNT_SUCCESS = "switch_account_success";
    public final static String SWITCH_ACCOUNT_FAILED = "switch_account_failed";
    public final static String LOGOUT_SUCCESS = "logout_success";
    public final static String LOGOUT_FAILED = "logout_failed";
    public final static String PAY_SUCCESS = "pay_success";
    public final static String PAY_FAILED = "pay_failed";
    public final static String GET_GOODS_LIST_SUCCESS = "get_goods_list_success";
    public final static String GET_GOODS_LIST_FAILED = "get_goods_list_failed";
    public final static String BIND_SUCCESS = "bind_success";
    public final static String BIND_FAILED = "bind_failed";
    public final static String CURRENT_BATTERY = "current_battery";
    public final static String GET_MEMORY = "get_memory";
    public final static String GET_NET_STATE_INFO = "get_net_state_info";
    public final static String GET_SERVER_LIST_SUCCESS = "get_server_list_success";
    public final static String GET_SERVER_LIST_FAILED = "get_server_list_failed";
    public final static String GET_NOTICE_SUCCESS = "get_notice_success";
    public final static String GET_NOTICE_FAILED = "get_notice_failed";
    public final static String GET_FORCE_UPDATE_SUCCESS = "get_force_update_success";
    public final static String GET_FORCE_UPDATE_FAILED = "get_force_update_failed";
    public final static String DOWN_FORCE_UPDATE_SUCCESS = "down_force_update_success";
    public final static String DOWN_FORCE_UPDATE_FAILED = "down_force_update_failed";
    public final static String GET_DYNAMIC_UPDATE_SUCCESS = "get_dynamic_update_success";
    public final static String GET_DYNAMIC_UPDATE_FAILED = "get_dynamic_update_failed";
    public final static String DOWN_DYNAMIC_UPDATE_SUCCESS = "down_dynamic_update_success";
    public final static String DOWN_DYNAMIC_UPDATE_FAILED = "down_dynamic_update_failed";
    public final static String TRANSLATE_SUCCESS = "translate_success";
    public final static String TRANSLATE_FAILED = "translate_failed";
    public final static String RECORD_VIDEO_SUCCESS = "record_video_success";
    public final static String RECORD_VIDEO_FAILED = "record_video_failed";
    /**
     * The value "play_video" does not follow the constant's name; playVideo sends it with an empty
     * payload whatever the playback result.
     */
    public final static String START_PLAY_VIDEO = "play_video";
    /**
     * Carries either the download state string or "JSONException" when building a progress message
     * failed.
     */
    public final static String DOWN_OBB_STATE_CHANGED = "down_obb_state_changed";
    /**
     * Despite its name, this key is sent on every progress callback with a JSON object of
     * totalSize and currentSize, not only when the download completes.
     */
    public final static String DOWN_OBB_UPDATE_SUCCESS = "down_obb_update_success";
    /**
     * Carries the value from getABTestVer's callback as a decimal string, or "null" when that
     * value is null.
     */
    public final static String GET_AB_TEST_FINISH = "get_ab_test_ver_finish";
    public final static String GET_HEADSET_STATE_SUCCESS = "get_headset_state_success";
    public final static String GET_DEVICE_INFO = "get_device_info";
    public final static String GET_HARDWARE_INFO = "get_hardware_info";
    public final static String GET_APP_INFO = "get_app_info";
    /**
     * The value ends in "_success" although the constant name does not.
     */
    public final static String GET_NOTCH_SCREEN_INFO = "get_notch_screen_info_success";
    public final static String SET_GAME_OBJECT_NAME_SUCCESS = "set_game_object_name_success";
    public final static String UPDATE_SCREEN_SIZE = "update_screen_size";
    public final static String GET_COUNTRY_CODE = "get_country_code";
}
