/*
 * Shared constants for the SDK: a version string, the log tag, handler result codes, and several
 * groups of int codes for types, close modes, role events, payment results, app ids and access
 * limits. Values repeat across groups, with 1000 and 1001 each used more than once, so a code only
 * has meaning next to the group it is compared with.
 */
package com.dorrivan.integrate.util;

public class ConstantUtil {

    public static final String DBY_SDK_VERSION = "2.5.4";
    //常量定义
    public static final int HANDLE_SUCCESS = 0;
    public static final int HANDLE_FAIL = 1;
    public static final int HANDLER_NETWORK_ERROR = 2;

    /**
     * The same string as LogUtil's private tag.
     */
    public static final String TAG = "JY_SDK";

    public static final int TYPE_USER = 0;
    public static final int TYPE_PY = 1;
    public static final int TYPE_AD = 2;
    public static final int TYPE_CS = 3;
    public static final int TYPE_SHARE = 4;

    public static final int AD_COLSE_TYPE_AUTO = 0;
    public static final int AD_COLSE_TYPE_MANUAL = 1;

    /**
     * Numbered out of declaration order: ENTER_GAME is 1 and EXIT is 4.
     */
    public static final int CREATE_ROLE = 2; //创建角色
    public static final int LEVEL_UP = 3; //升级
    public static final int ENTER_GAME = 1; //进入游戏
    public static final int EXIT = 4; //退出

    public static final int PY_BY_WAP_MODE = 1;
    public static final int PY_RESULT_OK = 1000;
    public static final int PY_RESULT_CANCEL = 1001;

    public static final int APP_BAIDU = 1001;
    public static final int APP_UC = 1002;

    public static final int ACCESS_CONFINE_DEVICE_NO = 1030;
    public static final int ACCESS_CONFINE_IP_ADDRESS = 1031;
    public static final int ACCESS_CONFINE_USER_ACCOUNT = 1032;
}
