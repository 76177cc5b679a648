/*
 * Holds the app's shared configuration as static members: server and web page addresses,
 * preference and message key strings, request codes, category tables, and process-wide mutable
 * flags that screens read and write directly. Most of the logic turns on the category code.
 * getCategoryCode turns a label into a code and getCategoryName turns it back, while the other
 * switch methods map the same code to tier lists, option strings, a unit, an online test, a group
 * number, a recommendation test and an upload hint. startLoginActivity raises needStartDefault
 * before opening the login screen, and startDefaultActivity later brings back defaultActivityClass
 * if one was set. The static block fixes SDK_VERSION once, when the class is first loaded.
 */
package com.evnerix.togetherlol.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.hyphenate.easeui.EaseConstant;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.LoginActivity;

import io.agora.rtc.RtcEngine;

/**
 * Extends EaseConstant, so the constants of that library are also reachable through AppConstants.
 * Every member is static. The mutable fields live only as long as the process: after a restart
 * they return to their initial values, and this class saves none of them. They are plain fields
 * with no volatile or locking, so a write made on one thread has no visibility guarantee on
 * another.
 */
public class AppConstants extends EaseConstant {

    /**
     * Blank final, so Java requires the static block below to assign it exactly once; it cannot
     * also be given a value on this line.
     */
    public static final String SDK_VERSION;
    public static int countCammcin = 0;
    /**
     * These are non-final, so any code can overwrite the starting values true, 0.65 and 1.0 for
     * the rest of the process. A change made by one screen is seen by every later reader.
     */
    public  static boolean fontSide=true;
    public static float XJFONT=0.65f;
    public static float DEFALT=1f;
    /**
     * Starts as the empty string rather than null, so code that reads it before it is set can call
     * String methods on it without a null check.
     */
    public static  String currentVersion="";
    public static boolean redD=false;

    static {
        // 获取声网 SDK 版本，失败时为 "undefined"
        String version = "undefined";
        // Catching Throwable, and not only Exception, is what keeps this class loadable when the
        // RTC engine's native part cannot be loaded, because that failure arrives as an Error such
        // as UnsatisfiedLinkError. If any Throwable escaped a static initializer, AppConstants
        // would fail to initialize, and every later use of any of its members would throw
        // NoClassDefFoundError. With the catch, SDK_VERSION keeps the fallback value instead.
        try {
            version = RtcEngine.getSdkVersion();
        } catch (Throwable e) {
        }
        // The engine's answer goes into a local first and the final field is written once after
        // the try. Assigning the blank final inside both the try and the catch would not compile,
        // since the compiler cannot rule out a double assignment.
        SDK_VERSION = version;
    }

    public static boolean isChatRoomOpen;
    public static boolean isChatRoomFloating;
    public static boolean locationReady;
    /** Set while no login key is stored: the screens that need an account send the user to log in. */
    public static boolean needLogin;
    /** Set when a screen sends the user to log in: after the login, startDefaultActivity returns there. */
    public static boolean needStartDefault;
    /** Set while the room float service is bound, that is while the user is in a room. */
    public static boolean floatServiceBound;
    /** The chat room id of the room the user is in, or "". */
    public static String currentChatRoomId = "";
    public static boolean isSameRoom;
    public static boolean inCurrentChatRoom;
    public static boolean channelCreated;
    public static boolean hasCreatedRoom;
    public static boolean hasUnreadMsg;
    /**
     * The count and hasUnreadMsg are separate fields. Nothing in this class keeps them in step, so
     * code that changes one has to update the other itself.
     */
    public static int unreadMsgCount;
    public static boolean hasUnreadAttention;
    public static boolean dynamicPublished;
    public static boolean giftFlag;
    public static boolean giftTimerEnabled;
    public static int returnTypeId;
    public static int returnUserId;
    public static int guestUserId;
    /**
     * Both start at 0.0 until something assigns them. That is itself a valid coordinate, so these
     * two values alone cannot show whether a real position has arrived.
     */
    public static double latitude;
    public static double longitude;
    /**
     * Both are 0 until assigned. Integer division by either before then throws
     * ArithmeticException, and layout math that uses them yields zero sizes.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Null until some screen registers itself here. startDefaultActivity does nothing while it is
     * null, so the return trip after login only works once a class has been stored.
     */
    public static Class<? extends Activity> defaultActivityClass;

    /**
     * The values are distinct, so one activity can start several of these for a result and still
     * tell the answers apart in onActivityResult. The largest value, 33338, still fits in 16 bits,
     * which matters where request codes are limited to that range.
     */
    public static final int REQUEST_CODE_11111 = 11111;
    public static final int REQUEST_CODE_22222 = 22222;
    public static final int REQUEST_CODE_33333 = 33333;
    public static final int REQUEST_CODE_10002 = 10002;
    public static final int REQUEST_CODE_33334 = 33334;
    public static final int REQUEST_CODE_33335 = 33335;
    public static final int REQUEST_CODE_33336 = 33336;
    public static final int REQUEST_CODE_33337 = 33337;
    public static final int REQUEST_CODE_33338 = 33338;

    /**
     * These are bare folder names with no separator. A caller has to join them to a base directory
     * with "/" itself.
     */
    public static final String DIR_DATA_NAME = "Ttdata";
    public static final String DIR_BIG_IMAGE = "Ttbigimage";
    /**
     * Spells out the package's private data directory as a fixed literal. If the application id
     * ever changes, this path no longer points at the app's own data.
     */
    public static final String APP_DATA_PATH = "/data/data/com.evnerix.togetherlol";
    public static final String DIR_AUDIO = "Ttaudio";
    /**
     * Message type labels. Because they are compared as text, they match only strings with exactly
     * the same characters.
     */
    public static final String MSG_HEADLINE_GIFT = "头条礼物消息";
    public static final String MSG_DYNAMIC_PUBLISH = "动态发布";
    public static final String MSG_UNREAD_DYNAMIC = "用户未读动态消息";
    public static final String MSG_GRAB_ORDER = "抢单消息";
    public static final String MSG_USER_ORDER = "用户下单消息";
    /**
     * These web page addresses spell out their host in full. Changing URL_H5_BASE further down
     * does not affect them.
     */
    public static final String URL_H5_DEAL = "http://h5.partnerapp.example/wan/deal.html";
    public static final String URL_H5_MY_LEVEL = "http://h5.partnerapp.example/wan/myLevel.html";
    public static final String URL_H5_CHAT_DEAL = "http://h5.partnerapp.example/wan/chat_deal.html";
    public static final String URL_H5_DEAL_LOGIN = "http://h5.partnerapp.example/wan/deal_login.html";
    /**
     * The two rank pages end in "?key=", so the caller appends the key value directly. For
     * example, URL_H5_RANK + k yields the rank page address ending in "?key=" followed by k.
     */
    public static final String URL_H5_RANK = "http://h5.partnerapp.example/wan/rank.html?key=";
    public static final String URL_H5_RANK1 = "http://h5.partnerapp.example/wan/rank1.html?key=";


    /**
     * Every URL_ constant below is URL_BASE joined with a literal, so each one is a compile-time
     * constant. Java copies such constants into the classes that use them. After URL_BASE changes,
     * those classes must be recompiled as well, or they keep the old address.
     */
    public static final String URL_BASE = "https://api.partnerapp.example";//服务器访问基本路径
    /**
     * Used by URL_H5_SKIN_SHARE and all the SHARE_URL_ strings further down. The URL_H5_ pages
     * above do not use it.
     */
    public static final String URL_H5_BASE = "http://h5.partnerapp.example";//h5基础路径
    /**
     * An absolute address built from neither URL_BASE nor URL_H5_BASE. Changing either base leaves
     * it as it is.
     */
    public static final String URL_SSO_QUICK_LOGIN = "http://sso.partnerlogin.example/login.do?site_id=YOUR_SITE_ID&cssSiteId=YOUR_SITE_ID&loginType=quickLogin&env=html5&callbackUrl=https://h5.partnerapp.example/sso/servlet/login/sw";//快捷登录

    /**
     * There is a suffix rule across these endpoints. One ending in "?" takes "name=value" pairs
     * appended directly, joined by "&". One ending in "?key=" takes the key value first. One with
     * no "?" has no query start, so a caller who adds query parameters must supply the "?" itself.
     */
    public static final String URL_USER_INFO = URL_BASE + "/dataapi/cg/user/info?";//用户信息
    /**
     * Ends in "?key=", so appending the key value gives a complete query. Further parameters then
     * need a leading "&".
     */
    public static final String URL_HOME_CLICK_PAGE = URL_BASE + "/dataapi/nokey/cg/home/click/page?key=";
    public static final String URL_USER_HOME = URL_BASE + "/dataapi/nokey/cg/user/home?";
    public static final String URL_NEARBY_USERS = URL_BASE + "/dataapi/nokey/cg/user/getNearbyUsers?";//附近的人
    public static final String URL_DYNAMIC_FOLLOW = URL_BASE + "/dataapi/cg/dynamic/follow?";//关注的动态
    public static final String URL_DYNAMIC_NEARBY_BY_ADDRESS = URL_BASE + "/dataapi/cg/dynamic/nearbybyaddress?";//附近的动态
    public static final String URL_FRIEND_DIRECTORIES = URL_BASE + "/dataapi/friend/directories?";//好友列表
    public static final String URL_RELEASE_APPOINTMENT = URL_BASE + "/dataapi/release/appointment?";
    public static final String URL_DYNAMIC_ESSENCE = URL_BASE + "/dataapi/cg/dynamic/essence?";//精华动态
    public static final String URL_GIFT_HEAD_THREE = URL_BASE + "/dataapi/gift/head/three/gifts?";
    public static final String URL_GIFT_HEAD = URL_BASE + "/dataapi/gift/head/gifts?key=";
    public static final String URL_DYNAMIC_VIDEO = URL_BASE + "/dataapi/cg/dynamic/video?key=";//视频动态
    public static final String URL_DYNAMIC_ADD_PLAY_NUM = URL_BASE + "/dataapi/cg/dynamic/addPlayNum?key=";//增加播放数
    public static final String URL_COMMENTS_BARRAGE = URL_BASE + "/dataapi/nokey/comments/barrageNew?key=";//弹幕
    public static final String URL_PERSONAL_SPACE = URL_BASE + "/dataapi/web/personal/space?";//个人空间
    /**
     * The upload endpoints under /uploadapi carry no query start, unlike most /dataapi paths, so
     * the "?" rule above applies to them as well.
     */
    public static final String URL_UPLOAD_VIDEO = URL_BASE + "/uploadapi/servlet/upload/vi";
    public static final String URL_RELEASE_CHOOSE_STATUS = URL_BASE + "/dataapi/release/choise/staus?";
    public static final String URL_PERSONAL_USER_MODIFY = URL_BASE + "/dataapi/personal/user/xg";
    public static final String URL_HOME_CLICK_GET_TYPE_NOKEY = URL_BASE + "/dataapi/nokey/cg/home/click/get/type?";
    public static final String URL_CROWD_REGION_ALL = URL_BASE + "/dataapi/crowd/region/all?";
    public static final String URL_UPLOAD_ADD_INVITATION = URL_BASE + "/uploadapi/servlet/upload/addInvitation";//发布邀约
    public static final String URL_FOLLOW_ADD = URL_BASE + "/dataapi/follow/add?";//关注
    public static final String URL_FOLLOW_DELETE = URL_BASE + "/dataapi/follow/del?";//取消关注
    public static final String URL_INVITATION_CLICK_ADD = URL_BASE + "/dataapi/invitation/click/add?";//邀约点赞
    public static final String URL_INVITATION_CLICK_DELETE = URL_BASE + "/dataapi/invitation/click/del?";//取消邀约点赞
    public static final String URL_USER_SEARCH_NAME = URL_BASE + "/dataapi/cg/user/search/name?";//按名称搜索用户
    public static final String URL_USER_ADD_BLACK = URL_BASE + "/dataapi/cg/user/add/black?";//加入黑名单
    public static final String URL_USER_DELETE_BLACK = URL_BASE + "/dataapi/cg/user/del/black?";//移出黑名单
    public static final String URL_USER_BLACK_LIST = URL_BASE + "/dataapi/cg/user/black?";//黑名单
    public static final String URL_INVITATION_CLICK_GET = URL_BASE + "/dataapi/nokey/invitation/click/get?";
    public static final String URL_HOT_LABEL_GET_CONDITION = URL_BASE + "/dataapi/hot/lable/get/condition?";
    public static final String URL_HOT_LABEL_GET = URL_BASE + "/dataapi/hot/lable/get";//热门标签
    public static final String URL_GOD_QUALIFICATION_GET = URL_BASE + "/dataapi/web/god/qualification/get?";
    public static final String URL_HOME_CLICK_ALL = URL_BASE + "/dataapi/nokey/cg/home/click/all?key=";
    public static final String URL_COMMENTS_ALL = URL_BASE + "/dataapi/comments/all?";//全部评论
    public static final String URL_INDENT_GET = URL_BASE + "/dataapi/user/indent/get?key=";//获取订单
    public static final String URL_ADD_CERTIFICATION = URL_BASE + "/uploadapi/servlet/cer/addCertification";//提交认证
    public static final String URL_HOME_CLICK_GET_TYPE = URL_BASE + "/dataapi/cg/home/click/get/type?";
    public static final String URL_DYNAMIC_INFO = URL_BASE + "/dataapi/nokey/cg/dynamic/info?";//动态信息
    public static final String URL_RANK_HALL = URL_BASE + "/dataapi/rank/hall?";//排行榜
    public static final String URL_RELEASE_ADD_ORDER = URL_BASE + "/dataapi/release/add/order";//发布订单
    public static final String URL_RELEASE_ORDER_GRAB_LIST = URL_BASE + "/dataapi/release/order/grepList?";//抢单列表
    public static final String URL_RELEASE_ORDER_STATUS = URL_BASE + "/dataapi/release/order/status?";//订单状态
    /**
     * Holds the same text as URL_USER_INFO, and so does URL_USER_INFO_OTHER below. They are
     * separate constants, so editing one leaves the other two unchanged.
     */
    public static final String URL_USER_INFO_DETAIL = URL_BASE + "/dataapi/cg/user/info?";
    public static final String URL_USER_INFO_OTHER = URL_BASE + "/dataapi/cg/user/info?";
    public static final String URL_USER_ORDER_TAIL = URL_BASE + "/dataapi/cg/user/order/tail?";
    public static final String URL_USER_EVALUATION = URL_BASE + "/dataapi/cg/user/evaluation";//用户评价
    public static final String URL_RELEASE_ORDER_PUBLISH_LIST = URL_BASE + "/dataapi/release/order/publishList?";//发布的订单
    public static final String URL_RELEASE_ORDER_GRAB = URL_BASE + "/dataapi/release/order/grep?";//抢单
    public static final String URL_RELEASE_ASK_YUE = URL_BASE + "/dataapi/release/ask/yue?";
    public static final String URL_GIFT_RECEIVING = URL_BASE + "/dataapi/gift/receiving/gifts?";//收到的礼物
    public static final String URL_INDENT_APPLY_REFUND = URL_BASE + "/dataapi/user/indent/applyRefund";//申请退款
    public static final String URL_INDENT_APPEAL = URL_BASE + "/dataapi/user/indent/appeal?";//订单申诉
    public static final String URL_INDENT_UPDATE_REFUND = URL_BASE + "/dataapi/user/indent/updateRefund?";//更新退款
    public static final String URL_USER_FEEDBACK = URL_BASE + "/dataapi/userfeedback/fedd";//用户反馈
    public static final String URL_RELEASE_ADD_ASK = URL_BASE + "/dataapi/release/add/ask";//发布询问
    public static final String URL_USER_GET_SERVERS = URL_BASE + "/dataapi/cg/user/getServers?";//用户服务项
    public static final String URL_UPLOAD_ADDDY = URL_BASE + "/uploadapi/servlet/upload/adddy";//发布动态
    public static final String URL_UPLOAD = URL_BASE + "/uploadapi/servlet/upload/up";//上传文件
    public static final String URL_DYNAMIC_DELETE = URL_BASE + "/dataapi/cg/dynamic/del/dynamic?";//删除动态
    public static final String URL_USER_NAME_STATUS = URL_BASE + "/dataapi/cg/user/nameStatus?";//用户真实姓名状态
    public static final String URL_USER_IDENTITY_STATUS = URL_BASE + "/dataapi/cg/user/identityStatus?";//用户身份认证状态
    public static final String URL_USER_IS_NO_VERIFY = URL_BASE + "/dataapi/cg/user/isNoVerify?";
    public static final String URL_SEND_VERIFICATION_CODE = URL_BASE + "/dataapi/user/send/verificationcode";//发送验证码
    public static final String URL_INSERT_PHONE_NO = URL_BASE + "/dataapi/user/phoneno/insertphoneno";//绑定电话号
    public static final String URL_CHANGE_VERIFICATION_CODE = URL_BASE + "/dataapi/user/change/verificationcode";//变更绑定手机号
    public static final String URL_CHANGE_INSERT_PHONE_NO = URL_BASE + "/dataapi/user/change/insertphoneno";//重新绑定手机号
    public static final String URL_SINA_BLOG = URL_BASE + "/dataapi/user/sinablog";
    public static final String URL_USER_GET_WALLET = URL_BASE + "/dataapi/cg/user/getWallet?";//获得钱包
    public static final String URL_DYNAMIC_DETAILS = URL_BASE + "/dataapi/nokey/cg/dynamic/details?";//动态详情
    public static final String URL_DYNAMIC_ADD_CLICK = URL_BASE + "/dataapi/cg/dynamic/add/click?";//动态点赞
    public static final String URL_GIFT_ALL = URL_BASE + "/dataapi/gift/all";//全部礼物
    public static final String URL_DYNAMIC_CLICK = URL_BASE + "/dataapi/nokey/cg/dynamic/click?";//动态点赞数
    public static final String URL_GIFT_USER = URL_BASE + "/dataapi/nokey/gift/user?";//用户收到礼物
    public static final String URL_DYNAMIC_ADD_COMMENT = URL_BASE + "/dataapi/cg/dynamic/add/comment?";//动态添加评论
    public static final String URL_REPORT_GET_CAUSE = URL_BASE + "/uploadapi/servlet/report/getCause";//获取举报原因
    public static final String URL_GIFT_PERSONAL = URL_BASE + "/dataapi/nokey/gift/personal?";//个人礼物
    public static final String URL_INDENT_ADD = URL_BASE + "/dataapi/user/indent/add?";//新增订单
    public static final String URL_GIFT_GET_NEW = URL_BASE + "/dataapi/gift/getNew?";//获得新礼物
    public static final String URL_INDENT_UP_CANCEL = URL_BASE + "/dataapi/user/indent/up/cancel?";//取消订单
    public static final String URL_INDENT_CHOOSE_MANITO = URL_BASE + "/dataapi/user/indent/choise/manito?";//用户选择大神
    public static final String URL_FRIEND_NEW = URL_BASE + "/dataapi/friend/new?";//添加好友
    public static final String URL_VERIFY_REAL_NAME = URL_BASE + "/dataapi/user/varify/realName";//真实姓名验证
    public static final String URL_VERIFY_IDENTITY = URL_BASE + "/dataapi/user/varify/identity";//身份验证
    public static final String URL_USER_GET_SETUP = URL_BASE + "/dataapi/cg/user/getSetup?";//用户获取设置信息
    public static final String URL_USER_SETUP = URL_BASE + "/dataapi/cg/user/setup?";//用户个人信息设置
    public static final String URL_GIFT_ADD_RECORD = URL_BASE + "/dataapi/gift/add/recordNew?";//礼物赠送
    public static final String URL_USER_ORDER_GET_SETUP = URL_BASE + "/dataapi/cg/user/order/getSetup?";//获取用户下单信息
    public static final String URL_USER_ORDER_SETUP = URL_BASE + "/dataapi/cg/user/order/setup";//设置用户下单信息
    public static final String URL_REPORT_ADD = URL_BASE + "/uploadapi/servlet/report/addReport";//举报添加
    public static final String URL_USER_ORDER_LIST = URL_BASE + "/dataapi/cg/user/order/list?";//订单大厅
    public static final String URL_INDENT_GET_COMMON = URL_BASE + "/dataapi/user/indent/getIndentCommon?";
    public static final String URL_USER_ORDER_YUE_LIST = URL_BASE + "/dataapi/cg/user/order/yueList?";//约我单
    public static final String URL_INVITATION_COMMENT_DETAILS = URL_BASE + "/dataapi/nokey/invitation/comment/details?";//邀约评论详情
    public static final String URL_USER_NEARBY = URL_BASE + "/dataapi/cg/user/nearby?";//附近用户
    public static final String URL_PERSONAL_WANT_SERVER = URL_BASE + "/dataapi/personal/wantServer?key=";//发布求约
    public static final String URL_USER_SAY_HELLO = URL_BASE + "/dataapi/cg/user/sayHello";//招呼
    public static final String URL_CHATROOM_HALL = URL_BASE + "/dataapi/chatroom/hall";//获取房间列表
    public static final String URL_CHATROOM_CREATE = URL_BASE + "/dataapi/chatroom/create";//创建房间
    public static final String URL_CHATROOM_ENTER = URL_BASE + "/dataapi/chatroom/enter";//加入房间
    public static final String URL_CHATROOM_EXIT = URL_BASE + "/dataapi/chatroom/exit";//离开房间
    public static final String URL_CHATROOM_ASK_UPLINE = URL_BASE + "/dataapi/chatroom/askUpline";//申请上下麦
    public static final String URL_CHATROOM_MANAGE_USERS = URL_BASE + "/dataapi/chatroom/mangerUsers?";//查询房间管理
    public static final String URL_CHATROOM_UPLINE = URL_BASE + "/dataapi/chatroom/upline";//上麦
    public static final String URL_CHATROOM_DOWNLINE = URL_BASE + "/dataapi/chatroom/downline";//下麦
    public static final String URL_CHATROOM_UPDATE_RANK = URL_BASE + "/dataapi/chatroom/updatepRank";//设置管理
    public static final String URL_CHATROOM_UPDATE_INFO = URL_BASE + "/dataapi/chatroom/updatepInfo";//修改房间信息
    public static final String URL_CHATROOM_LINE_USERS = URL_BASE + "/dataapi/chatroom/lineUsers?";//麦克风上用户
    public static final String URL_CHATROOM_AGREE_UPLINE = URL_BASE + "/dataapi/chatroom/agreeUpline";//是否同意上下麦
    public static final String URL_CHATROOM_IS_LOCK = URL_BASE + "/dataapi/chatroom/isLock";//设置房间锁定
    public static final String URL_CHATROOM_CAN_SPEAK = URL_BASE + "/dataapi/chatroom/canSpeak";//设置禁言
    public static final String URL_CHATROOM_CAN_INPUT = URL_BASE + "/dataapi/chatroom/canInput";//设置禁输
    /**
     * One of the few chat room endpoints that ends in "?key="; most room actions above and below
     * have no query start at all.
     */
    public static final String URL_CHATROOM_GET_UNLINE_USER = URL_BASE + "/dataapi/chatroom/getUnlineUser?key=";//获得未上麦用户接口
    public static final String URL_CHATROOM_ADD_FOLLOW = URL_BASE + "/dataapi/chatroom/addFollow";//聊天室关注
    public static final String URL_CHATROOM_CHANGE_NOTICE = URL_BASE + "/dataapi/chatroom/changeNotice";//修改房间公告
    public static final String URL_SEND_WITHDRAW_CODE = URL_BASE + "/dataapi/user/send/tixianCode?key=";//发送取现验证码
    public static final String URL_WALLET_BIND_BANK = URL_BASE + "/dataapi/wallet/bind/bank";//绑定银行
    public static final String URL_WALLET_BANK_DETAIL = URL_BASE + "/dataapi/wallet/bank/detail";//银行账户明细
    /**
     * This key check sits under /sso/servlet, while URL_SSO_SW_LOGIN_KEY_VERIFY further down is a
     * separate key check under /sso/sw. They are two distinct paths on the same base.
     */
    public static final String URL_SSO_LOGIN_KEY_VERIFY = URL_BASE + "/sso/servlet/login/loginKeyVarify?key=";//key校验
    public static final String URL_HOME_CLICK_ALL_DA_SEN = URL_BASE + "/dataapi/cg/home/click/allDaSen?key=";
    public static final String DEV_SERVER_IP = "192.168.1.97";
    /**
     * The payment endpoints sit under /pay/servlet rather than /dataapi, and none of them has a
     * query start.
     */
    public static final String URL_PAY_LOL = URL_BASE + "/pay/servlet/lol/payment";//支付
    public static final String URL_PAY_WAN = URL_BASE + "/pay/servlet/lol/paymentWan";
    public static final String URL_PAY_ORDER = URL_BASE + "/pay/servlet/lol/paymentOrder";//支付订单
    public static final String URL_INDENT_ORDER_DETAIL = URL_BASE + "/dataapi/user/indent/orderDetail?key=";//订单详情
    public static final String URL_WALLET_CHECKOUT = URL_BASE + "/dataapi/wallet/checkout";//钱包提现
    public static final String URL_WALLET_BIND_ALIPAY = URL_BASE + "/dataapi/wallet/bind/alipay";//绑定支付宝
    public static final String URL_USER_GET_GRAP_SETUP = URL_BASE + "/dataapi/cg/user/get/grapsetup?";//获取抢单设置信息
    public static final String URL_USER_GRAP_SERVER_TYPE = URL_BASE + "/dataapi/cg/user/grapsetup/servertype?";//抢单分类设置
    public static final String URL_USER_GRAP_COMMON = URL_BASE + "/dataapi/cg/user/grapsetup/common?";//常见设置
    public static final String URL_USER_GET_APPOINTMENT = URL_BASE + "/dataapi/cg/user/getAppointment?";
    public static final String URL_USER_NICK_NAME = URL_BASE + "/dataapi/cg/user/nickName?";//用户昵称检查
    public static final String URL_ANDROID_VERSION = URL_BASE + "/dataapi/other/android/version";//获取安卓版本
    public static final String URL_USER_SET_SECRET_STATUS = URL_BASE + "/dataapi/cg/user/setSecretStatus?";//设置隐私信息
    public static final String URL_USER_GET_SECRET_STATUS = URL_BASE + "/dataapi/cg/user/getSecretStatus?";//获取隐私信息
    public static final String URL_WALLET_AGENT_INCOME = URL_BASE + "/dataapi/wallet/agent/income?";//代理收入
    public static final String URL_USER_IS_GOD = URL_BASE + "/dataapi/cg/user/isGod";//是否是大神
    public static final String URL_USER_GET_CERTIFICATION = URL_BASE + "/dataapi/cg/user/getCertification";//获取认证信息
    public static final String URL_USER_SYSTEM_TAG = URL_BASE + "/dataapi/cg/user/tag/systemTag";//系统标签
    public static final String URL_USER_TAG = URL_BASE + "/dataapi/cg/user/userTag";//用户标签
    public static final String URL_USER_TASTE = URL_BASE + "/dataapi/cg/user/taste";//用户品味
    /**
     * Holds the same path as URL_CHATROOM_ENTER. Code using either one reaches the same endpoint,
     * but a later edit to one does not carry over to the other.
     */
    public static final String URL_CHATROOM_ENTER_ALT = URL_BASE + "/dataapi/chatroom/enter";//进入房间
    public static final String URL_ASKSKIN_USER_ASK = URL_BASE + "/dataapi/askskin/userAskSkin";//用户求皮肤
    public static final String URL_ASKSKIN_GET_SEND = URL_BASE + "/dataapi/askskin/getSendSkin?key=";//获取求发皮肤列表
    public static final String URL_ASKSKIN_PAY = URL_BASE + "/dataapi/askskin/paySkin";//求皮肤赠送皮肤
    public static final String URL_PAY_SEND_SKIN = URL_BASE + "/pay/servlet/lol/sendSkin";//赠送皮肤
    public static final String URL_DYNAMIC_UNREAD_MSG = URL_BASE + "/dataapi/cg/dynamic/getUnReadMsg?key=";//获取未读动态消息
    public static final String URL_REDNET_SHARE_COUNT = URL_BASE + "/dataapi/rednet/shareCount?key=";//分享统计
    public static final String URL_ASKSKIN_SHARE_SUCCESS = URL_BASE + "/dataapi/askskin/shareEarnMoneySuccess?key=";//分享成功
    /**
     * Built on URL_H5_BASE and ends in "userId=", so the caller appends a user id directly. For
     * example, an id of 42 gives the skin share page with "...&userId=42".
     */
    public static final String URL_H5_SKIN_SHARE = URL_H5_BASE + "/wan/skin_share.html?from=singlemessage&isappinstalled=1&userId=";//分享皮肤

    // 平台类别
    //线上游戏
    public static final int TYPE_19 = 19;
    // 线下游戏
    public static final int TYPE_20 = 20;
    //线上娱乐
    public static final int TYPE_21 = 21;
    //线下娱乐
    public static final int TYPE_22 = 22;
    //线上游戏
    public static final String GROUP_ONLINE_GAME = "线上游戏";
    //线上LOL
    public static final String GROUP_ONLINE_LOL = "线上LOL";
    /**
     * Each GROUP_ label here is exactly the name getCategoryName returns for the TYPE_ value next
     * to it, for example "线上LOL" with 100. The switch methods below use bare number literals
     * rather than these constants, so renumbering a category means editing every switch by hand.
     */
    public static final int TYPE_100 = 100;
    //线上王者
    public static final String GROUP_ONLINE_KING = "线上王者";
    public static final int TYPE_101 = 101;
    //线上守望
    public static final String GROUP_ONLINE_GUARD = "线上守望";
    public static final int TYPE_102 = 102;

    /**
     * These key strings are final. Because they are compile-time constants, they are copied into
     * the classes that use them.
     */
    public static final String TAG_TT = "tt";
    public static final String KEY_KEY = "key";
    public static final String KEY_USER_NAME = "USER_NAME";
    public static final String KEY_SW_USER_NAME = "SW_USER_NAME";
    public static final String KEY_LOGIN_USER_NAME = "LOGIn_USER_NAME";
    public static final String KEY_PASSWORD = "PASSWORD";
    public static final String KEY_USER_ID = "USER_ID";
    public static final String KEY_HEAD_ICON = "HEADICON";
    public static final String KEY_HX_USER_NAME = "HXUSERNAME";
    /**
     * Unlike the keys above, these are not final, so they can be reassigned at runtime. Any data
     * stored under an old value is not found under a new one.
     */
    public static String KEY_HX_PASSWORD = "HXPASSWORD";
    public static String KEY_HX_HEAD = "HXHX_HEAD";
    public static String KEY_MY_LOCATION = "MY_LOCATION";
    public static String KEY_NAME_STATUS = "nameStatus";
    public static String KEY_BIND_PHONE_STATUS = "bindPhoneStatus";
    public static String KEY_MOBILE_NUM = "mobileNum";
    public static String KEY_IS_GOLD = "isgold";
    public static String KEY_SEX = "sex";

    /**
     * These six endpoints all sit under /sso/sw on URL_BASE. Only the key check ends in "?key=".
     */
    public static final String URL_SSO_SW_LOGIN = URL_BASE + "/sso/sw/login";//登录sso
    public static final String URL_SSO_SW_LOGIN_CODE = URL_BASE + "/sso/sw/loginWithCode";//验证码登录sso
    public static final String URL_SSO_SW_REGISTER = URL_BASE + "/sso/sw/register";//注册sso
    public static final String URL_SSO_SW_LOGIN_KEY_VERIFY = URL_BASE + "/sso/sw/loginKeyVarify?key=";//sso key校验
    public static final String URL_SSO_SW_SEND_CODE = URL_BASE + "/sso/sw/sendCode";//发送验证码
    public static final String URL_SSO_SW_UPDATE_PWD = URL_BASE + "/sso/sw/updatePwd";//重置密码


    /**
     * The SHARE_ strings are non-final statics, so, unlike the final URLs, they are not copied
     * into other classes and can be reassigned at runtime. The page URLs that end in "userId="
     * take a user id appended directly.
     */
    public static String SHARE_URL_INDEX2 = URL_H5_BASE + "/wan/index2.html?from=singlemessage&isappinstalled=1&userId=";
    public static String SHARE_INDEX2_TITLE = "我是达人";
    public  static String SHARE_INDEX2_TEXT =  ",你主动我们才会有故事，我在全民玩等你";
    public static String SHARE_URL_INDEX3 = URL_H5_BASE + "/wan/index3.html?from=singlemessage&isappinstalled=1&userId=";

    public static String SHARE_INDEX3_TITLE = "线下k歌、组队开黑、线上聊天，";
    public static String SHARE_INDEX3_TITLE_SUFFIX = "达人陪你嗨翻线上线下";
    public static String SHARE_INDEX3_TEXT = "约玩、开黑、声优聊天，更多体验尽在全民玩";
    public static String SHARE_URL_INDEX1 = URL_H5_BASE + "/wan/index1.html?from=singlemessage&isappinstalled=1&userId=";

    public static String SHARE_INDEX1_TITLE = "达人的个人动态，点击查看";
    public static String SHARE_INDEX1_TEXT = "全民玩，男神女神约起来，组队开黑，声优聊天，线下k歌";

    public static String SHARE_URL_RMB = URL_H5_BASE + "/wan/rmb_share.html";
    public static String SHARE_RMB_TITLE = "全民玩一款赚钱又好玩的APP";
    public static String SHARE_RMB_TEXT = "来全民玩和我一起挣钱吧！";


    /**
     * Unlike the other share pages, this one ends in a bare "?". Any parameters the caller adds
     * therefore start without "&".
     */
    public static String SHARE_URL_INDEX = URL_H5_BASE + "/wan/index.html?";
    public static String SHARE_INDEX_TITLE = "全民玩一款赚钱又好玩的APP";
    public static String SHARE_INDEX_TEXT = "来全民玩和我一起挣钱吧！";

    public static String SHARE_URL_CHAT = URL_H5_BASE + "/wan/chat_share.html?from=singlemessage&isappinstalled=1&userId=";
    /**
     * The prefix and the suffix contain no spacing of their own. Whatever text is placed between
     * them sits flush against both.
     */
    public static String SHARE_CHAT_PREFIX = "我在";
    public static String SHARE_CHAT_SUFFIX = "聊天室里玩，快来一起玩";
    public static String SHARE_CHAT_TEXT = "全民玩聊天室K歌、聊天、交友、游戏，24小时玩不停。这里有我的声音陪伴你！";
    public static String SHARE_LIVE_SUFFIX = "：我在直播一起来玩吧~";

    public static String SHARE_SKIN_TITLE = "玩游戏，没皮肤怎么行！";
    public static String SHARE_SKIN_TEXT = "你的好友什么都不缺，现在只缺一个皮肤，还不快来展示一下自己！";

    /**
     * These labels pair by index with CATEGORY_CODES_BRIEF: both arrays have 15 entries, so the
     * label at position i belongs to the code at position i. For example, "代练" at index 5 pairs
     * with 2. Adding or removing an entry in one array without the other shifts every later pair.
     */
    public static final String[] CATEGORY_NAMES_BRIEF = {"线下娱乐", "线下游戏",
            "声优", "线上游戏", "线上娱乐", "代练", "旅游", "占星",
            "速配", "外语", "咨询", "文艺生活", "借号", "运动",
            "宠物"};
    /**
     * These codes use a different numbering from the switch methods below. For example, "线上游戏" is
     * 1 here but 19 in getCategoryCode, and "借号" is 10 here but 950 there, so the two sets cannot
     * be mixed. Being a final array only fixes the reference; any caller can still overwrite
     * elements for the whole process.
     */
    public static final int[] CATEGORY_CODES_BRIEF = {51, 50, 3, 1, 4, 2,
            52, 5, 6, 7, 8, 9, 10, 53, 54};
    /**
     * Equals the brief pair with "全部" and code 0 put first. The full array has 16 entries, so
     * index i here matches index i-1 in the brief arrays.
     */
    public static final String[] CATEGORY_NAMES_FULL = {"全部", "线下娱乐",
            "线下游戏", "声优", "线上游戏", "线上娱乐", "代练", "旅游", "占星",
            "速配", "外语", "咨询", "文艺生活", "借号", "运动", "宠物"};
    public static final int[] CATEGORY_CODES_FULL = {0, 51, 50, 3,
            1, 4, 2, 52, 5, 6, 7, 8, 9, 10, 53, 54};
    /**
     * Holds "全部" followed by every label from the group arrays below, with each group's labels
     * kept together but the groups in a different order. There are 59 entries, and each one is a
     * label getCategoryCode maps to a non-negative code.
     */
    public static final String[] SUB_CATEGORY_NAMES_ALL = {"全部", "线下K歌",
            "吃饭饭", "看电影", "桌游", "约拍", "下午茶", "密室逃脱", "小龙虾",
            "桌球", "现场演奏", "假扮女友",
            "线下狼人杀", "线下LOL", "线下王者", "线下守望",
            "线下刀塔2", "线下CF", "线下QQ飞车", "线下H1Z1", "声优聊天",
            "叫醒", "提醒", "情感咨询", "asmr", "声音鉴定", "线上LOL",
            "线上王者", "线上守望", "线上刀塔2", "线上魔兽", "线上球球",
            "线上CF", "线上QQ飞车", "线上狼人杀", "线上H1Z1",
            "线上观影", "线上歌手",
            "视频聊天", "男仆女仆", "虚拟恋人",
            "LOL代练", "王者代练", "守望代练", "其他代练",
            "当地导游", "占卜", "星座", "看一眼", "外教", "爱情调解师",
            "心理咨询", "表白大师", "签名设计", "形象顾问", "借号",
            "健身教练", "跑步健身", "宠爱"};

    /**
     * Each group array lists exact labels that getCategoryCode recognises. Together the groups
     * partition SUB_CATEGORY_NAMES_ALL apart from its leading "全部".
     */
    public static final String[] ONLINE_GROUP_NAMES = {"线上LOL", "线上王者",
            "线上守望", "线上刀塔2", "线上魔兽", "线上球球",
            "线上CF", "线上QQ飞车", "线上狼人杀", "线上H1Z1"};

    public static final String[] OFFLINE_GROUP_NAMES = {"线下LOL", "线下王者",
            "线下守望", "线下刀塔2", "线下CF",
            "线下QQ飞车", "线下H1Z1"};
    public static final String[] PAID_GROUP_NAMES = {"LOL代练", "王者代练", "守望代练",
            "其他代练"};

    public static final String[] VOICE_GROUP_NAMES = {"声优聊天", "叫醒",
            "提醒", "情感咨询", "asmr", "声音鉴定"};

    public static final String[] VIDEO_GROUP_NAMES = {"线上观影", "线上歌手",
            "视频聊天", "男仆女仆", "虚拟恋人"};

    public static final String[] OFFLINE_ENTERTAINMENT_NAMES = {"线下K歌",
            "吃饭饭", "看电影", "桌游", "约拍", "下午茶", "密室逃脱", "小龙虾",
            "桌球", "现场演奏", "假扮女友", "线下狼人杀"};

    public static final String[] TRAVEL_GROUP_NAMES = {"当地导游"};

    public static final String[] FORTUNE_GROUP_NAMES = {"占卜", "星座"};

    public static final String[] OBSERVE_GROUP_NAMES = {"看一眼"};

    public static final String[] FOREIGN_GROUP_NAMES = {"外教"};

    public static final String[] COUNSEL_GROUP_NAMES = {"爱情调解师",
            "心理咨询", "表白大师"};

    public static final String[] DESIGN_GROUP_NAMES = {"签名设计",
            "形象顾问"};

    public static final String[] BORROW_GROUP_NAMES = {"借号"};

    public static final String[] FITNESS_GROUP_NAMES = {"健身教练", "跑步健身"};

    public static final String[] PET_GROUP_NAMES = {"宠爱"};

    /**
     * These tags are free text, not category labels. getCategoryCode("LOL") returns -1 because
     * that method expects "线上LOL". The array is also non-final, so it can be swapped for a new one
     * at runtime.
     */
    public static String[] HOT_TAG_NAMES = {"LOL", "王者荣耀", "守望先锋", "刀塔2",
            "魔兽世界", "球球大作战", "声控", "声优聊天",
            "工作助理", "情感咨询", "音乐", "美食", "电影",
            "桌游", "约拍", "跑步健身", "旅游", "时尚"};

    /**
     * Returns a fresh array on each call, so a caller may change it freely. Index 0 is "全部" in
     * every case. Codes with tiers add their tier labels after it, and all other codes, including
     * unknown ones and 0, get the single-entry array.
     */
    public static String[] getSubCategories(int category) {
        switch (category) {
            case 19:// 线上游戏
                return new String[]{"全部"};
            case 20:// 线下游戏
                return new String[]{"全部"};
            case 21:// 线上娱乐
                return new String[]{"全部"};
            case 22:// 线下娱乐
                return new String[]{"全部"};
            // Game codes share tier lists between their online and offline variants. For example,
            // 100 and 1000 return the same eight labels, as do 101 and 1001.
            case 100:// 线上LOL
                return new String[]{"全部", "青铜", "白银", "黄金", "白金",
                        "钻石", "大师", "王者"};
            case 101:// 线上王者
                return new String[]{"全部", "倔强青铜", "秩序白银", "荣耀黄金",
                        "尊贵铂金", "永恒钻石", "最强王者", "荣耀王者"};
            case 102:// 线上守望
                return new String[]{"全部", "青铜", "白银", "黄金", "白金",
                        "钻石", "大师", "宗师"};
            case 103:// 线上刀塔2
                return new String[]{"全部", "1千至2千", "2千至3千", "3千至4千",
                        "4千至5千", "5千至6千", "6千以上"};
            case 104:// 线上魔兽
                return new String[]{"全部", "副本达人", "成就狂魔", "PVP大师"};
            case 105:// 线上球球
                return new String[]{"全部", "传说以下", "传说以上"};
            case 106:// 线上CF
                return new String[]{"全部", "新锐", "精英", "专家", "大师",
                        "宗师", "枪王", "枪王之王"};
            case 107:// 线上QQ飞车
                return new String[]{"全部", "青铜", "白银", "黄金", "钻石",
                        "技术大师"};
            case 108:// 线上狼人杀
                return new String[]{"全部"};
            case 109:// 线上H1Z1
                return new String[]{"全部"};
            case 200:// LOL代练
                return new String[]{"全部", "青铜", "白银", "黄金", "白金",
                        "钻石", "大师", "王者"};
            case 201:// 王者代练
                return new String[]{"全部", "王者以下", "最强王者", "荣耀王者"};
            case 202:// 守望代练
                return new String[]{"全部", "青铜", "白银", "黄金", "白金",
                        "钻石", "大师", "宗师"};
            case 203:// 其他代练
                return new String[]{"全部", "初级", "中级", "高级"};
            case 300:// 声优聊天
                return new String[]{"全部"};
            case 301:// 叫醒
                return new String[]{"全部"};
            case 302:// 提醒
                return new String[]{"全部"};
            case 303:// 情感咨询
                return new String[]{"全部"};
            case 400:// 线上观影
                return new String[]{"全部"};
            case 401:// 线上歌手
                return new String[]{"全部"};
            case 402:// 视频聊天
                return new String[]{"全部"};
            case 1000:// 线下LOL
                return new String[]{"全部", "青铜", "白银", "黄金", "白金",
                        "钻石", "大师", "王者"};
            case 1001:// 线下王者
                return new String[]{"全部", "倔强青铜", "秩序白银", "荣耀黄金",
                        "尊贵铂金", "永恒钻石", "最强王者", "荣耀王者"};
            case 1002:// 线下守望
                return new String[]{"全部", "青铜", "白银", "黄金", "白金",
                        "钻石", "大师", "宗师"};
            case 1003:// 线下刀塔2
                return new String[]{"全部", "1千至2千", "2千至3千", "3千至4千",
                        "4千至5千", "5千至6千", "6千以上"};
            case 1004:// 线下CF
                return new String[]{"全部", "新锐", "精英", "专家", "大师",
                        "宗师", "枪王", "枪王之王"};
            case 1005:// 线下QQ飞车
                return new String[]{"全部", "青铜", "白银", "黄金", "钻石",
                        "技术大师"};
            case 1006:// 线下H1Z1
                return new String[]{"全部"};
            case 1100:// 线下K歌
                return new String[]{"全部"};
            case 1101:// 吃饭饭
                return new String[]{"全部"};
            case 1102:// 看电影
                return new String[]{"全部"};
            case 1103:// 桌游
                return new String[]{"全部"};
            case 1104:// 约拍
                return new String[]{"全部"};
            case 1105:// 下午茶
                return new String[]{"全部"};
            case 1106:// 跑步健身
                return new String[]{"全部"};
            case 1200:// 当地导游
                return new String[]{"全部"};
            // Unknown codes fall back to {"全部"}, the same answer many listed cases give, so the
            // result is never empty.
            default:
                return new String[]{"全部"};
        }
    }

    /**
     * Each known code gets "全部" followed by numeric strings in ascending order; a caller must
     * parse them before comparing values. The length varies: 301 gives 4 entries, 100 gives 5 and
     * 402 gives 6. So position 2 is "5" for code 101 but "59" for code 19.
     */
    public static String[] getPriceOptions(int category) {
        switch (category) {
            case 19:// 线上游戏
                return new String[]{"全部", "1", "59", "99", "199"};
            case 20:// 线下游戏
                return new String[]{"全部", "1", "59", "99", "199"};
            case 21:// 线上娱乐
                return new String[]{"全部", "1", "59", "99", "199"};
            case 22:// 线下娱乐
                return new String[]{"全部", "1", "59", "99", "199"};
            case 100:// 线上LOL
                return new String[]{"全部", "1", "20", "40", "60"};
            case 101:// 线上王者
                return new String[]{"全部", "1", "5", "10", "15"};
            case 102:// 线上守望
                return new String[]{"全部", "1", "20", "40", "60"};
            case 103:// 线上刀塔2
                return new String[]{"全部", "1", "20", "40", "60"};
            case 104:// 线上魔兽
                return new String[]{"全部", "1", "20", "40", "60"};
            case 105:// 线上球球
                return new String[]{"全部", "1", "5", "10", "15"};
            case 106:// 线上CF
                return new String[]{"全部", "1", "20", "40", "60"};
            case 107:// 线上QQ飞车
                return new String[]{"全部", "1", "20", "40", "60"};
            case 108:// 线上狼人杀
                return new String[]{"全部", "1", "20", "40", "60"};
            case 109:// 线上H1Z1
                return new String[]{"全部", "1", "20", "40", "60"};
            case 200:// LOL代练
                return new String[]{"全部", "1", "5", "10", "99"};
            case 201:// 王者代练
                return new String[]{"全部", "1", "5", "10", "99"};
            case 202:// 守望代练
                return new String[]{"全部", "1", "5", "10", "99"};
            case 203:// 其他代练
                return new String[]{"全部", "1", "5", "10", "99"};
            case 300:// 声优聊天
                return new String[]{"全部", "1", "20", "40", "60"};
            case 301:// 叫醒
                return new String[]{"全部", "1", "5", "10"};
            case 302:// 提醒
                return new String[]{"全部", "1", "5", "10"};
            case 303:// 情感咨询
                return new String[]{"全部", "1", "20", "40", "60"};
            case 304:// asmr
                return new String[]{"全部", "1", "20", "50", "90"};
            case 305:// 声音鉴定
                return new String[]{"全部", "1", "10", "20", "40"};
            case 400:// 线上观影
                return new String[]{"全部", "1", "10", "30", "50"};
            case 401:// 线上歌手
                return new String[]{"全部", "1", "5", "10", "15"};
            case 402:// 视频聊天
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 403:// 男仆女仆
                return new String[]{"全部", "1", "20", "40", "60"};
            case 404:// 虚拟恋人
                return new String[]{"全部", "1", "20", "40", "60"};
            case 500:// 占卜
                return new String[]{"全部", "1", "10", "30", "50"};
            case 501:// 星座
                return new String[]{"全部", "1", "10", "30", "50"};
            case 600:// 看一眼
                return new String[]{"全部", "1", "10", "20", "30"};
            case 700:// 外教
                return new String[]{"全部", "1", "20", "40", "60"};
            case 800:// 爱情调解师
                return new String[]{"全部", "1", "30", "60", "90"};
            case 801:// 心理咨询
                return new String[]{"全部", "1", "30", "60", "90"};
            case 802:// 表白大师
                return new String[]{"全部", "1", "30", "60", "90"};
            case 900:// 签名设计
                return new String[]{"全部", "1", "5", "10", "15"};
            case 901:// 形象顾问
                return new String[]{"全部", "1", "30", "60", "90"};
            case 950:// 借号
                return new String[]{"全部", "1", "2", "3", "5"};
            case 1000:// 线下LOL
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1001:// 线下王者
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1002:// 线下守望
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1003:// 线下刀塔2
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1004:// 线下CF
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1005:// 线下QQ飞车
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1006:// 线下H1Z1
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1100:// 线下K歌
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1101:// 吃饭饭
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1102:// 看电影
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1103:// 桌游
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1104:// 约拍
                return new String[]{"全部", "1", "99", "199", "299"};
            case 1105:// 下午茶
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1106:// 跑步健身
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1107:// 小龙虾
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1108:// 桌球
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1109:// 现场演奏
                return new String[]{"全部", "1", "59", "99", "199", "299"};
            case 1110:// 假扮女友
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1111:// 线下狼人杀
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1200:// 当地导游
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1300:// 健身教练
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1301:// 密室逃脱
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            case 1400:// 宠爱
                return new String[]{"全部", "1", "59", "99", "159", "199"};
            default:
                // Unlike getSubCategories, an unknown code here, and also 0, yields an empty
                // array. Reading index 0 of that result throws ArrayIndexOutOfBoundsException.
                return new String[0];
        }
    }

    /**
     * The inverse of getCategoryCode. Both switches cover the same set of codes with the same
     * labels, so getCategoryCode(getCategoryName(c)) gives back c for every code listed here; for
     * example, 1301 becomes "密室逃脱" and back again.
     */
    public static String getCategoryName(int category) {
        switch (category) {
            case 0:
                return "全部";
            case 100:
                return "线上LOL";
            case 1000:
                return "线下LOL";
            case 200:
                return "LOL代练";
            case 101:
                return "线上王者";
            case 201:
                return "王者代练";
            case 1001:
                return "线下王者";
            case 102:
                return "线上守望";
            case 202:
                return "守望代练";
            case 1002:
                return "线下守望";
            case 103:
                return "线上刀塔2";
            case 203:
                return "其他代练";
            case 1003:
                return "线下刀塔2";
            case 104:
                return "线上魔兽";
            case 1004:
                return "线下CF";
            case 105:
                return "线上球球";
            case 106:
                return "线上CF";
            case 1005:
                return "线下QQ飞车";
            case 107:
                return "线上QQ飞车";
            case 108:
                return "线上狼人杀";
            case 1006:
                return "线下H1Z1";
            case 109:
                return "线上H1Z1";
            case 300:
                return "声优聊天";
            case 301:
                return "叫醒";
            case 302:
                return "提醒";
            case 303:
                return "情感咨询";
            case 304:
                return "asmr";
            case 305:
                return "声音鉴定";
            case 400:
                return "线上观影";
            case 401:
                return "线上歌手";
            case 402:
                return "视频聊天";
            case 403:
                return "男仆女仆";
            case 404:
                return "虚拟恋人";
            case 500:
                return "占卜";
            case 501:
                return "星座";
            case 600:
                return "看一眼";
            case 700:
                return "外教";
            case 800:
                return "爱情调解师";
            case 801:
                return "心理咨询";
            case 802:
                return "表白大师";
            case 900:
                return "签名设计";
            case 901:
                return "形象顾问";
            case 950:
                return "借号";
            case 1106:
                return "跑步健身";
            case 1300:
                return "健身教练";
            case 1400:
                return "宠爱";
            case 19:
                return "线上游戏";
            case 1100:
                return "线下K歌";
            case 1200:
                return "当地导游";
            case 21:
                return "线上娱乐";
            case 22:
                return "线下娱乐";
            case 20:
                return "线下游戏";
            case 1101:
                return "吃饭饭";
            case 1102:
                return "看电影";
            case 1103:
                return "桌游";
            case 1104:
                return "约拍";
            case 1105:
                return "下午茶";
            case 1301:
                return "密室逃脱";
            case 1107:
                return "小龙虾";
            case 1108:
                return "桌球";
            case 1109:
                return "现场演奏";
            case 1110:
                return "假扮女友";
            case 1111:
                return "线下狼人杀";

            default:
                // An unknown code returns null rather than a label. Appending the result to text
                // without a check inserts the word "null".
                return null;
        }
    }

    /**
     * A switch on a String compares exact characters, so "ASMR" is not found while "asmr" returns
     * 304. Callers must tell 0, which is the result for "全部", apart from -1, which means the label
     * is unknown.
     */
    public static int getCategoryCode(String category) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches the switch. A
        // switch on a null String would throw NullPointerException.
        if (!TextUtils.isEmpty(category)) {
            switch (category) {
                case "线上LOL":
                    return 100;
                case "线上王者":
                    return 101;
                case "线上守望":
                    return 102;
                case "线上刀塔2":
                    return 103;
                case "线上魔兽":
                    return 104;
                case "线上球球":
                    return 105;
                case "线上CF":
                    return 106;
                case "线上QQ飞车":
                    return 107;
                case "线上狼人杀":
                    return 108;
                case "线上H1Z1":
                    return 109;
                case "线下LOL":
                    return 1000;
                case "线下王者":
                    return 1001;
                case "线下守望":
                    return 1002;
                case "线下刀塔2":
                    return 1003;
                case "线下CF":
                    return 1004;
                case "线下QQ飞车":
                    return 1005;
                case "线下H1Z1":
                    return 1006;
                case "LOL代练":
                    return 200;
                case "王者代练":
                    return 201;
                case "守望代练":
                    return 202;
                case "其他代练":
                    return 203;
                case "声优聊天":
                    return 300;
                case "叫醒":
                    return 301;
                case "提醒":
                    return 302;
                case "情感咨询":
                    return 303;
                case "asmr":
                    return 304;
                case "声音鉴定":
                    return 305;
                case "线上游戏":
                    return 19;
                case "线下游戏":
                    return 20;
                case "线上娱乐":
                    return 21;
                case "线下娱乐":
                    return 22;
                case "线下K歌":
                    return 1100;
                case "吃饭饭":
                    return 1101;
                case "看电影":
                    return 1102;
                case "桌游":
                    return 1103;
                case "约拍":
                    return 1104;
                case "下午茶":
                    return 1105;
                case "密室逃脱":
                    return 1301;
                case "小龙虾":
                    return 1107;
                case "桌球":
                    return 1108;
                case "现场演奏":
                    return 1109;
                case "假扮女友":
                    return 1110;
                case "线下狼人杀":
                    return 1111;
                case "当地导游":
                    return 1200;
                case "线上观影":
                    return 400;
                case "线上歌手":
                    return 401;
                case "视频聊天":
                    return 402;
                case "男仆女仆":
                    return 403;
                case "虚拟恋人":
                    return 404;
                case "占卜":
                    return 500;
                case "星座":
                    return 501;
                case "看一眼":
                    return 600;
                case "外教":
                    return 700;
                case "爱情调解师":
                    return 800;
                case "心理咨询":
                    return 801;
                case "表白大师":
                    return 802;
                case "签名设计":
                    return 900;
                case "形象顾问":
                    return 901;
                case "借号":
                    return 950;
                case "健身教练":
                    return 1300;
                case "跑步健身":
                    return 1106;
                case "宠爱":
                    return 1400;
                case "全部":
                    return 0;
                default:
                    return -1;
            }
        }
        return -1;
    }

    /**
     * Looks up a drawable id by its field name in the generated R.mipmap class, so a name stored
     * as data can be turned into a resource. The result is 0, which Android never assigns as a
     * resource id, when name is null or no field matches. Callers must check for 0 before using
     * the id.
     */
    public static int getMipmapResId(String name) {
        int resId = 0;
        if (name != null) {
            // 去掉扩展名后按名称查找 mipmap 资源
            String fieldName = name.indexOf(".") != -1 ? name.substring(0, name.indexOf(".")) : name;
            try {
                // The fields of R.mipmap are static, so getInt takes null in place of an instance.
                // An unknown or empty name throws NoSuchFieldException, which the catch below
                // absorbs, so resId stays 0.
                resId = R.mipmap.class.getDeclaredField(fieldName).getInt(null);
            } catch (Exception e) {
            }
        }
        return resId;
    }

    /**
     * Returns true for codes 19 and 21 and for every code from 100 to 950 that the switches know.
     * The offline codes 20 and 22, every code of 1000 and above, and unknown codes all return
     * false. For example, 950 gives true while 1106 gives false.
     */
    public static boolean isOnlineCategory(int category) {
        switch (category) {
            case 19:
            case 21:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 200:
            case 201:
            case 202:
            case 203:
            case 300:
            case 301:
            case 302:
            case 303:
            case 304:
            case 305:
            case 400:
            case 401:
            case 402:
            case 403:
            case 404:
            case 500:
            case 501:
            case 600:
            case 700:
            case 800:
            case 801:
            case 802:
            case 900:
            case 901:
            case 950:
                return true;
            default:
                return false;
        }
    }

    /**
     * Folds a code into a small group number. Codes 100 to 109 give 3, 1000 to 1006 give 1, 200 to
     * 203 give 5, 300 to 305 give 2, and 400 to 404 give 4. Codes 500 and above are given one by
     * one. The top-level codes 19 to 22 and most codes from 1100 to 1111 are not listed, so they
     * get 0.
     */
    public static int getCategoryGroup(int category) {
        switch (category) {
            case 100:
                return 3;
            case 101:
                return 3;
            case 102:
                return 3;
            case 103:
                return 3;
            case 104:
                return 3;
            case 105:
                return 3;
            case 106:
                return 3;
            case 107:
                return 3;
            case 108:
                return 3;
            case 109:
                return 3;
            case 1000:
                return 1;
            case 1001:
                return 1;
            case 1002:
                return 1;
            case 1003:
                return 1;
            case 1004:
                return 1;
            case 1005:
                return 1;
            case 1006:
                return 1;
            case 200:
                return 5;
            case 201:
                return 5;
            case 202:
                return 5;
            case 203:
                return 5;
            case 300:
                return 2;
            case 301:
                return 2;
            case 302:
                return 2;
            case 303:
                return 2;
            case 304:
                return 2;
            case 305:
                return 2;
            case 400:
                return 4;
            case 401:
                return 4;
            case 402:
                return 4;
            case 403:
                return 4;
            case 404:
                return 4;
            case 500:
                return 7;
            case 501:
                return 7;
            case 600:
                return 8;
            case 700:
                return 9;
            case 800:
                return 10;
            case 801:
                return 10;
            case 802:
                return 10;
            case 900:
                return 11;
            case 901:
                return 11;
            case 950:
                return 12;
            case 1300:
                return 13;
            // 1106 goes into group 13 with 1300, not with its 1100-range neighbours, which fall
            // through to 0.
            case 1106:
                return 13;
            case 1400:
                return 14;
            case 1200:
                return 6;
            default:
                // 0 covers both unknown codes and known codes that belong to no group. A result of
                // 0 cannot tell the two apart.
                return 0;
        }
    }

    /**
     * Returns the counting unit shown for a code; each result equals one of the UNIT_ constants
     * further down. For example, 101 gives "局", 200 gives "单", 401 gives "首" and 900 gives "幅".
     * This method never returns UNIT_FIVE_MINUTES.
     */
    public static String getTimeUnit(int category) {
        switch (category) {
            case 100:
                return "小时";
            case 101:
                return "局";
            case 102:
                return "小时";
            case 103:
                return "小时";
            case 104:
                return "小时";
            case 105:
                return "局";
            case 106:
                return "小时";
            case 107:
                return "小时";
            case 108:
                return "小时";
            case 109:
                return "小时";
            case 1000:
                return "小时";
            case 1001:
                return "小时";
            case 1002:
                return "小时";
            case 1003:
                return "小时";
            case 1004:
                return "小时";
            case 1005:
                return "小时";
            case 1006:
                return "小时";
            case 1100:
                return "小时";
            case 200:
                return "单";
            case 201:
                return "单";
            case 202:
                return "单";
            case 203:
                return "单";
            case 300:
                return "小时";
            case 301:
                return "次";
            case 302:
                return "次";
            case 303:
                return "小时";
            case 304:
                return "小时";
            case 305:
                return "次";
            case 400:
                return "部";
            case 401:
                return "首";
            case 402:
                return "小时";
            case 403:
                return "小时";
            case 404:
                return "小时";
            case 500:
                return "次";
            case 501:
                return "次";
            case 600:
                return "次";
            case 700:
                return "小时";
            case 800:
                return "次";
            case 801:
                return "小时";
            case 802:
                return "次";
            case 900:
                return "幅";
            case 901:
                return "小时";
            case 950:
                return "小时";
            case 1300:
                return "小时";
            case 1106:
                return "小时";
            case 1400:
                return "小时";
            case 19:
                return "小时";
            case 20:
                return "小时";
            case 21:
                return "小时";
            case 22:
                return "小时";
            case 1101:
                return "小时";
            case 1102:
                return "小时";
            case 1103:
                return "小时";
            case 1104:
                return "小时";
            case 1105:
                return "小时";
            case 1107:
                return "小时";
            case 1108:
                return "小时";
            case 1109:
                return "小时";
            case 1110:
                return "小时";
            case 1111:
                return "小时";
            case 1200:
                return "小时";
            case 1301:
                return "小时";
            default:
                // Unknown codes, and also 0, give "" rather than null, so the result can be
                // appended to text without a check.
                return "";
        }
    }


    /**
     * True only for 100 to 107, 1000 to 1005, 200 to 203, 19, 21 and 22. Every other listed case
     * returns false, the same as the default, so removing any of them would not change the result.
     * For example, 108 and 1006 give false while 22 gives true even though isOnlineCategory(22) is
     * false.
     */
    public static boolean isRecommendedCategory(int category) {
        switch (category) {
            case 100:
                return true;
            case 101:
                return true;
            case 102:
                return true;
            case 103:
                return true;
            case 104:
                return true;
            case 105:
                return true;
            case 106:
                return true;
            case 107:
                return true;
            case 108:
                return false;
            case 109:
                return false;
            case 1000:
                return true;
            case 1001:
                return true;
            case 1002:
                return true;
            case 1003:
                return true;
            case 1004:
                return true;
            case 1005:
                return true;
            case 1006:
                return false;
            case 200:
                return true;
            case 201:
                return true;
            case 202:
                return true;
            case 203:
                return true;
            case 300:
                return false;
            case 301:
                return false;
            case 302:
                return false;
            case 303:
                return false;
            case 304:
                return false;
            case 305:
                return false;
            case 400:
                return false;
            case 401:
                return false;
            case 402:
                return false;
            case 403:
                return false;
            case 404:
                return false;
            case 500:
                return false;
            case 501:
                return false;
            case 600:
                return false;
            case 700:
                return false;
            case 800:
                return false;
            case 801:
                return false;
            case 802:
                return false;
            case 900:
                return false;
            case 901:
                return false;
            case 950:
                return false;
            case 19:
                return true;
            case 20:
                return false;
            case 21:
                return true;
            case 22:
                return true;
            case 1100:
                return false;
            case 1101:
                return false;
            case 1102:
                return false;
            case 1103:
                return false;
            case 1104:
                return false;
            case 1105:
                return false;
            case 1107:
                return false;
            case 1108:
                return false;
            case 1109:
                return false;
            case 1110:
                return false;
            case 1111:
                return false;
            case 1200:
                return false;
            case 1300:
                return false;
            case 1106:
                return false;
            case 1301:
                return false;
            case 1400:
                return false;
            default:
                return false;
        }
    }

    /**
     * Same tier lists as getSubCategories but without the leading "全部", so for tiered codes index
     * i here matches index i+1 there. For example, "黄金" is at 2 here and at 3 there for code 100.
     * Codes 108, 109 and 1006, unknown codes, and every other untiered code still return {"全部"},
     * where that offset no longer holds.
     */
    public static String[] getOnlineSubCategories(int category) {
        switch (category) {
            case 100:// 线上LOL
                return new String[]{"青铜", "白银", "黄金", "白金",
                        "钻石", "大师", "王者"};
            case 101:// 线上王者
                return new String[]{"倔强青铜", "秩序白银", "荣耀黄金",
                        "尊贵铂金", "永恒钻石", "最强王者", "荣耀王者"};
            case 102:// 线上守望
                return new String[]{"青铜", "白银", "黄金", "白金",
                        "钻石", "大师", "宗师"};
            case 103:// 线上刀塔2
                return new String[]{"1千至2千", "2千至3千", "3千至4千",
                        "4千至5千", "5千至6千", "6千以上"};
            case 104:// 线上魔兽
                return new String[]{"副本达人", "成就狂魔", "PVP大师"};
            case 105:// 线上球球
                return new String[]{"传说以下", "传说以上"};
            case 106:// 线上CF
                return new String[]{"新锐", "精英", "专家", "大师",
                        "宗师", "枪王", "枪王之王"};
            case 107:// 线上QQ飞车
                return new String[]{"青铜", "白银", "黄金", "钻石",
                        "技术大师"};
            case 108:// 线上狼人杀
                return new String[]{"全部"};
            case 109:// 线上H1Z1
                return new String[]{"全部"};
            case 200:// LOL代练
                return new String[]{"青铜", "白银", "黄金", "白金",
                        "钻石", "大师", "王者"};
            case 201:// 王者代练
                return new String[]{"王者以下", "最强王者", "荣耀王者"};
            case 202:// 守望代练
                return new String[]{"青铜", "白银", "黄金", "白金",
                        "钻石", "大师", "宗师"};
            case 203:// 其他代练
                return new String[]{"初级", "中级", "高级"};
            case 1000:// 线下LOL
                return new String[]{"青铜", "白银", "黄金", "白金",
                        "钻石", "大师", "王者"};
            case 1001:// 线下王者
                return new String[]{"倔强青铜", "秩序白银", "荣耀黄金",
                        "尊贵铂金", "永恒钻石", "最强王者", "荣耀王者"};
            case 1002:// 线下守望
                return new String[]{"青铜", "白银", "黄金", "白金",
                        "钻石", "大师", "宗师"};
            case 1003:// 线下刀塔2
                return new String[]{"1千至2千", "2千至3千", "3千至4千",
                        "4千至5千", "5千至6千", "6千以上"};
            case 1004:// 线下CF
                return new String[]{"新锐", "精英", "专家", "大师",
                        "宗师", "枪王", "枪王之王"};
            case 1005:// 线下QQ飞车
                return new String[]{"青铜", "白银", "黄金", "钻石",
                        "技术大师"};
            case 1006:// 线下H1Z1
                return new String[]{"全部"};
            default:
                return new String[]{"全部"};
        }
    }

    /**
     * Returns the prompt shown before uploading proof for a code. Online and boosting game codes
     * ask for a rank screenshot that shows a personal ID. Codes 19 to 22 ask for a screenshot of
     * follower counts on other platforms. Most service codes ask for a clear frontal photo of the
     * user.
     */
    public static String getUploadHint(int category) {
        switch (category) {
            case 100:// 线上LOL
                return "请上传您的段位截图（包含个人ID），并填写LOL相关的说明";
            case 101:// 线上王者
                return "请上传您的段位截图（包含个人ID），并填写王者荣耀相关的说明";
            case 102:// 线上守望
                return "请上传您的段位截图（包含个人ID），并填写守望先锋相关的说明";
            case 103:// 线上刀塔2
                return "请上传您的段位截图（包含个人ID），并填写刀塔2相关的说明";
            case 104:// 线上魔兽
                return "请上传与申请等级对应的游戏截图，等待审核";
            case 105:// 线上球球
                return "请上传您的段位截图（包含个人ID），并填写球球相关的说明";
            case 106:// 线上CF
                return "请上传您的段位截图（包含个人ID），并填写CF相关的说明";
            case 107:// 线上QQ飞车
                return "请上传您的段位截图（包含个人ID），并填写QQ飞车相关说明";
            case 108:// 线上狼人杀
                return "请上传您的游戏截图，并填写狼人杀相关说明";
            case 109:// 线上H1Z1
                return "请上传您的游戏截图，并填写h1z1相关说明";
            case 1000:// 线下LOL
                // Four offline game codes, 1000 to 1003, also ask for a selfie video in the skill
                // video slot; the other offline game codes do not.
                return "请上传您的段位截图（包含个人ID），在技能视频上传自己的自拍视频，并填写LOL相关的说明";
            case 1001:// 线下王者
                return "请上传您的段位截图（包含个人ID），在技能视频上传自己的自拍视频，并填写王者荣耀相关的说明";
            case 1002:// 线下守望
                return "请上传您的段位截图（包含个人ID），在技能视频上传自己的自拍视频，并填写守望先锋相关的说明";
            case 1003:// 线下刀塔2
                return "请上传您的段位截图（包含个人ID），在技能视频上传自己的自拍视频，并填写刀塔2相关的说明";
            case 1004:// 线下CF
                return "请上传您的段位截图（包含个人ID），并填写CF相关的说明";
            case 1005:// 线下QQ飞车
                return "请上传您的段位截图（包含个人ID），并填写QQ飞车相关说明";
            case 1006:// 线下H1Z1
                return "请上传您的游戏截图，并填写h1z1相关说明";
            case 200:// LOL代练
                return "请上传您的段位截图（包含个人ID），并填写LOL代练相关的说明";
            case 201:// 王者代练
                return "请上传您的段位截图（包含个人ID），并填写王者荣耀代练相关的说明";
            case 202:// 守望代练
                return "请上传您的段位截图（包含个人ID），并填写守望先锋代练相关的说明";
            case 203:// 其他代练
                return "请上传您的段位截图（包含个人ID），并填写相关的说明";
            case 300:// 声优聊天
                return "请上传本人清晰正面照或声鉴图";
            case 301:// 叫醒
                return "请上传本人清晰正面照";
            case 302:// 提醒
                return "请上传本人清晰正面照";
            case 303:// 情感咨询
                return "请上传本人清晰正面照";
            case 304:// asmr
                return "请上传本人清晰正面照";
            case 305:// 声音鉴定
                return "请上传本人清晰正面照";
            case 400:// 线上观影
                return "请上传本人清晰正面照";
            case 401:// 线上歌手
                return "请上传本人清晰正面照";
            case 402:// 视频聊天
                return "请上传本人清晰正面照";
            case 403:// 男仆女仆
                return "请上传本人清晰正面照";
            case 404:// 虚拟恋人
                return "请上传本人清晰正面照";
            case 500:// 占卜
                return "请上传本人清晰正面照";
            case 501:// 星座
                return "请上传本人清晰正面照";
            case 600:// 看一眼
                return "请上传本人清晰正面照";
            case 700:// 外教
                return "请上传本人清晰正面照";
            case 800:// 爱情调解师
                return "请上传本人清晰正面照";
            case 801:// 心理咨询
                return "请上传本人清晰正面照";
            case 802:// 表白大师
                return "请上传本人清晰正面照";
            case 19:// 线上游戏
                return "请上传本人在其他平台的粉丝关注数截图";
            case 1100:// 线下K歌
                return "请上传本人清晰正面照";
            case 1101:// 吃饭饭
                return "请上传本人清晰正面照";
            case 1102:// 看电影
                return "请上传本人清晰正面照";
            case 1103:// 桌游
                return "请上传本人清晰正面照";
            case 1104:// 约拍
                return "请上传本人清晰正面照";
            case 1105:// 下午茶
                return "请上传本人清晰正面照";
            case 1106:// 跑步健身
                return "请上传本人清晰正面照";
            case 1107:// 小龙虾
                return "请上传本人清晰正面照";
            case 1108:// 桌球
                return "请上传本人清晰正面照";
            case 1109:// 现场演奏
                return "请上传本人清晰正面照";
            case 1110:// 假扮女友
                return "请上传本人清晰正面照";
            case 1111:// 线下狼人杀
                return "请上传本人清晰正面照";
            case 1200:// 当地导游
                return "请上传本人清晰正面照";
            case 20:// 线下游戏
                return "请上传本人在其他平台的粉丝关注数截图";
            case 21:// 线上娱乐
                return "请上传本人在其他平台的粉丝关注数截图";
            case 22:// 线下娱乐
                return "请上传本人在其他平台的粉丝关注数截图";
            case 900:// 签名设计
                return "请上传本人清晰正面照";
            case 901:// 形象顾问
                return "请上传本人清晰正面照";
            case 950:// 借号
                return "请上传本人清晰正面照";
            case 1300:// 健身教练
                return "请上传本人清晰正面照";
            case 1301:// 密室逃脱
                return "请上传本人清晰正面照";
            case 1400:// 宠爱
                return "请上传本人清晰正面照";
            default:
                // Unknown codes, and also 0, give "" rather than null, so an empty result is how a
                // caller knows no prompt exists.
                return "";
        }
    }

    public static void startLoginActivity(Context context) {
        // The flag is set before the login screen starts, so it is already true by the time the
        // login flow checks it. This method never clears it.
        needStartDefault = true;
        Intent intent = new Intent(context, LoginActivity.class);
        // No FLAG_ACTIVITY_NEW_TASK is added, so context must be an Activity. Android requires
        // that flag when an activity is started from a non-Activity context.
        context.startActivity(intent);
    }

    public static void startDefaultActivity(Context context) {
        // Does nothing when no class has been stored. The needStartDefault flag is neither read
        // nor cleared here, so callers decide whether to call this method.
        if (AppConstants.defaultActivityClass != null) {
            Intent intent = new Intent(context,
                    AppConstants.defaultActivityClass);
            // Together these flags reuse an existing copy of the activity if one is in the task.
            // The activities above it are finished, and the existing instance gets the intent
            // through onNewIntent instead of being created again, so the user returns to the same
            // screen state.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * More pairs of label and code. As above, each label equals what getCategoryName returns for
     * its code, and the switches still use the bare numbers.
     */
    public static final String GROUP_ONLINE_GAME_DOTA2 = "线上刀塔2";
    public static final int TYPE_103 = 103;
    public static final String GROUP_ONLINE_GAME_MAGIC = "线上魔兽";
    public static final int TYPE_104 = 104;
    public static final String GROUP_ONLINE_GAME_BALL = "线上球球";
    public static final int TYPE_105 = 105;
    public static final String GROUP_ONLINE_GAME_CF = "线上CF";
    public static final int TYPE_106 = 106;
    public static final String GROUP_ONLINE_GAME_QQ = "线上QQ飞车";
    public static final int TYPE_107 = 107;
    public static final String GROUP_ONLINE_GAME_WEREWOLF = "线上狼人杀";
    public static final int TYPE_108 = 108;
    public static final String GROUP_ONLINE_GAME_H1Z1 = "线上H1Z1";
    public static final int TYPE_109 = 109;

    /**
     * The three top-level labels here and further down have no TYPE_ partner next to them; their
     * codes 20, 22 and 21 appear only as TYPE_20, TYPE_22 and TYPE_21 near the top.
     */
    public static final String GROUP_OFFLINE_GAME = "线下游戏";
    public static final String GROUP_OFFLINE_GAME_LOL = "线下LOL";
    public static final int TYPE_1000 = 1000;
    public static final String GROUP_OFFLINE_GAME_KING = "线下王者";
    public static final int TYPE_1001 = 1001;
    public static final String GROUP_OFFLINE_GAME_GUARD = "线下守望";
    public static final int TYPE_1002 = 1002;
    public static final String GROUP_OFFLINE_GAME_DOTA2 = "线下刀塔2";
    public static final int TYPE_1003 = 1003;
    public static final String GROUP_OFFLINE_GAME_CF = "线下CF";
    public static final int TYPE_1004 = 1004;
    public static final String GROUP_OFFLINE_GAME_QQ = "线下QQ飞车";
    public static final int TYPE_1005 = 1005;
    public static final String GROUP_OFFLINE_GAME_H1Z1 = "线下H1Z1";
    public static final int TYPE_1006 = 1006;

    public static final String GROUP_PAID_LOL = "LOL代练";
    public static final int TYPE_200 = 200;
    public static final String GROUP_PAID_KING = "王者代练";
    public static final int TYPE_201 = 201;
    public static final String GROUP_PAID_GUARD = "守望代练";
    public static final int TYPE_202 = 202;
    public static final String GROUP_PAID_OTHER = "其他代练";
    public static final int TYPE_203 = 203;

    public static final String GROUP_VOICE_CHAT = "声优聊天";
    public static final int TYPE_300 = 300;
    public static final String GROUP_VOICE_WAKE_UP = "叫醒";
    public static final int TYPE_301 = 301;
    public static final String GROUP_VOICE_REMIND = "提醒";
    public static final int TYPE_302 = 302;
    public static final String GROUP_VOICE_EMOTION = "情感咨询";
    public static final int TYPE_303 = 303;
    public static final String GROUP_VOICE_ASMR = "asmr";
    public static final int TYPE_304 = 304;
    public static final String GROUP_VOICE_APPRAISAL = "声音鉴定";
    public static final int TYPE_305 = 305;

    public static final String GROUP_OFFLINE_ENTERTAINMENT = "线下娱乐";
    public static final String GROUP_OFFLINE_KTV = "线下K歌";
    public static final int TYPE_1100 = 1100;
    public static final String GROUP_OFFLINE_DINNER = "吃饭饭";
    public static final int TYPE_1101 = 1101;
    public static final String GROUP_OFFLINE_MOVIE = "看电影";
    public static final int TYPE_1102 = 1102;
    public static final String GROUP_OFFLINE_BOARD_GAME = "桌游";
    public static final int TYPE_1103 = 1103;
    public static final String GROUP_OFFLINE_PHOTO = "约拍";
    public static final int TYPE_1104 = 1104;
    public static final String GROUP_OFFLINE_TEA = "下午茶";
    public static final int TYPE_1105 = 1105;
    public static final String GROUP_OFFLINE_ESCAPE_ROOM = "密室逃脱";
    /**
     * Escape room sits at 1301, outside the 1100 run around it, while 1106 is used by "跑步健身". A
     * new label in this run must not reuse either number.
     */
    public static final int TYPE_1301 = 1301;
    public static final String GROUP_OFFLINE_CRAYFISH = "小龙虾";
    public static final int TYPE_1107 = 1107;
    public static final String GROUP_OFFLINE_BILLIARDS = "桌球";
    public static final int TYPE_1108 = 1108;
    public static final String GROUP_OFFLINE_LIVE_MUSIC = "现场演奏";
    public static final int TYPE_1109 = 1109;
    public static final String GROUP_OFFLINE_FAKE_GIRLFRIEND = "假扮女友";
    public static final int TYPE_1110 = 1110;
    public static final String GROUP_OFFLINE_WEREWOLF = "线下狼人杀";
    public static final int TYPE_1111 = 1111;
    public static final String GROUP_LOCAL_GUIDE = "当地导游";
    public static final int TYPE_1200 = 1200;

    public static final String GROUP_ONLINE_ENTERTAINMENT = "线上娱乐";
    public static final String GROUP_ONLINE_MOVIE = "线上观影";
    public static final int TYPE_400 = 400;
    public static final String GROUP_ONLINE_SINGER = "线上歌手";
    public static final int TYPE_401 = 401;
    public static final String GROUP_VIDEO_CHAT = "视频聊天";
    public static final int TYPE_402 = 402;
    public static final String GROUP_BUTLER_MAID = "男仆女仆";
    public static final int TYPE_403 = 403;
    public static final String GROUP_VIRTUAL_LOVER = "虚拟恋人";
    public static final int TYPE_404 = 404;
    public static final String GROUP_DIVINATION = "占卜";
    public static final int TYPE_500 = 500;
    public static final String GROUP_CONSTELLATION = "星座";
    public static final int TYPE_501 = 501;
    public static final String GROUP_GLANCE = "看一眼";
    public static final int TYPE_600 = 600;
    public static final String GROUP_FOREIGN_TEACHER = "外教";
    public static final int TYPE_700 = 700;
    public static final String GROUP_LOVE_MEDIATOR = "爱情调解师";
    public static final int TYPE_800 = 800;
    public static final String GROUP_PSYCHOLOGICAL = "心理咨询";
    public static final int TYPE_801 = 801;
    public static final String GROUP_CONFESSION = "表白大师";
    public static final int TYPE_802 = 802;
    public static final String GROUP_SIGNATURE_DESIGN = "签名设计";
    public static final int TYPE_900 = 900;

    /**
     * Each constant is named after its value. CODE_20 equals STATUS_20, and CODE_100 equals
     * STATUS_100, so these names cannot tell such cases apart at runtime.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_10 = 10;
    public static final int CODE_20 = 20;
    public static final int CODE_21 = 21;
    public static final int CODE_100 = 100;
    public static final int CODE_1 = 1;

    /**
     * Fixed identifier strings matched by exact text. A change here only works if the matching
     * side uses the same new string.
     */
    public static final String IM_NEW_FRIENDS = "item_new_friends";
    public static final String IM_GROUPS = "item_groups";
    public static final String IM_CHATROOM = "item_chatroom";
    public static final String IM_ACCOUNT_REMOVED = "account_removed";
    public static final String IM_CONFLICT = "conflict";
    public static final String IM_USER_FORBIDDEN = "user_forbidden";
    public static final String IM_ROBOTS = "item_robots";
    public static final String IM_MSG_TYPE = "msgtype";
    public static final String IM_ACTION_GROUP_CHANGED = "action_group_changed";
    public static final String IM_ACTION_CONTACT_CHANGED = "action_contact_changed";
    /**
     * The six-digit "#RRGGBB" form gives a fully opaque color. For example, "#999999" becomes
     * 0xFF999999. The colors are parsed once, when the class loads.
     */
    public static final int COLOR_BLUE = Color.parseColor("#0096ff");//蓝色
    public static final int COLOR_GRAY = Color.parseColor("#999999");//灰色
    public static final String IM_EVNERIX1 = "official1";
    public static final String IM_EVNERIX2 = "official2";
    public static final String IM_EVNERIX3 = "official3";
    public static final String IM_EVNERIX4 = "official4";
    public static final String IM_EVNERIX5 = "official5";
    public static final String IM_EVNERIX6 = "official6";
    public static final String IM_CUSTOMER_SERVICE = "kefu1";

    /**
     * Conversation titles held as fixed text. As with the MSG_ labels, they only match strings
     * with exactly the same characters.
     */
    public static final String CONV_OFFICIAL_NOTICE = "官方公告";
    public static final String CONV_GIFT_RECORD = "收礼记录";
    public static final String CONV_ORDER_MESSAGE = "订单消息";
    public static final String CONV_GRAB_CENTER = "抢单中心";
    public static final String CONV_SYSTEM_MESSAGE = "系统消息";
    public static final String CONV_APPOINT_REQUEST = "求约申请";
    public static final String CONV_CUSTOMER_SERVICE = "客服";
    public static final String KEY_GRAB_SHIELD = "grapshield";
    public static final String KEY_GRAB_SILENCE = "grapsilence";
    public static final String KEY_GRAB_LIST_TYPE = "graplisttype";
    /**
     * GRAB_PARAM_20 and GRAB_PARAM_20_ALT are both 20. Putting both in one switch as case labels
     * would not compile, and a comparison cannot tell which one was meant.
     */
    public static final int GRAB_PARAM_0 = 0;
    public static final int GRAB_PARAM_40 = 40;
    public static final int GRAB_PARAM_20 = 20;
    public static final int GRAB_PARAM_23 = 23;
    public static final int GRAB_PARAM_20_ALT = 20;

    /**
     * getTimeUnit returns the same text as these constants. Changing one here does not change that
     * method, because it uses its own literals.
     */
    public static final String UNIT_HOUR = "小时";
    public static final String UNIT_ROUND = "局";
    public static final String UNIT_ORDER = "单";
    public static final String UNIT_TIME = "次";
    public static final String UNIT_MOVIE = "部";
    public static final String UNIT_SONG = "首";
    public static final String UNIT_FIVE_MINUTES = "5分钟";
    public static final String UNIT_PICTURE = "幅";

    /**
     * Both ratios are 1.0, so any code that picks between them gets the same number either way.
     */
    public static final float DEFAULT_RATIO = 1.0F;
    public static final float DEFAULT_RATIO_ALT = 1.0F;
    public static final String KEY_ROOM_GROUP_ID = "room_group_id";
    public static final String KEY_ROOM_NAME = "room_name";
    public static final String KEY_CHAT_ROOM_ID = "chat_room_id";
    /**
     * Action names are compared as plain strings, so a sender and a receiver must use exactly the
     * same constant.
     */
    public static final String ACTION_UP_DOWN_ONLINE = "upDownOnline";
    public static final String ACTION_ENTER_CHAT_ROOM = "enterChatRoom";
    public static final String ACTION_UPDATE_CHAT_ROOM_INFO = "updateChatRoomInfo";
    public static final String ACTION_LINE_USERS = "lineUsers";
    public static final String ACTION_MAKE_USER_ONLINE = "makeUserOnline";
    public static final String ACTION_DELETE_USER_CAN_INPUT = "deleteUserCanInput";
    public static final String ACTION_USER_RANK_TYPE_CHANGE = "userRankTypeChange";
    public static final String ACTION_FOUR_GUEST_CHANGE = "fourGuestChange";
    public static final String ACTION_NOTICE_CHANGE = "noticeChange";
    public static final String ACTION_UPDATE_CHAT_ROOM_INCOME = "updateChatRoomIncome";
    public static final String ACTION_EXIT_CHAT_ROOM = "exitChatRoom";
    public static final String KEY_TXT = "txt";
    public static final String KEY_ENTER_BEAN = "enterbean";
    public static final String KEY_LINE_USERS_NUM = "lineUsersNum";

    /**
     * There is no INDEX_2, so the run jumps from 1 to 3. Code that loops over consecutive
     * positions cannot use these names as a full range.
     */
    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    public static final int INDEX_3 = 3;
    public static final int INDEX_4 = 4;
    public static final int INDEX_5 = 5;
    public static final int INDEX_6 = 6;
    public static final int INDEX_7 = 7;

    /**
     * Lowercase identifier strings. Comparing with String.equals is case-sensitive, so "Xiaomi"
     * would not match CHANNEL_XIAOMI.
     */
    public static final String CHANNEL_WANDOUJIA = "wandoujia";
    public static final String CHANNEL_360 = "c360";
    public static final String CHANNEL_XIAOMI = "xiaomi";
    public static final String CHANNEL_HUAWEI = "huawei";
    public static final String CHANNEL_YINGYONGBAO = "yingyongbao";
    public static final String CHANNEL_APPCHINA = "appchina";
    public static final String CHANNEL_M91 = "m91";
    public static final String CHANNEL_OPPO = "oppo";
    public static final String CHANNEL_MYAPP = "myapp";
    public static final String CHANNEL_EVREDEX = "evredex";
    public static final String CHANNEL_OFFICIAL = "official";
    public static final String CHANNEL_WZRY_BIG = "wzrybig";
    public static final String CHANNEL_WZRY_SMALL = "wzrysmall";

    /**
     * Process-wide flags that start false. As with the other plain statics here, they reset on
     * every process restart.
     */
    public static boolean pageLoadStopped = false;
    public static boolean pageSwitchFlag = false;
    public static boolean invitationLocationFlag = false;
    public static boolean nearbyLocationFlag = false;

    /**
     * Each LABEL_ and VALUE_ pair agrees with getCategoryCode, for example "借号" with 950 and "全部"
     * with 0. The values are literals, so a renumbering in that method has to be repeated here.
     */
    public static final String LABEL_IMAGE_CONSULTANT = "形象顾问";
    public static final int VALUE_IMAGE_CONSULTANT = 901;//category
    public static final String LABEL_BORROW_ACCOUNT = "借号";
    public static final int VALUE_BORROW_ACCOUNT = 950;//category
    public static final String LABEL_FITNESS_COACH = "健身教练";
    public static final int VALUE_FITNESS_COACH = 1300;//category
    public static final String LABEL_RUNNING = "跑步健身";
    public static final int VALUE_RUNNING = 1106;//category
    public static final String LABEL_PET_LOVE = "宠爱";
    public static final int VALUE_PET_LOVE = 1400;//category
    public static final String LABEL_ALL = "全部";
    public static final int VALUE_ALL = 0;//category
    /**
     * STATE_MINUS_1 is the only negative value here. It equals the -1 that getCategoryCode returns
     * for an unknown label, so a shared -1 cannot say which meaning applies.
     */
    public static final int STATE_MINUS_1 = -1;
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATUS_0 = 0;
    public static final int STATUS_10 = 10;
    public static final int STATUS_20 = 20;
    public static final int STATUS_100 = 100;
    /**
     * These values are not in numeric order: 21 to 23 follow 200, and 60 to 70 come last.
     * INDENT_STATUS_10 equals STATUS_10, so the two cannot sit together as case labels in one
     * switch.
     */
    public static final int INDENT_STATUS_10 = 10;
    public static final int INDENT_STATUS_30 = 30;
    public static final int INDENT_STATUS_40 = 40;
    public static final int INDENT_STATUS_150 = 150;
    public static final int INDENT_STATUS_200 = 200;
    public static final int INDENT_STATUS_21 = 21;
    public static final int INDENT_STATUS_22 = 22;
    public static final int INDENT_STATUS_23 = 23;
    public static final int INDENT_STATUS_60 = 60;
    public static final int INDENT_STATUS_61 = 61;
    public static final int INDENT_STATUS_62 = 62;
    public static final int INDENT_STATUS_70 = 70;
}
