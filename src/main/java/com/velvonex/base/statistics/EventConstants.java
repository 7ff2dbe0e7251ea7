package com.velvonex.base.statistics;

/**
 * Keys and values for the custom_field of tracking events. Int values repeat across keys, so a
 * value means something only together with its key: 1 is SUCCEED under result but FIRST_ACTIVE
 * under agent, and 3 is both CP_CALL and AGENT_CALL_LOGOUT.
 */
public class EventConstants {

    // result switch key
    public static final String RESULT = "result";
    // the success status value for action of result switch key of custom field
    public static final int SUCCEED = 1;
    // the fail status value for action of result switch key of custom field
    public static final int FAIL = 0;
    // channel switch key
    public static final String CHANNEL = "channel";
    // the channel id value for channel of result switch key of custom field
    public static final String XCSDK = "xcsdk";
    /**
     * Its value PAY_SCENE_GAME is an int (1).
     */
    public static final String PAY_SCENE = "pay_scene";
    //价格档位
    public static final String PRODUCT_ID = "product_id";
    // agent switch key 代表调用场景
    public static final String AGENT = "agent";
    // the front switch for agent of agent switch key of custom field 游戏内启动
    public static final int FIRST_ACTIVE = 1;
    /**
     * Value for the agent key, alongside FIRST_ACTIVE, CP_CALL and EXIT_GAME.
     */
    public static final int PRIVACY_UPDATE = 2;
    // the cp switch for agent of agent switch key of custom field cp调用
    public static final int CP_CALL = 3;
    // the exit switch for agent of agent switch key of custom field 游戏内退出
    public static final int EXIT_GAME = 4;
    // TYPE
    public static final String TYPE = "type";
    //agent_login switch log out key

    public static final int AGENT_CALL_LOGOUT = 3;
    //scene switch key
    public static final String SCENE = "scene";
    //pay scene switch key
    public static final int PAY_SCENE_GAME = 1;
    //小猪 用户协议关闭 键
    public static final String AGREEMENT_CONFIRM_SWITCH = "1";

    // scene switch for action of scene switch key of custom field 小猪sdk登录版本上报
    public static final int XC_LOGIN_TYPE_FIRST = 1;
    /**
     * Value for the login_type key; XC_LOGIN_TYPE_FIRST is 1.
     */
    public static final int XC_LOGIN_TYPE_NO_FIRST = 2;
    // action-登录分支
    public static final String XC_LOGIN_TYPE = "login_type";
    // the page for page of scene switch key of custom field 主动切换
    public static final int XC_LOGIN_TIPS_SWITCH_ACCOUNT = 1;
    // 个人中心切换账号
    public static final int XC_PERSON_CENTER_SWITCH_ACCOUNT = 2;

    /**
     * A String, like AGREEMENT_CONFIRM_SWITCH and QUICK_REG_PROTOCOL_SWITCH, so comparing it with
     * an int value never matches.
     */
    public static final String PRIVACY_AGREEMENT_REMAND_SWITCH = "2";
    public static final String ACTION = "action";
    public static final String COUPON_CODE = "coupon_code";
    public static final String ROLE_ID = "role_id";
    public static final String SERVER_ID = "server_id";
    /**
     * The key sent is "information".
     */
    public static final String INFOMATION = "information";
    // module
    public static final String MODULE = "module";

    //小猪sdk隐私权限弹出的界面
    public static final int XC_PRIVACY_PROTOCOL_DIALOG = 4;

    //小猪sdk用户协议弹出的界面
    public static final int XC_USER_PROTOCOL_DIALOG = 3;


    public static final String FAIL_DETAIL = "fail_detail";


    // login and register types 小猪
    public static final int XC_LOGIN_ACCOUNT = 1;
    /**
     * Login and register types are not consecutive (1, 4, 12, 13, 14, 15); each is distinct, so
     * one field can carry any of them.
     */
    public static final int XC_LOGIN_PHONE = 12;
    public static final int XC_LOGIN_QUICK = 13;
    public static final int XC_REGISTER_ACCOUNT = 14;
    public static final int XC_LOGIN_ONE_KEY = 15;
    public static final int XC_LOGIN_AUTO = 4;
    public static final String QUICK_REG_PROTOCOL_SWITCH = "3";

    // pages, buttons and pay types
    public static final int XC_PAGE_FIRST_REGISTER = 1;
    /**
     * Page values and button values overlap on 1 to 3, and the pay types 5 and 6 match button
     * values, so the key decides the meaning.
     */
    public static final int XC_PAGE_ACCOUNT_REGISTER_LOGIN = 2;
    public static final int XC_PAGE_PHONE_REGISTER_LOGIN = 3;
    public static final int XC_PAGE_BUTTON_ACCOUNT = 1;
    public static final int XC_PAGE_BUTTON_PHONE = 2;
    public static final int XC_PAGE_BUTTON_QUICK = 3;
    public static final int XC_PAGE_BUTTON_ALREADY_ACCOUNT = 4;
    public static final int XC_PAGE_BUTTON_OTHER = 5;
    public static final int XC_PAGE_BUTTON_ONEKEY = 6;
    public static final int XC_PAY_WECHAT = 5;
    public static final int XC_PAY_ALI = 6;

    // module
    public static final String MODULE_INIT = "agentsdk_init";
    /**
     * Values for the module key.
     */
    public static final String MODULE_LOGIN = "agentsdk_login";
    public static final String MODULE_PRIVACY = "privacy_information";
    public static final String MODULE_PAY = "agentsdk_pay";
    public static final String MODULE_REALNAME = "agentsdk_realname";
    //xczhu
    public static final String MODULE_XC_PAY = "xcsdk_pay";
    public static final String MODULE_XC_LOGIN = "xcsdk_login";
    public static final String GAME_ORDER_ID = "game_order_id";

}
