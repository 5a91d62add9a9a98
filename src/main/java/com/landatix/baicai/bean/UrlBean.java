/*
 * Holds the app's request addresses as string constants, plus a local camera folder path and an
 * img-tag pattern. Most addresses are built by appending a path and an optional query to DOMAIN.
 * Constants containing %s placeholders are templates for String.format, filled in order. Several
 * names resolve to the same string, and a few addresses are written out in full instead of being
 * built from DOMAIN.
 */
package com.landatix.baicai.bean;

import android.os.Environment;

import java.io.File;

public class UrlBean {

    /**
     * Base for most endpoints below; it ends with a slash, so appended paths start without one.
     */
    public static final String DOMAIN = "https://api.vendor.example/v4/";

    public static final String TOKEN = "";

    /**
     * The query asks the server to filter with search=status:1;is_show:1, joined with and, ordered
     * by level descending.
     */
    public static final String LEVEL = DOMAIN +
            "user/level?search=status:1;is_show:1&orderBy=level&sortedBy=desc&searchJoin=and";

    public static final String LEVEL_DETAIL = DOMAIN + "system/setting";
    public static final String SHOP_LIST = DOMAIN + "taoke/dian";          //好物店铺列表
    public static final String COLLECTION_TAB = DOMAIN + "taoke/favourite";     // （淘宝商品）收藏夹
    public static final String MESSAGE_TAB = DOMAIN + "system/notification?orderBy=id&sortedBy=desc";           // 消息
    public static final String KOULING = DOMAIN + "taoke/taokouling";   // 口令
    public static final String INVITE_TEMPLATE = DOMAIN + "taoke/qrcode/template";
    public static final String FEEDBACK = DOMAIN + "system/feedback";
    public static final String OUT_APP = DOMAIN + "admin/auth/logout";          // 退出登录
    public static final String JING_XUAN = DOMAIN + "taoke/jingxuan";           // 淘宝精选
    public static final String SEND_CODE = DOMAIN +"sms";                  // 短信验证码
    public static final String LOGIN = DOMAIN + "auth/login";                   // 登录接口
    public static final String FORGET_PASSWORD = DOMAIN + "auth/password/reset";
    public static final String GRAB_IT_TAB = DOMAIN + "taoke/kuaiqiang";        // 抢购界面
    public static final String NOVICE = DOMAIN + "cms/article";
    /**
     * One %s for the page: String.format(HOME_TWO_HOURS_HOT_SALES, 2) yields a query with page=2
     * and search=type:1;tag:2.
     */
    public static final String HOME_TWO_HOURS_HOT_SALES = DOMAIN +
            "taoke/coupon?orderBy=id&page=%s&search=type:1;tag:2&searchJoin=and&sortedBy=desc";                // 首页两小时抢购
    /**
     * Same page template, additionally capped by max_price=9.9.
     */
    public static final String HOME_NINE_NINE_FREE_SHIPPING = DOMAIN +
            "taoke/coupon?max_price=9.9&orderBy=id&page=%s&search=type:1&searchJoin" +
            "=and&sortedBy=desc";                  // 首页9.9包邮商品
    /**
     * Written in full under a v3 path instead of DOMAIN; the q keyword is a literal and %s again
     * takes the page number.
     */
    public static final String HOME_MOTHER_AND_BABY = "https://api.vendor.example/v3/taoke/search?is_coupon=true&page=%s&q=母婴&searchtype=2&sort=1&type=1"; // 首页母婴数据
    public static final String HOME_EAT_PLACE = "https://api.vendor.example/v3/taoke/search?is_coupon=true&page=%s&q=零食&searchtype=2&sort=1&type=1"; // 首页吃货基地数据
    public static final String START_IMG = DOMAIN +
            "image/banner?search=tag:login;status:1&searchJoin=and&orderBy=sort&sortedBy=desc"; // 启动页
    public static final String INVITER_INFO = DOMAIN + "taoke/qrcode/invite";
    public static final String UP_LEVEL_CHENGZ = DOMAIN + "user/upgrade";
    public static final String UP_LEVEL_MONEY = DOMAIN + "user/payment";
    public static final String SUPER_CAT = DOMAIN + "taoke/category/super";
    public static final String CAT_TAB = DOMAIN + "taoke/category";
    /**
     * Full address that equals DOMAIN + "taoke/qrcode/share".
     */
    public static final String GOODS_SHARE = "https://api.vendor.example/v4/taoke/qrcode/share";
    public static final String COUPON_TAB = DOMAIN + "taoke/coupon";
    public static final String GOOD_GOODSTAB = DOMAIN + "taoke/haohuo";                      // 好货
    /**
     * Resolves to the same string as COUPON_TAB.
     */
    public static final String GOODS_DETAIL = "https://api.vendor.example/v4/taoke/coupon";
    public static final String SEARCH = "https://api.vendor.example/v3/taoke/search";
    public static final String WECHAT_PAY = DOMAIN + "wechat/payment/app";
    public static final String IS_SIGN = DOMAIN + "user/issign";
    public static final String SIGN = DOMAIN + "user/signin";
    public static final String FLOWDETAIL = DOMAIN + "user/credit-log";
    public static final String BIND_INVITER = DOMAIN + "user/bind/inviter";
    public static final String CIRCLE_AD_IMG = DOMAIN + "image/banner?search=tag:quan;staus:1";
    public static final String MINE_INFO = DOMAIN + "user";
    public static final String MINE_INFO_V3 = DOMAIN + "user/statistics";
    public static final String ORDER_INFO = DOMAIN + "taoke/order";
    public static final String UPDATE_ZFB = DOMAIN + "user/bind/alipay";
    public static final String BANNER = DOMAIN + "image/banner";              // 获取首页Banner Url
    public static final String FANS_TAB = DOMAIN + "user/friends";            // 粉丝
    public static final String TEAM_INFO = DOMAIN + "user/group";
    public static final String MINE_INCOME = DOMAIN + "taoke/chart/member";
    /**
     * Two placeholders filled in order, item id then seller id: String.format(TAOBAO_GOODS_DETAIL,
     * 123, 456) gives id=123&sellerId=456.
     */
    public static final String TAOBAO_GOODS_DETAIL = "https://h5.m.taobao.com/app/detail/fulldesc.html#!id=%s&sellerId=%s&ext=&fromMobile=1";
    public static final String APPLY_WITHDRAWAL = DOMAIN + "user/withdraw";
    /**
     * Unlike its neighbours this holds only a path starting with a slash, not prefixed with
     * DOMAIN.
     */
    public static final String SUBMIT_WITHDRAWAL = "/user/withdraw";
    /**
     * Points at an outside host; the placeholders are item id, then shop type.
     */
    public static final String ITEM_IMAGES_FROM_FX = "https://api.fenxianglife.com/njia/goods/detail?itemId=%s&shopType=%s";
    public static final String ITEM_IMAGES_DETAILS = "https://mdetail.tmall.com/templates/pages/desc?id=%s";
    public static final String WITHDRAWAL_LOG = DOMAIN + "user/withdrawLog";
    public static final String SUPER_IN = DOMAIN + "taoke/entrance/category";                // 超级分类导航
    public static final String HOME_ZHUAN_TI = DOMAIN + "taoke/diy/zhuanti?search=pid:0;status:1&searchJoin=and&sortedBy=desc&orderBy=sort";               // 首页专题
    public static final String HOME_GUESS = DOMAIN + "taoke/guess";
    public static final String ADD_HISTORY = DOMAIN + "taoke/history";
    public static final String TB_TOKEN_SWAP = DOMAIN +"taoke/qrcode/kouling";  //  口令转换
    public static final String HOME_BANNER_DOWN = DOMAIN + "taoke/entrance";
    public static final String ORDER_REPORT = DOMAIN + "taoke/chart/order"; // 历史报表
    /**
     * Same string as ORDER_INFO; ORDER_REPORT and MY_INCOMES_HISTORY likewise share one address,
     * as do ADD_HISTORY and HISTORY_RECODE.
     */
    public static final String MY_ORDER = DOMAIN + "taoke/order"; // 我的订单
    public static final String GET_INVITER_INFO = DOMAIN + "user/inviter";
    public static final String MY_INCOMES_HISTORY = DOMAIN + "taoke/chart/order";
    public static final String HOME_DIALOG_IMG = DOMAIN + "taoke/diy/ads?search=status:1&searchJoin=and";
    public static final String HISTORY_RECODE = DOMAIN + "taoke/history";// 首页右上角浏览记录
    /**
     * First %s is the token, second the page: String.format(GET_BROWSE_HISTORY, t, 1) ends with
     * page=1.
     */
    public static final String GET_BROWSE_HISTORY = DOMAIN + "taoke/history?token=%s&page=%s";// 浏览记录
    public static final String SHOP_GOODS_COLLECTION = DOMAIN + "shop/good";// 精品收藏
    public static final String HOME_CHILD_RANDOM = DOMAIN + "taoke/random";// 首页列表子类子随机数据
    public static final String SHOP_GRID_NINE = DOMAIN + "taoke/dian/category";
    public static final String SHOP_BANNER = DOMAIN + "image/banner/?search=tag:dian;status:1";
    public static final String UPLOAD_FILE = DOMAIN + "image/file/upload";
    public static final String SUBMIT_ORDER = DOMAIN + "taoke/order/submit";
    public static final String BIND_PHONE = DOMAIN + "user/bind/mobile";

    /**
     * Same string as SHOP_LIST.
     */
    public static final String SHOP_APPLY_BOSS = DOMAIN + "taoke/dian"; // 申请成为店铺老板

    /**
     * Not a compile-time constant, so unlike the other strings it is evaluated once when UrlBean
     * is initialized: external storage root, then DCIM, then Camera, joined with the platform
     * separator.
     */
    public static final String TEMP_DIR = Environment.getExternalStorageDirectory() + File
            .separator
            + Environment.DIRECTORY_DCIM + File.separator + "Camera";

    /**
     * Kept as a plain string, so it must be compiled with java.util.regex.Pattern before matching
     * img tags.
     */
    public static final String IMGDOMAIN_REG = "<img.*src=(.*?)[^>]*?>";

}
