/*
 * String constants for push payload keys and their values. The "type" key takes native or web, and
 * the "url" key takes short screen codes such as main or scan. Three more keys hold the is_open,
 * menus and has_menus settings. The class is package-private and has only static fields, so being
 * Serializable gives its instances no state to carry.
 */
package cn.com.solmerel.bicedu.nuaa.receiver;

import java.io.Serializable;

class PushConstant implements Serializable {

    /**
     * The two values of this key are VALUE_TYPE_NATIVE and VALUE_TYPE_WEB.
     */
    static final String KEY_TYPE = "type";

    static final String VALUE_TYPE_NATIVE = "native";
    static final String VALUE_TYPE_WEB = "web";

    /**
     * The native values of this key are the VALUE_URL_NATIVE_ codes that follow, from add_schedule
     * to welcome.
     */
    static final String KEY_URL = "url";

    static final String VALUE_URL_NATIVE_ADD_SCHEDULE = "add_schedule";
    static final String VALUE_URL_NATIVE_UPDATE_PASSWORD = "update_password";
    static final String VALUE_URL_NATIVE_MESSAGE_LIST = "msg_list";
    static final String VALUE_URL_NATIVE_MESSAGE_LIST_MESSAGE = "msg_list_msg";
    static final String VALUE_URL_NATIVE_SAFETY_CENTER = "safety_center";
    static final String VALUE_URL_NATIVE_FEEDBACK = "feedback";
    static final String VALUE_URL_NATIVE_SCAN = "scan";
    static final String VALUE_URL_NATIVE_SET = "set";
    static final String VALUE_URL_NATIVE_ABOUT = "about";
    static final String VALUE_URL_NATIVE_MAIN = "main";
    static final String VALUE_URL_NATIVE_WELCOME = "welcome";

    /**
     * Keys whose names mark them for the web type, alongside the url key.
     */
    static final String KEY_WEB_IS_OPEN = "is_open";
    static final String KEY_WEB_MENUS = "menus";
    static final String KEY_WEB_HAS_MENUS = "has_menus";

}
