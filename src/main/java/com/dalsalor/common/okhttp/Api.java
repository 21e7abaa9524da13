/*
 * Central list of server endpoint strings. Most are built by appending a path to APP_DOMAIN;
 * GET_PLATFORM and INDEX are relative paths with no domain, and RequestSuccess holds a status
 * value rather than a path. Callers read these constants directly, and the interface has no
 * methods.
 */
package com.dalsalor.common.okhttp;

/**
 * Interface fields are implicitly public static final. Each domain-plus-path string is a
 * compile-time constant, so it is inlined into callers, and changing APP_DOMAIN only takes effect
 * in classes that are recompiled.
 */
public interface Api {
    //Constants You Need To Modify
    String APP_DOMAIN = "https://app.example/";


    //Networks Modules
    String USER_SIGN_IN = APP_DOMAIN + "index/integralmall/signIn";

    /**
     * The domain constant already ends in a slash, so every appended path starts without one.
     */
    String ALIPAY = APP_DOMAIN + "index/recharge/rechargeali";
    String WECHAT_PAY = APP_DOMAIN + "index/recharge/wechat";

    //获取关联平台
    String GET_PLATFORM = "Index/index/getplatform";
    /**
     * Same path as GET_PLATFORM but absolute; pick the relative one only where a base address is
     * added elsewhere.
     */
    String APP_GAME_PLATFORMS = APP_DOMAIN + "Index/index/getplatform";
    //获取所有平台
    String GET_ALL_PLATFORM_LIST = APP_DOMAIN + "Index/appTools/getPlatformAllInfo";

    String GET_GOODS_INFO = APP_DOMAIN + "index/integralmall/goodsInfo";

    String GET_RECOMMEND_GOODS = APP_DOMAIN + "index/integralmall/goodsList";

    String GOODS_CHARGE_ADD = APP_DOMAIN + "index/integralmall/goodsChargeAdd";

    String GET_MY_SCORE_LIST = APP_DOMAIN + "index/integralmall/myScoreList";

    String GET_VOUCHER = APP_DOMAIN + "index/integralmall/chargeMyVoucherList";

    //获取代金券记录
    String GET_EXCHANGE_RECORD = APP_DOMAIN + "index/integralmall/chargeList";

    /**
     * The two search-record constants differ only in their last path segment, so each caller must
     * choose the right one.
     */
    String GET_GAME_SEARCH_RECORD_LIST = APP_DOMAIN + "index/Game/gameSearchRecordList";

    String GET_HOME_GAME_SEARCH_RECORD_LIST = APP_DOMAIN + "index/Game/homeGameSearchRecordList";

    String GET_USER_SCORE = APP_DOMAIN + "index/integralmall/getAppuserScore";
    String CHECK_TOKEN = APP_DOMAIN + "index/user/getNowToken";
    //提交游戏充值订单
    String COMMIT_REBATE = APP_DOMAIN + "Index/user/gameActivityAdd23";
    //获取用户购买游戏平台是否登录
    String CHECK_GAME_IS_LOGIN = APP_DOMAIN + "Index/Index/checkGoodsIslogin";
    String SEARCH_GAME = APP_DOMAIN + "index/Appcharge/chargeGameSearch";
    String GET_PAY_PLATFORM_LIST_1 = APP_DOMAIN + "Index/Appcharge/gameChargePlatformList";

    /**
     * This constant and the next share the final segment getGameRechargeScore under two different
     * controller paths, so they are not interchangeable.
     */
    String GET_PAY_INTERGRATION = APP_DOMAIN + "index/integralmall/getGameRechargeScore";
    String GET_PAY_INTERGRATION1 = APP_DOMAIN + "index/recharge/getGameRechargeScore";

    String GET_GRADE_TASK_LIST = APP_DOMAIN + "index/integralmall/planList";

    String GET_USER_SERVICE = APP_DOMAIN + "index/index/getAppInfo";

    String GET_GAME_DOWNLOAD_INFO = APP_DOMAIN + "index/index/getgamedownloadinfox";

    /**
     * A String, not an int, so a check against it needs equals rather than ==. The explicit
     * modifiers repeat what the interface already implies.
     */
    public static final String RequestSuccess = "0";
    /**
     * A relative prefix with no domain, matching the path form of GET_PLATFORM.
     */
    String INDEX = "Index/index/";

    //查询平台是否有折扣
    String GET_DISCOUNT = APP_DOMAIN + "index/recharge/playAccountdiscount";

    String GET_GAME_DISCOUNTX = APP_DOMAIN + "index/index/checkgamediscountx";
    String GET_CHECK_ACCOUNT = APP_DOMAIN + "index/user/checkGetAcccount";
    //游戏未登录兑换截取属性账号密码
    String GET_GAME_ACCOUNT = APP_DOMAIN + "index/user/getGameAccount";
    String GET_USER_ADDRESS = APP_DOMAIN + "index/integralmall/appuserAddress";
    //游戏登录兑换截取属性secretkey,服务器密码
    String GET_PLAY_ACCOUNT = APP_DOMAIN + "index/user/getPayGameaccount";
    //会员个人信息界面获取折扣账号对应的密码
    String GET_YXF_ACCOUNT = APP_DOMAIN + "Index/user/getYxfAccount";
    /**
     * Path casing varies between constants (Index/index, index/index, AppCharge, appcharge). Each
     * string is used exactly as written, so keep the casing when editing.
     */
    String GET_SEACH_CHARGE = APP_DOMAIN + "index/AppCharge/searchCharge";
    //订单详情
    String ORDER_DETAIL = APP_DOMAIN + "index/appcharge/getOrderDetails";
    //用户行为统计
    String TRACK_ENVENT = APP_DOMAIN + "index/Location/appuserActionAdd";
    //游戏安装卸载统计
    String GAME_INSTALL_ENVENT = APP_DOMAIN + "index/appTools/gameInstallAdd";
    String BEHAVIOR = APP_DOMAIN + "index/Location/appuserBehaviorAdd";
    //平台币支付
    String PTB_PAY = APP_DOMAIN + "index/recharge/rechargeshouyou";
    //免密码平台
    String GAME_IS_DENOMINATION = APP_DOMAIN + "Index/Index/getGameDenomination";
    //获取最低提货价格
    String GET_MINILADING = APP_DOMAIN + "index/index/getMinimumLading";
    //搜索框根据游戏名称模糊查找游戏
    String GET_SEARCH_RESULT = APP_DOMAIN + "index/index/gamenameDropListtwo";
    //判断游戏是否支持支付功能
    String GET_GAME_CAN_PAY = APP_DOMAIN + "index/index/checkGamePayType";
    //游戏搜索接口
    String GET_GAME_SEARCH = APP_DOMAIN + "index/index/checkgamename23";
    //游戏搜索热门标签
    String GET_GAME_SEARCH_HOT_COMMENT = APP_DOMAIN + "index/index/checkhotcomment23";
    //根据游戏id取分类游戏最热游戏
    String GET_CLASSFY_GAME_ID = APP_DOMAIN + "index/index/getClassGameid";
    //获取返利信息
    String GET_REBATE_MSG = APP_DOMAIN + "Index/user/gameActivityInfo";
    String GET_PAY_VOUCHER_LIST = APP_DOMAIN + "Index/Appcharge/appuserVoucherList";
    String DELETE_REBATE = APP_DOMAIN + "Index/user/gameActivityApplyDel";
    String SET_PAY_PWD = APP_DOMAIN + "index/user/setUserPaypwd";
    /**
     * A second download endpoint, separate from GET_GAME_DOWNLOAD_INFO above; the two paths
     * differ.
     */
    String GET_DOWNLOAD_URL = APP_DOMAIN + "index/index/getGameDownload";
    String TO_SUBPACKAGE = APP_DOMAIN + "index/index/subpackage";
    String GAME_IS_CHECK = APP_DOMAIN + "index/recharge/pffobidCheck";

    String GET_BANLANCE = APP_DOMAIN + "index/user/getAppBalance";

    String GET_USER_ACCOUNT = APP_DOMAIN + "index/recharge/checkUser";

    String LOGIN = APP_DOMAIN + "index/user/userLogin";

    String GET_RECENT_GAMES = APP_DOMAIN + "index/index/latelyPayGame";

    String GET_CHARGE_MONEY = APP_DOMAIN + "index/user/getGameActivityMoney";


    /**
     * Like most entries, it is built from APP_DOMAIN, so a new endpoint should follow the same
     * concatenation to pick up domain changes.
     */
    String GET_ALL_GOOS = APP_DOMAIN + "index/integralmall/recommendGoods";
}
