/*
 * Collects the server endpoint addresses as static final strings. Each one joins a base address
 * from RequestUrl with a path, and event tracking uses RequestUrl.EVENT_TRACK_URL instead of
 * BASE_URL. Endpoints without a public modifier are package-private, so only classes in
 * com.velvonex.base.network can use them. Two values also steer behaviour elsewhere. HttpHelper
 * matches a request URL against BY_USER_INFO_DETAIL with contains, and RequestContent matches it
 * against BY_INIT with equals.
 */
package com.velvonex.base.network;

import com.velvonex.base.url.RequestUrl;

/**
 * Changing BY_INIT or BY_USER_INFO_DETAIL changes more than an address. A request whose URL no
 * longer matches BY_INIT gets the full device client block. A user-info request that stops
 * matching has its callback deferred until the popups finish.
 */
public class Url {
    //初始化
    public static final String BY_INIT = RequestUrl.BASE_URL + "/app/init";
    //激活设备
    static final String BY_DEVICE_ACTIVE = RequestUrl.BASE_URL + "/app/active";
    //游戏公告
    static final String BY_NOTICE = RequestUrl.BASE_URL + "/app/notice";
    //获取悬浮窗
    static final String BY_FLOAT_WINDOW = RequestUrl.BASE_URL + "/app/float";
    //发送短信
    static final String BY_SEND_CODE = RequestUrl.BASE_URL + "/app/sms";
    //验证功能相关验证码
    static final String BY_CHECK_CODE = RequestUrl.BASE_URL + "/app/code";

    //辅助生成账号
    static final String BY_GENERATE_ACCOUNT = RequestUrl.BASE_URL + "/account/generate";
    //访客快速登录
    static final String BY_QUICK_LOGIN = RequestUrl.BASE_URL + "/account/quick";
    //账号注册
    static final String BY_ACCOUNT_REGISTER = RequestUrl.BASE_URL + "/account/register";
    //账号登陆
    static final String BY_ACCOUNT_LOGIN = RequestUrl.BASE_URL + "/account/login";
    //手机登陆
    static final String BY_PHONE_LOGIN = RequestUrl.BASE_URL + "/account/phoneLogin";
    //自动登陆/本地记录登陆
    static final String BY_AUTO_LOGIN = RequestUrl.BASE_URL + "/account/autoLogin";
    //一键登陆
    static final String BY_ONE_KEY_LOGIN = RequestUrl.BASE_URL + "/account/oneKeyLogin";
    //刷新token
    static final String BY_CHANGE_TOKEN = RequestUrl.BASE_URL + "/account/token";


    //用户信息
    public static final String BY_USER_INFO_DETAIL = RequestUrl.BASE_URL + "/profile/detail";
    //修改密码
    static final String BY_CHANGE_PASSWORD = RequestUrl.BASE_URL + "/profile/changePassword";
    //忘记密码
    static final String BY_FORGET_PASSWORD = RequestUrl.BASE_URL + "/profile/forgetPassword";
    //实名制认证
    public static final String BY_CERTIFICATION = RequestUrl.BASE_URL + "/profile/auth";

    //心跳
    public static final String BY_HEARTBEAT = RequestUrl.BASE_URL + "/log/online";
    //角色信息
    static final String BY_ROLE_LOG = RequestUrl.BASE_URL + "/log/role";
    //上传用户上下线时间
    static final String BY_UPLOAD_USER_UP_DOWN_LOG = RequestUrl.BASE_URL + "/log/event";

    //轮询订单
    static final String BY_ORDER_QUERY = RequestUrl.BASE_URL + "/go/status";

    //获取可使用优惠券
    static final String BY_COUPON_LIST = RequestUrl.BASE_URL + "/coupon/list";
    //兑换优惠券
    static final String BY_GET_COUPON = RequestUrl.BASE_URL + "/coupon/exchange";
    //自动兑换优惠券
    static final String BY_AUTO_GET_COUPON = RequestUrl.BASE_URL + "/coupon/autoExchange";
    //创建订单
    static final String BY_ORDER = RequestUrl.BASE_URL + "/go/place";

    //三方授权
    static final String BY_OAUTH = RequestUrl.BASE_URL + "/account/thirdLogin";

    //申请订单令牌
    public static final String BY_GET_ORDER = RequestUrl.BASE_URL + "/go/init";
    //验证支付凭证
    static final String BY_SEND_PAY_PROOF = RequestUrl.BASE_URL + "/go/verify";

    //日志
    static final String BY_LOG_APP = RequestUrl.BASE_URL + "/log/app";
    //获取小游戏链接
    static final String BY_GET_MICRO_GAME_URL = RequestUrl.BASE_URL + "/app/micro";
    //分享配置
    static final String BY_SHARE_INFO = RequestUrl.BASE_URL + "/app/share";
    //获取VIP信息
    static final String BY_GET_VIP_INFO = RequestUrl.BASE_URL + "/app/vip";

    //获取消息列表
    static final String BY_GET_MESSAGE_LIST = RequestUrl.BASE_URL + "/profile/message";
    //推送开关
    static final String BY_NOTIFY_SUBSCRIBE = RequestUrl.BASE_URL + "/profile/subscribe";

    //弹窗
    static final String BY_POPOVER = RequestUrl.BASE_URL + "/app/popover";

    // 事件追踪
    public static final String BY_EVENT_TRACK = RequestUrl.EVENT_TRACK_URL + "/api/v1/sdk/report";
}
